/*
 * Shows one market activity's page in a WebView and lets a logged-in user add or remove it as a
 * favourite from the title bar's right icon. initData reads the activity id and the starting
 * favourite state from the launching intent. It sets the icon to match, then loads the page,
 * hiding the progress layout once the page finishes. Taps on the right icon go through
 * dispatchCollectBtnClick to one of two GET requests, and their success callbacks flip isCollect
 * and the icon. On leaving, doFinish compares isCollect with the snapshot taken in initData and
 * reports a change back to the caller.
 */
package com.belbevo.letbuy.maiLeHui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.base.BaseActivity;
import com.belbevo.letbuy.base.HomeFragment;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.woDe.LoginActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MarketActivityDetailActivity extends BaseActivity {
    private WebView mWebVIew;

    /**
     * Defaults to -1 when the intent has no "actId"; that value then goes into the page URL and
     * into both favourite request URLs.
     */
    private int actId; // 活动id
    private int isCollect; //  是否收藏
    /**
     * Snapshot of isCollect taken once in initData; doFinish compares against it.
     */
    private int original_isCollect; //原始收藏状态
    /**
     * Only carried from the incoming intent into the result bundle; nothing else here reads it.
     */
    private int homeType;

    @Override
    public void initView() {
        baseSetContentView(R.layout.activity_market_activity_detail);
        setHead_tv(getString(R.string.title_activity_activity_detail));
        setLeftImage(R.mipmap.fanhuianniu);

        mWebVIew = (WebView) findViewById(R.id.activity_detail_webview);
    }

    @Override
    public void initData() {
        // Stays visible until onPageFinished hides it; if there is no intent, no page loads, so it
        // is never hidden.
        progressLayout.setVisibility(View.VISIBLE);

        int pixs = ComUtils.dp2px(this, 10.0F);
        getRightImageView().setPadding(pixs, pixs, pixs, pixs);

        Intent intent = getIntent();
        if (intent != null) {
            actId = intent.getIntExtra("actId", -1);
            isCollect = intent.getIntExtra("is_collect", 0);
            homeType = intent.getIntExtra("homeType", 0);
            original_isCollect = isCollect;

            // Only an exact match with IntConstant.NO counts as not favourited; any other value
            // shows the filled icon.
            if (isCollect == IntConstant.NO) {
                setRightImage(R.mipmap.shoucang);
            } else {
                setRightImage(R.mipmap.shoucangdianji);
            }

            mWebVIew.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    progressLayout.setVisibility(View.GONE);
                }
            });
            // The page address is the activity view base plus "/" plus the id, so id 42 gives
            // ".../42".
            mWebVIew.loadUrl(ConfigUtil.activity_view + "/" + actId);
        }
    }

    @Override
    public void onBackPressed() {
        // Routing system back through doFinish sets the result before finishing; the default back
        // behaviour would finish without it.
        doFinish();
    }

    /**
     * RESULT_CODE_VIEW_ACT is set only when the state differs from the one received. Toggling
     * twice ends on the original value, so no result is sent and the caller keeps its value.
     */
    public void doFinish() {
        if (original_isCollect != isCollect) {
            MyLog.i(this, "收藏状态改变……");
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            bundle.putInt("actId", actId);
            bundle.putInt("is_collect", isCollect);
            bundle.putInt("homeType", homeType);
            intent.putExtras(bundle);
            setResult(HomeFragment.RESULT_CODE_VIEW_ACT, intent);
        }
        finish();
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        if (id == R.id.image_title_left) {
            doFinish();
        }

        if (id == R.id.image_title_right) {
            dispatchCollectBtnClick(); // 收藏or取消收藏处理
        }
    }

    public synchronized void dispatchCollectBtnClick() {
        // When not logged in, this opens LoginActivity and sends no request, so the user has to
        // tap again after logging in.
        if (UserInfoSPUtil.isLogin(this)) {
            if (isCollect == IntConstant.NO) { // 未收藏
                onClickCollect();
            } else { // 已收藏
                onClickCancelCollect();
            }
        } else { // 已经退出
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
        }
    }

    //  收藏
    public void onClickCollect() {
        MyLog.i(this, "onClickCollect……");
        // The request path is the collect base, the user id, then the activity id, each separated
        // by "/".
        String urlWithParams = ConfigUtil.collect + "/" + UserInfoSPUtil.getUserId(this)
                + "/" + actId;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    // Only result 1 changes state; any other result, a parse error or a network
                    // error is just logged, leaving the icon and isCollect as they were.
                    if (result == 1) {
                        collectSuccess();
                    } else {
                        MyLog.e(this, "收藏失败result=" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "请求出错");
            }
        });
    }

    // 收藏成功
    public void collectSuccess() {
        MyLog.i(this, "收藏成功");
        Toast.makeText(this, "收藏成功", Toast.LENGTH_SHORT).show();
        setRightImage(R.mipmap.shoucangdianji);
        // isCollect changes only here and in cancelCollectSuccess, so doFinish reports only states
        // the server confirmed.
        isCollect = IntConstant.YES;
    }

    //  取消收藏
    public void onClickCancelCollect() {
        MyLog.i(this, "onClickCancelCollect……");
        String urlWithParams = ConfigUtil.cancel_collect + "/" + UserInfoSPUtil.getUserId(this)
                + "/" + actId;
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("result");
                    if (result == 1) {
                        cancelCollectSuccess();
                    } else {
                        MyLog.e(this, "取消收藏失败result=" + result);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.e(this, "json解析出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "请求出错");
            }
        });
    }

    //  取消收藏成功
    public void cancelCollectSuccess() {
        MyLog.i(this, "取消收藏成功");
        Toast.makeText(this, "取消收藏成功", Toast.LENGTH_SHORT).show();
        setRightImage(R.mipmap.shoucang);
        isCollect = IntConstant.NO;
    }
}
