/*
 * Receives the local status broadcasts sent by UploadUtils and turns each one into a call to
 * onProgress, onCompleted, onError or onCancelled. Subclasses override these empty hooks. Every
 * upload's broadcasts arrive at every registered receiver, so the uploadId, which is the value the
 * upload methods returned, tells them apart. register must come before the broadcasts of interest,
 * and unregister must use the same receiver.
 */
package com.belbevo.letbuy.utils.fileupload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

/**
 * 接收UploadUtils的上传广播，分发给onProgress、onCompleted、onError和onCancelled。
 * 在onResume里register，在onPause里unregister。
 */
public class UploadServiceBroadcastReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String uploadId = intent.getStringExtra(UploadUtils.UPLOAD_ID);
        // A missing status reads as 0, which matches no case and is ignored.
        switch (intent.getIntExtra(UploadUtils.STATUS, 0)) {
            case UploadUtils.STATUS_PROGRESS:
                onProgress(uploadId, intent.getIntExtra(UploadUtils.PROGRESS, 0));
                break;
            case UploadUtils.STATUS_COMPLETED:
                // The body holds the raw response bytes, including those of 4xx and 5xx responses.
                onCompleted(uploadId, intent.getIntExtra(UploadUtils.CODE, 0), intent.getByteArrayExtra(UploadUtils.BODY));
                break;
            case UploadUtils.STATUS_ERROR:
                // The exception travels as a Serializable extra.
                onError(uploadId, (Exception) intent.getSerializableExtra(UploadUtils.ERROR));
                break;
            case UploadUtils.STATUS_CANCELLED:
                onCancelled(uploadId);
                break;
            default:
                break;
        }
    }

    public void register(Context context) {
        // Registration is with LocalBroadcastManager, so only broadcasts from this process reach
        // the receiver.
        LocalBroadcastManager.getInstance(context).registerReceiver(this, new IntentFilter(UploadUtils.ACTION));
    }

    public void unregister(Context context) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
    }

    public void onProgress(String uploadId, int progress) {
    }

    public void onCompleted(String uploadId, int serverResponseCode, byte[] serverResponseBody) {
    }

    public void onError(String uploadId, Exception exception) {
    }

    public void onCancelled(String uploadId) {
    }
}
