/*
 * Builds Umeng share actions. One opens a share board for five platforms with a title, a link and
 * a thumbnail loaded from a URL; the other shares a bitmap directly to one platform. Both cast the
 * stored context to Activity, so an instance must be created with an Activity.
 */
package com.belbevo.letbuy.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.ShareContent;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

public class ShareUtils {
    public static final String DESCRIPTOR = "com.umeng.share";
    private Context mContext;

    public ShareUtils(Context context) {
        mContext = context;
    }

    public static void shareTask(Context context, String aid,
                                 int shareWith) {
    }

    /**
     * thumUrl is loaded as a remote image, and the one listener receives both the board's
     * callbacks and the share result.
     */
    public void setFriendShareContent(String title, String thumUrl, String description, String url, UMShareListener uMShareListener) {
        UMImage thumb = new UMImage(mContext, thumUrl);
        ShareContent shareContent = new ShareContent();
        shareContent.mText = description;
        shareContent.mTargetUrl = url;
        shareContent.mTitle = title;
        shareContent.mMedia = thumb;
        new ShareAction((Activity) mContext).
                setDisplayList(SHARE_MEDIA.SINA, SHARE_MEDIA.QQ, SHARE_MEDIA.QZONE, SHARE_MEDIA.WEIXIN, SHARE_MEDIA.WEIXIN_CIRCLE)
                .setShareContent(shareContent)
                .withMedia(thumb)
                .setListenerList(uMShareListener).setCallback(uMShareListener).open();



    }

    public void share(Bitmap thumbBmp, SHARE_MEDIA shareMedium, UMShareListener uMShareListener) {

        UMImage urlImage = new UMImage(mContext, thumbBmp);
        ShareContent shareContent = new ShareContent();
        shareContent.mMedia = urlImage;

        shareContent.mText = "快来抽奖吧，可以抽中话费,简直就是装逼神器^_^";

        // Sina gets no target URL, so only the text and the image go there; every other platform
        // also receives the download link.
        if (shareMedium != SHARE_MEDIA.SINA) {
            shareContent.mTargetUrl = "http://www.server.example/appdown/414/";
        }

        // Shares directly to the given platform without showing a board.
        new ShareAction((Activity) mContext).setPlatform(shareMedium).setCallback(uMShareListener)
                .withText("GO积分分享").setShareContent(shareContent)
                .withMedia(urlImage)
                .setListenerList(uMShareListener, uMShareListener)
                .setCallback(uMShareListener).share();
    }
}
