/*
 * Builds the home screen: a banner pager, three activity tiles, a row of poster items, shortcut
 * buttons and a daily sign-in button. initView inflates the layout and a fixed set of banner
 * slots, then initData fetches the home payload through RequestManager. requestSuccess parses it
 * into homePageData, and setHomePageData hands it to the banner, activity and poster renderers.
 * homePageData is shared state that later click handlers and onActivityResult read, so they act on
 * whatever the last load left. Sign-in uses its own Volley request, and login, logout and
 * token-error events each trigger a full reload.
 */
package com.belbevo.letbuy.base;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatDialog;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.constants.IntConstant;
import com.belbevo.letbuy.entity.BannerModel;
import com.belbevo.letbuy.entity.HomeActivityModel;
import com.belbevo.letbuy.entity.HomePageData;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.event.QianDaoEvent;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;
import com.belbevo.letbuy.maiLeHui.GOJingCaiActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivitiesActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivityDetailActivity;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;
import com.belbevo.letbuy.view.BGABanner;
import com.belbevo.letbuy.woDe.FadebackActivity;
import com.belbevo.letbuy.woDe.HelpActivity;
import com.belbevo.letbuy.woDe.LoginActivity;
import com.belbevo.letbuy.woDe.WoDeJiangPinActivity;
import com.belbevo.letbuy.woDe.WoDeXiaoPiaoActivity;
import com.belbevo.letbuy.woDe.WodeXiaoXiActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Banner taps arrive through onclickBannerItem from the BGABanner listener; every other clickable
 * view registers the fragment itself, and onClickView dispatches on the view id.
 */
public class HomeFragment extends BaseFragment implements BGABanner.OnItemClickListener {
    private static final String TAG = "HomeFragment";
    /**
     * Result code the detail screen must send back, together with request code 1, for
     * onActivityResult to copy its is_collect value into the cached model.
     */
    public static final int RESULT_CODE_VIEW_ACT=101;
    private BGABanner mBanner;
    private Random random = new Random();
    /**
     * Slots created once in initView, IntConstant.BANNER_COUNT of them; setBannerData only fills
     * these by index and never adds more.
     */
    private List<View> mBannerViews;
    private SwipeRefreshLayout mRefreshLayout;
    /**
     * Last parsed home payload; it is null before the first response and after a response that
     * failed to parse.
     */
    private HomePageData homePageData;
    @Override
    public void initView() {

        baseSetContentView(R.layout.fragment_home);
        initHeadView();
        mBanner = (BGABanner) view.findViewById(R.id.banner_pager);
        // Banner slots exist before any data arrives, so the pager has pages to show while the
        // request is in flight.
        mBannerViews = getViews(IntConstant.BANNER_COUNT);
        mBanner.setViews(mBannerViews);

        // Each shortcut has two views, the area and its button, and onClickView maps both ids to
        // the same case.
        view.findViewById(R.id.convenient_wdxp).setOnClickListener(this);
        view.findViewById(R.id.button_wdxp).setOnClickListener(this);
        view.findViewById(R.id.convenient_wdjp).setOnClickListener(this);
        view.findViewById(R.id.button_wdjp).setOnClickListener(this);
        view.findViewById(R.id.convenient_wdxx).setOnClickListener(this);
        view.findViewById(R.id.button_wdxx).setOnClickListener(this);
        view.findViewById(R.id.convenient_mrqd).setOnClickListener(this);
        view.findViewById(R.id.button_mrqd).setOnClickListener(this);
        view.findViewById(R.id.more).setOnClickListener(this);
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.main_fragment_refresh);
        ComUtils.setSwipeRefreshDefaultStyle(mRefreshLayout);
        // Pull-to-refresh goes through doReFreshData, which runs the same load path as initData.
        mRefreshLayout.setOnRefreshListener(refreshListener);
    }
    private SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            doReFreshData();
        }
    };

    public void doReFreshData() {

        initData();
    }

    @Override
    public void initData() {
        MyLog.i(this,"initData called");
        getHomePageData();

    }

    public void getHomePageData() {
        // The URL is home_info plus "/" and the stored user id, e.g. id 42 gives ".../42";
        // updateSignedState treats a zero id as no user, so a logged-out load sends 0.
        String url = ConfigUtil.home_info + "/" + UserInfoSPUtil.getUserId(getActivity());
        RequestListener requestListener = new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // The spinner is stopped before parsing, so it also stops when the JSON is bad.
                mRefreshLayout.setRefreshing(false);
                try {
                    Gson gson = new Gson();
                    // Clearing first means a parse failure leaves null rather than the previous
                    // payload, and the null guards in the click handlers then make them do
                    // nothing.
                    homePageData =null;
                    homePageData = gson.fromJson(json, HomePageData.class);
                    // Rendering only runs when fromJson returned without throwing; a failure just
                    // logs and leaves the current views as they are.
                    setHomePageData();

                } catch (Exception e) {
                    e.printStackTrace();
                    MyLog.e("this", "json解析出错。。。");
                }

            }

            @Override
            public void requestError(VolleyError e) {
                // On a network error the spinner stops and a toast is shown, but homePageData
                // keeps its earlier value.
                mRefreshLayout.setRefreshing(false);
                Toast.makeText(getActivity(), "请检查您的网络连接", Toast.LENGTH_SHORT).show();
                MyLog.e("this", "请求出错。。。");
            }
        };

        RequestManager.get(url, this, requestListener);

    }

    public void setHomePageData() {
        // Gson returns null for an empty body, so this check also covers that case.
        if (homePageData != null) {
            // Only signed == YES shows the signed-in state and disables the button. Any other value
            // re-enables it, so a reload for another user resets it.
            if(homePageData.signed==IntConstant.YES){
                ImageButton imageButton=(ImageButton)view.findViewById(R.id.button_mrqd);
                imageButton.setImageResource(R.mipmap.qiandaodianjihou);
                imageButton.setEnabled(false);
                TextView qiandaoTv=(TextView)view.findViewById(R.id.mrqd_yjqd_tv);
                qiandaoTv.setText(R.string.mailehui_mrqd_yiqiandao);
                qiandaoTv.setEnabled(false);
            }else{
                ImageButton imageButton=(ImageButton)view.findViewById(R.id.button_mrqd);
                imageButton.setImageResource(R.mipmap.qiandao);
                imageButton.setEnabled(true);
                TextView qiandaoTv=(TextView)view.findViewById(R.id.mrqd_yjqd_tv);
                qiandaoTv.setText(R.string.mailehui_mrqd);
                qiandaoTv.setEnabled(true);
            }

            // Each section is re-rendered only when its list is non-empty; an empty or missing
            // list leaves the previous content on screen.
            if (homePageData.banner != null && homePageData.banner.size() > 0) {

                setBannerData();
            }
            if (homePageData.activity != null && homePageData.activity.size() > 0) {

                setActivityData();
            }



            if (homePageData.poster != null && homePageData.poster.size() > 0) {
                setPosterData();
            }

        }


    }

    private View.OnClickListener marketItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), ChaoShiActivity.class);
            // The PosterModel comes from the tag set in setPosterData and is passed whole as a
            // Serializable extra.
            PosterModel posterModel = (PosterModel) v.getTag();
            Bundle bundle = new Bundle();
            bundle.putSerializable("posterModel", posterModel);
            intent.putExtras(bundle);
            startActivity(intent);
        }
    };

    public void setPosterData() {
        LinearLayout marketLayout = (LinearLayout) view.findViewById(R.id.home_market_layout);
        if (marketLayout == null) {
            Toast.makeText(getContext(), "marketLayout==null", Toast.LENGTH_SHORT).show();
        } else {
            // Clearing first makes a refresh replace the poster row instead of appending a second
            // copy.
            marketLayout.removeAllViews();
            for (int i = 0; i < homePageData.poster.size(); i++) {
                PosterModel posterModel = homePageData.poster.get(i);
                View marketItem = View.inflate(getContext(), R.layout.home_market_item, null);
                ImageView iv = (ImageView) marketItem.findViewById(R.id.market_item_iv);
                ComUtils.loadImg(posterModel.pcover, iv);
                TextView tv = (TextView) marketItem.findViewById(R.id.market_item_name_tv);
                tv.setText(posterModel.pname);
                marketItem.setOnClickListener(marketItemClickListener);
                // The tag lets the shared listener recover which poster was tapped.
                marketItem.setTag(posterModel);
                marketLayout.addView(marketItem);
            }
        }
    }

    private View.OnClickListener markeActivityItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the home type, 1 to 3, stored by setActivityData.
            int homeType = (int) v.getTag();
            // Nothing opens while the last load failed to parse.
            if (homePageData == null) {
                return;
            }
            // The model is looked up again at click time, so is_collect reflects any update made
            // in onActivityResult.
            HomeActivityModel model = homePageData.getActivityByHomeType(homeType);
            Intent intent = new Intent(getContext(), MarketActivityDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("actId", model.id);
            bundle.putInt("homeType", homeType);
            bundle.putInt("is_collect",model.is_collect);
            intent.putExtras(bundle);
            // Request code 1 is what onActivityResult checks for.
            startActivityForResult(intent,1);
        }
    };

    /**
     * The three tiles are fixed to home types 1, 2 and 3 and looked up by type, not list position,
     * so the order of the activity list does not matter.
     */
    public void setActivityData() {
        TextView act1 = (TextView) view.findViewById(R.id.activity_tv1);
        ImageView actImg1 = (ImageView) view.findViewById(R.id.activity_img1);
        HomeActivityModel acti1 = homePageData.getActivityByHomeType(1);
        ComUtils.loadImg(acti1.litpic, actImg1);
        act1.setText(acti1.title);
        // The home type rather than the model goes in the tag, and the listener resolves it
        // against the current homePageData.
        actImg1.setTag(1);
        actImg1.setOnClickListener(markeActivityItemClickListener);

        TextView act2 = (TextView) view.findViewById(R.id.activity_tv2);
        ImageView actImg2 = (ImageView) view.findViewById(R.id.activity_img2);
        HomeActivityModel acti2 = homePageData.getActivityByHomeType(2);
        ComUtils.loadImg(acti2.litpic, actImg2);
        act2.setText(acti2.title);
        actImg2.setTag(2);
        actImg2.setOnClickListener(markeActivityItemClickListener);

        TextView act3 = (TextView) view.findViewById(R.id.activity_tv3);
        ImageView actImg3 = (ImageView) view.findViewById(R.id.activity_img3);
        HomeActivityModel acti3 = homePageData.getActivityByHomeType(3);
        ComUtils.loadImg(acti3.litpic, actImg3);
        act3.setText(acti3.title);
        actImg3.setTag(3);
        actImg3.setOnClickListener(markeActivityItemClickListener);
    }


    public void setBannerData() {
        mBanner.setOnItemClickListener(this);
        // The loop stops at the smaller of the two sizes: with 5 slots and 3 banners, slots 0 to 2
        // are filled and 3 and 4 keep earlier images; with 7 banners only the first 5 show.
        for (int i = 0; i < mBannerViews.size() && i < homePageData.banner.size(); i++) {
            NetworkImageView networkImageView = (NetworkImageView) mBannerViews.get(i);
            BannerModel bm = homePageData.banner.get(i);
            MyLog.i(this, "url=" + ConfigUtil.getServerAddress() + bm.cover);
            // cover is appended to the server address, so it is read as a path relative to that
            // host.
            networkImageView.setImageUrl(ConfigUtil.getServerAddress() + bm.cover, mImageLoader);

        }
    }


    private void initHeadView() {
        setLeftImage(R.mipmap.fankui);
        setRightImage(R.mipmap.yiwen);
        //set标题图标
        Drawable titelDrawable = getResources().getDrawable(R.mipmap.titou);
        // setCompoundDrawables draws with the drawable's own bounds, so they are set to the
        // intrinsic minimum size first, or the icon would not appear.
        titelDrawable.setBounds(0, 0, titelDrawable.getMinimumWidth(), titelDrawable.getMinimumHeight());
        getHead_tv().setCompoundDrawables(titelDrawable, null, null, null);

    }

    /**
     * Each call inflates new views with no parent, one per requested slot; a count of zero gives
     * an empty list.
     */
    private List<View> getViews(int dataSize) {
        List<View> views = new ArrayList<>();
        for (int i = 0; i < dataSize; i++) {
            views.add(getActivity().getLayoutInflater().inflate(R.layout.view_image, null));
        }

        return views;
    }

    @Override
    public void onClickView(View v) {
        int id = v.getId();
        switch (id) {
            // The two title-bar images open feedback and help without a login check.
            case R.id.image_title_left:
                getContext().startActivity(new Intent(getContext(), FadebackActivity.class));
                break;
            case R.id.image_title_right:
                getContext().startActivity(new Intent(getContext(), HelpActivity.class));
                break;
            case R.id.convenient_wdxp:
            case R.id.button_wdxp:
                // The receipt, prize and message shortcuts each open their screen only when logged
                // in; otherwise they go to the login screen.
                if (UserInfoSPUtil.isLogin(getActivity())) {
                    getContext().startActivity(new Intent(getContext(), WoDeXiaoPiaoActivity.class));
                } else {
                    goLoginActivity();
                }
                break;
            case R.id.convenient_wdjp:
            case R.id.button_wdjp:
                if (UserInfoSPUtil.isLogin(getActivity())) {
                    getContext().startActivity(new Intent(getContext(), WoDeJiangPinActivity.class));
                } else {
                    goLoginActivity();
                }
                break;
            case R.id.convenient_wdxx:
            case R.id.button_wdxx:
                if (UserInfoSPUtil.isLogin(getActivity())) {
                    getContext().startActivity(new Intent(getContext(), WodeXiaoXiActivity.class));
                } else {
                    goLoginActivity();
                }
                break;
            case R.id.convenient_mrqd:
            case R.id.button_mrqd:
                // The login check for sign-in is done inside onClickQianDao.
                onClickQianDao();
                break;
            case R.id.more:
                // The more-activities screen opens without a login check.
                getContext().startActivity(new Intent(getContext(), MarketActivitiesActivity.class));
                break;
            default:
                break;
        }
    }

    private void goLoginActivity() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        startActivity(intent);

    }

    /**
     * Logged-in users sign in with their stored id and token; others are sent to the login screen
     * and nothing is requested.
     */
    public void onClickQianDao() {
        MyLog.i(this, "onClickQianDao");
        if (UserInfoSPUtil.isLogin(getActivity())) {
            int user_id = UserInfoSPUtil.getUserId(getActivity());
            String token = UserInfoSPUtil.getMyToken(getActivity());
            doQiandao(user_id, token);
        } else {
            goLoginActivity();
        }
    }

    public void doQiandao(int user_id, String token) {
        // The URL carries the user id and token as path segments, everyday_signed/id/token.
        String url = ConfigUtil.everyday_signed + "/" + user_id + "/" + token;
        StringRequest sr = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String string) {
                try {
                    JSONObject jo = new JSONObject(string);
                    int ret_result = jo.getInt("result");
                    // The result codes lead to different outcomes: 1 shows the reward dialog, 0
                    // (already signed) only logs and leaves the button unchanged, -1 shows a
                    // failure toast, -2 sends the user to log in again, and any other value shows
                    // an unknown-error toast.
                    if (ret_result == 1) {
                        int jifen = jo.getInt("reward");
                        showRewardDialog(jifen);

                    } else if (ret_result == 0) {
                        MyLog.i(this, "已经签到了");
                    } else if (ret_result == -1) {
                        Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
                    } else if (ret_result == -2) {
                        ComUtils.tokenErrorGoLogin(getActivity());
                    } else {
                        Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Toast.makeText(getActivity(), "签到失败", Toast.LENGTH_SHORT).show();
            }
        });
        // The request is queued under TAG so it can be found on the shared queue by that tag.
        sr.setTag(TAG);
        VolleySingleton.getVolleySingleton(getActivity()).addToRequestQueue(sr);
    }

    /**
     * The button and label are switched to the signed state first, the same as the signed == YES
     * branch in setHomePageData, and then the dialog is shown.
     */
    public void showRewardDialog(int fenshu) {
        ImageButton imageButton=(ImageButton)view.findViewById(R.id.button_mrqd);
        imageButton.setImageResource(R.mipmap.qiandaodianjihou);
        imageButton.setEnabled(false);
        TextView qiandaoTv=(TextView)view.findViewById(R.id.mrqd_yjqd_tv);
        qiandaoTv.setText(R.string.mailehui_mrqd_yiqiandao);
        qiandaoTv.setEnabled(false);
        final AppCompatDialog dialog = new AppCompatDialog(getActivity(), R.style.qiandao_dialog_style);
        dialog.setContentView(R.layout.qiandao_layout);
        // findViewById on the dialog is done after show() so the content view is in place.
        dialog.show();
        ImageView qiandao_fenshu = (ImageView) dialog.findViewById(R.id.qiandao_fenshu);
        // The image is found by name, "qiandao_" plus the points, e.g. a reward of 10 looks up
        // drawable qiandao_10; getIdentifier returns 0 when no such drawable exists.
        qiandao_fenshu.setImageResource(getActivity().getResources().getIdentifier("qiandao_" + fenshu, "drawable", getActivity().getPackageName()));
        ImageView qiandao_sure = (ImageView) dialog.findViewById(R.id.qiandao_sure);
        qiandao_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        // The event is posted after the dialog is up, so other subscribers learn of a successful
        // sign-in only on result 1.
        EventBus.getDefault().post(new QianDaoEvent());
    }

    @Override
    public void onclickBannerItem(int position) {
        // A fixed slot with no banner behind it in the last load opens nothing.
        if (homePageData == null || homePageData.banner == null || position >= homePageData.banner.size()) {
            return;
        }
        Intent intent = new Intent(getContext(), GOJingCaiActivity.class);
        // Only the banner id is passed; the opened screen works from that id.
        intent.putExtra("bannerId", homePageData.banner.get(position).id);
        getContext().startActivity(intent);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyLog.i(this,"活动状态改变回调了，requstCode="+requestCode+"resultCode="+resultCode);
       // Both codes must match: request code 1 from the tile listener and RESULT_CODE_VIEW_ACT
       // from the detail screen.
       if(requestCode==1&&resultCode==RESULT_CODE_VIEW_ACT){
           Bundle bundle =data.getExtras();
           int homeType= bundle.getInt("homeType",0);
           int is_collect= bundle.getInt("is_collect",0);
           MyLog.i(this,"活动状态改变………is_collect="+is_collect);
           HomeActivityModel model = homePageData.getActivityByHomeType(homeType);
           if(model!=null){
               // The cached model is updated in place, so the next tap on that tile passes the new
               // is_collect without a reload.
               model.is_collect=is_collect;
           }
       }


    }
    /**
     * The button is reset only when the stored user id is 0; for any other id the current state is
     * kept until the next load.
     */
    public void updateSignedState(){
        if(UserInfoSPUtil.getUserId(getActivity())==0){
            ImageButton imageButton=(ImageButton)view.findViewById(R.id.button_mrqd);
            imageButton.setImageResource(R.mipmap.qiandao);
            imageButton.setEnabled(true);
            TextView qiandaoTv=(TextView)view.findViewById(R.id.mrqd_yjqd_tv);
            qiandaoTv.setText(R.string.mailehui_mrqd);
            qiandaoTv.setEnabled(true);
        }
    }
    /**
     * The handlers run on the main thread, so initData and the view updates it triggers stay on
     * the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleLoginEvent(LoginEvent loginEvent){
        initData();

    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleExitLoginEvent(ExitLoginEvent exitLoginEvent){
        // new Handler() binds to the main looper because this runs on the main thread, and the
        // reload then starts 200 ms after logout.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },200);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleTokenErrorEvent(TokenErrorEvent tokenErrorEvent){
        // After a token error the page reloads the same way, with the same 200 ms delay.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        },200);
    }

}
