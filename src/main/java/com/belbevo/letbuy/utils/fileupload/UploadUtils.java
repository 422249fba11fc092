/*
 * Uploads files as one multipart/form-data POST per call, along with the current user's uid and
 * mytoken. Work runs on a single background thread, so uploads go one at a time in the order they
 * were requested. Each upload gets a random id that is returned at once. Progress per 8 KB chunk,
 * completion, errors and cancellation are then reported as local broadcasts tagged with that id,
 * for UploadServiceBroadcastReceiver.
 */
package com.belbevo.letbuy.utils.fileupload;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.belbevo.letbuy.utils.UserInfoSPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在后台以multipart/form-data上传文件，带上当前用户的uid和mytoken。
 * 进度、完成（HTTP状态码和响应）、出错和取消都以广播发出，由UploadServiceBroadcastReceiver接收。
 */
public class UploadUtils {
    /**
     * These keys and status codes are shared with UploadServiceBroadcastReceiver, which reads the
     * same extras.
     */
    static final String ACTION = "com.belbevo.letbuy.upload.STATUS";
    static final String STATUS = "status", UPLOAD_ID = "uploadId", PROGRESS = "progress",
            CODE = "code", BODY = "body", ERROR = "error";
    static final int STATUS_PROGRESS = 1, STATUS_COMPLETED = 2, STATUS_ERROR = 3, STATUS_CANCELLED = 4;

    private static UploadUtils instance;

    private final Context context;
    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    private UploadUtils(Context context) {
        // Keeping the application context means the singleton holds no reference to the activity
        // that first asked for it.
        this.context = context.getApplicationContext();
    }

    public static synchronized UploadUtils getInstance(Context context) {
        if (instance == null) {
            instance = new UploadUtils(context);
        }
        return instance;
    }

    /** 上传裁剪后的头像 */
    public String upLoadHeadImage(String filePath, String url) {
        return upload(Collections.singletonList(filePath), url);
    }

    /** 一次请求上传一组小票照片 */
    public String addUpLoadFile(ArrayList<String> paths, String url) {
        // Copying the list means later changes to the caller's list don't affect the queued
        // upload.
        return upload(new ArrayList<>(paths), url);
    }

    private String upload(final List<String> paths, final String url) {
        final String uploadId = UUID.randomUUID().toString();
        // The uid and token are read on the calling thread when the upload is queued, not when it
        // runs.
        final String uid = String.valueOf(UserInfoSPUtil.getUserId(context));
        final String token = UserInfoSPUtil.getMyToken(context);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    send(uploadId, paths, url, uid, token);
                } catch (InterruptedIOException e) {
                    broadcast(uploadId, STATUS_CANCELLED, null);
                } catch (Exception e) {
                    Intent intent = new Intent();
                    intent.putExtra(ERROR, e);
                    broadcast(uploadId, STATUS_ERROR, intent);
                }
            }
        });
        return uploadId;
    }

    private void send(String uploadId, List<String> paths, String url, String uid, String token) throws Exception {
        String boundary = "----letbuy" + UUID.randomUUID().toString().replace("-", "");
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        // The total is the sum of the file sizes used for progress. A missing file has length 0
        // and adds nothing.
        long total = 0;
        for (String p : paths) {
            total += new File(p).length();
        }
        long sent = 0;
        OutputStream out = conn.getOutputStream();
        out.write(field(boundary, "uid", uid));
        out.write(field(boundary, "mytoken", token));
        byte[] buffer = new byte[8192];
        for (String p : paths) {
            File file = new File(p);
            // Every file is sent under the field name "file[]" and declared as image/jpeg,
            // whatever its actual type.
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file[]\"; filename=\""
                    + file.getName() + "\"\r\nContent-Type: image/jpeg\r\n\r\n").getBytes("UTF-8"));
            InputStream in = new FileInputStream(file);
            try {
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    sent += n;
                    Intent intent = new Intent();
                    // Example: with 200000 bytes in total, the first 8192 bytes give 8192 × 100 /
                    // 200000 = 4. When the total is 0, progress is reported as 100.
                    intent.putExtra(PROGRESS, total == 0 ? 100 : (int) (sent * 100 / total));
                    broadcast(uploadId, STATUS_PROGRESS, intent);
                }
            } finally {
                in.close();
            }
            // The CRLF ends this part's data before the next boundary line.
            out.write("\r\n".getBytes("UTF-8"));
        }
        // The closing boundary, with its trailing "--", ends the multipart body.
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
        out.close();
        // getResponseCode waits for the server's reply after the body has been fully written.
        int code = conn.getResponseCode();
        // Responses of 400 and above are read from the error stream, which can be null. In that
        // case the body stays empty.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            in.close();
        }
        Intent intent = new Intent();
        intent.putExtra(CODE, code);
        intent.putExtra(BODY, body.toByteArray());
        // Completion is broadcast for every HTTP status, so receivers have to check the code
        // themselves.
        broadcast(uploadId, STATUS_COMPLETED, intent);
    }

    private static byte[] field(String boundary, String name, String value) throws Exception {
        return ("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + name + "\"\r\n\r\n"
                + value + "\r\n").getBytes("UTF-8");
    }

    private void broadcast(String uploadId, int status, Intent intent) {
        // Extras already put on the given intent are kept, and the action, id and status are added
        // to it.
        Intent i = intent == null ? new Intent() : intent;
        i.setAction(ACTION);
        i.putExtra(UPLOAD_ID, uploadId);
        i.putExtra(STATUS, status);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);
    }
}
