/*
 * Assorted UI helpers: px, dp and sp conversion from the display metrics, a waiting dialog built
 * in code, Volley image loading against the server base address, swipe-refresh colours, distance
 * formatting and the logout flow for a rejected token. The methods share no state; the image
 * loaders go through the VolleySingleton made from the application context.
 */
package com.belbevo.letbuy.utils;

import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.jude.easyrecyclerview.swipe.SwipeRefreshLayout;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.MyApplication;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.woDe.LoginActivity;

import me.drakeet.materialdialog.MaterialDialog;

import org.greenrobot.eventbus.EventBus;

public class ComUtils {
	/**
	 * Adding 0.5 before the int cast rounds positive results to the nearest whole number, e.g. 45
	 * px at density 2.0 gives 22.5 + 0.5 = 23 dp; negative results are truncated toward zero
	 * instead.
	 */
	public static int px2dip(Context context, float pxValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int dp2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Uses scaledDensity, which includes the user's font size setting, so sp results differ from
	 * dp results when text is enlarged.
	 */
	public static int px2sp(Context context, float pxValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (pxValue / fontScale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static void setDefaultAndErrorImage(NetworkImageView niv) {
		niv.setDefaultImageResId(R.drawable.load_default);
		niv.setErrorImageResId(R.drawable.load_error);
	}

	public static MaterialDialog getWaittingDialog(Context context) {
		MaterialDialog waitDialog = new MaterialDialog(context);
		RelativeLayout contentLayout = new RelativeLayout(context);
		contentLayout.setGravity(Gravity.CENTER_VERTICAL);
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		// Existing resource ids are reused as view ids so that the RIGHT_OF rule below can refer
		// to the progress bar; this method never looks up the text view's id.
		textView.setId(R.id.settings_push_switch);
		textView.setText(R.string.common_please_wait);
		RelativeLayout.LayoutParams pbParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The progress bar is 30 dp square, e.g. 90 px at density 3.0, while the 20 text margin
		// below is raw pixels and is not converted.
		pbParams.width = dp2px(context, 30);
		pbParams.height = dp2px(context, 30);
		ProgressBar pb = new ProgressBar(context);
		pb.setLayoutParams(pbParams);
		pb.setId(R.id.settings_divider1);
		RelativeLayout.LayoutParams tvParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tvParams.addRule(RelativeLayout.RIGHT_OF, pb.getId());
		tvParams.addRule(RelativeLayout.CENTER_VERTICAL);
		tvParams.setMargins(20, 0, 0, 0);
		contentLayout.addView(pb);
		contentLayout.addView(textView, tvParams);
		waitDialog.setContentView(contentLayout);
		return waitDialog;
	}

    public static void loadHeadImg(String imgPath, ImageView imageView) {
        ImageLoader imageLoader = VolleySingleton.getVolleySingleton(
                MyApplication.getContext()).getImageLoader();
        String imgUrl = ConfigUtil.getServerAddress() + imgPath;
        // The same default avatar shows while loading and on error; the 0, 0 size limits ask
        // Volley for the image unscaled.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView,
        R.mipmap.morentouxiang, R.mipmap.morentouxiang);
        imageLoader.get(imgUrl, listener, 0, 0);
    }

    public static void loadImg(String imgPath, ImageView imageView) {
        ImageLoader imageLoader = VolleySingleton.getVolleySingleton(
                MyApplication.getContext()).getImageLoader();
        // Both resource ids are 0, so Volley sets no placeholder or error image and the view keeps
        // whatever it showed before.
        ImageLoader.ImageListener listener = ImageLoader.getImageListener(imageView, 0, 0);
        imageLoader.get(ConfigUtil.getServerAddress() + imgPath, listener, 0, 0);
    }

    public static void  setSwipeRefreshDefaultStyle(SwipeRefreshLayout sf) {
        sf.setColorSchemeResources(R.color.skyblue, R.color.lightskyblue, R.color.aquamarine);
    }
    /**
     * Applies the same colours to the support library widget, a different class from the list
     * library's version above.
     */
    public static void  setSwipeRefreshDefaultStyle(android.support.v4.widget.SwipeRefreshLayout sf) {
        sf.setColorSchemeResources(R.color.skyblue, R.color.lightskyblue, R.color.aquamarine);
    }

    public static String getFormatDistance(int distance) {
        String distanceStr;
        String formatDistance = String.valueOf(distance);
        // Only 1 to 999 is shown in metres, e.g. 850 gives "850米"; everything else, including 0
        // and negatives, is shown in kilometres with one decimal, e.g. 1234 gives "1.2千米" and 0
        // gives "0.0千米", with the decimal separator taken from the default locale.
        if (distance < 1000 && distance > 0) {
            distanceStr = formatDistance + "米";
        } else {
            formatDistance = String.format("%.1f", distance / 1000.0);
            distanceStr = formatDistance + "千米";
        }
        return distanceStr;
    }

    /**
     * Shows a notice, starts the login screen, removes the alias, clears both preference stores
     * and then posts a TokenErrorEvent so subscribers can react.
     */
    public static void tokenErrorGoLogin(Context context) {
        Toast.makeText(context, "token错误，请重新登录", Toast.LENGTH_SHORT).show();
        context.startActivity(new Intent(context, LoginActivity.class));
        MyApplication.getContext().removeAlias();
        UserInfoSPUtil.clear(context);
        UserDataSPUtil.clear(context);
        EventBus.getDefault().post(new TokenErrorEvent());
    }


}
