/*
 * Holds a Context and an Umeng share listener that shows a toast naming the platform for each
 * share outcome: success, failure or cancel.
 */
package com.belbevo.letbuy.base;

import android.content.Context;
import android.widget.Toast;

import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class UShareController {

    private Context context;

    /**
     * The context is kept for the toasts shown by the listener.
     */
    public UShareController(Context context) {
        this.context = context;
    }


    //QQ、微信、微博 分享回调
    private UMShareListener umShareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(context, platform + " 分享失败啦", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(context, platform + " 分享取消了", Toast.LENGTH_SHORT).show();

        }
    };

}
