/*
 * Shows the user's own page: name, points line and head image, with badge markers on the message
 * button and on two record entries, and sends taps to other activities or to login when no user is
 * stored. onCreateView inflates the layout, then initView finds the views and builds four text
 * items, addListener wires clicks, initData fills from locally stored user data, and only then
 * does the fragment register with EventBus. Displayed data comes from stored values
 * (UserInfoSPUtil, UserDataSPUtil) and from two server GETs: pull-to-refresh fetches and stores
 * the full user info, while check-in, lottery and exchange events fetch only the points. Badge
 * state lives in stored counts or flags and in nullable BadgeView fields, where null means no
 * badge exists for the current view.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.google.gson.Gson;
import com.jauker.widget.BadgeView;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.event.DuiHuanSuccessEvent;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.GuaJiangEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.event.QianDaoEvent;
import com.belbevo.letbuy.event.ReceivePushMsgEvent;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.volley.RequestListener;
import com.belbevo.letbuy.utils.volley.RequestManager;
import com.belbevo.letbuy.utils.volley.VolleySingleton;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 说明：我的
 */
public class WoDeFragment extends Fragment {
    /**
     * Obtained in initView from the Volley singleton with the application context, so the loader
     * is not tied to this activity.
     */
    public ImageLoader mImageLoader;
    private TextView mUNameTv, mUJiFenTv;
    private ImageView mUHeadImg;
    private ImageButton mSettingBtn, mMsgBtn;
    private TextView mXiaopiaojiluTv;
    private TextView mJiangpinjiluTv;
    private TextView mWodeshoucangTv;
    /**
     * The three badges are created lazily the first time they must be shown; setting a field back
     * to null makes the next update build a fresh BadgeView.
     */
    private BadgeView mMsgBadgeView = null;
    private BadgeView mXiaoPiaoBadgeView = null;
    private BadgeView mJiangPinBadgeView = null;
    private SwipeRefreshLayout mRefreshLayout;
    private View view;
    /**
     * onActivityResult reloads only when the returned result equals this value and the request
     * code equals REQUEST_CODE_USER_INFO.
     */
    public static final int RESULT_CODE_USER_INFO=107;
    private static final int REQUEST_CODE_USER_INFO=106;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MyLog.i(this, "onCreateView");
        // The root is kept in a field because initView, initItem and addListener all look up
        // children through it, so inflation must come first.
        view = inflater.inflate(R.layout.fragment_wode, container, false);
        initView();
        addListener();
        // Runs after initView because setUserBaseInfo and the badge updates write to the views
        // found there.
        initData();
        // Registered last so that no event handler can run before the view fields it touches are
        // set.
        EventBus.getDefault().register(this);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView; EventBus throws if an already registered
        // subscriber registers again, which would happen when the view is recreated without this.
        EventBus.getDefault().unregister(this);
        // The badges sit on the old view's buttons; a new view gets its own.
        mMsgBadgeView = null;
        mXiaoPiaoBadgeView = null;
        mJiangPinBadgeView = null;
    }

    /**
     * Reads the stored push-message count and mirrors it on the message button: a nonzero count
     * shows the badge, creating it once, and zero hides any existing one. It always ends by
     * refreshing the two record dots, so callers get all three badges updated together.
     */
    public void updateMsgCount() {
        int msgCount = UserDataSPUtil.getUmentMsgCount(getContext());
        MyLog.i(this, "更新推送消息数量==" + msgCount);
        // Any nonzero value, negative included, takes the show branch.
        if (msgCount != 0) {
            if (mMsgBadgeView == null) {
                mMsgBadgeView = new BadgeView(getContext());
                mMsgBadgeView.setTargetView(mMsgBtn);
                mMsgBadgeView.setBackgroundResource(R.mipmap.white_circle);
                mMsgBadgeView.setTextColor(getResources().getColor(R.color.colorPrimary));
                mMsgBadgeView.setBadgeMargin(4);
                mMsgBadgeView.setPadding(0, 0, 0, 0);
            }
            mMsgBadgeView.setVisibility(View.VISIBLE);
            // Counts above 9 are capped in the text: 12 shows "9+", while 3 goes through
            // setBadgeCount and shows 3.
            if (msgCount > 9) {
                mMsgBadgeView.setText("9+");
            } else {
                mMsgBadgeView.setBadgeCount(msgCount);
            }
            mMsgBadgeView.setBadgeGravity(Gravity.RIGHT | Gravity.TOP);

        } else {
            if (mMsgBadgeView != null) {
                mMsgBadgeView.setVisibility(View.GONE);
            }
        }
        updateRedPointState();
    }

    /**
     * Shows or hides a small text-less dot on each of the two record entries, driven by two stored
     * booleans that default to false when never written. The dot is sized to 10 dp converted by
     * ComUtils.dp2px, with width and height set explicitly since it carries no text.
     */
    public void updateRedPointState() {
        int dimen = ComUtils.dp2px(getContext(), 10);
        // The cast assumes the stored value under this key is a Boolean; a missing key yields the
        // false default, so the dot stays hidden.
        if ((Boolean)UserDataSPUtil.get(getContext(), "has_xiao_piao_msg", false)) {
            if (mXiaoPiaoBadgeView == null) {
                mXiaoPiaoBadgeView = new BadgeView(getContext());
                mXiaoPiaoBadgeView.setGravity(Gravity.RIGHT|Gravity.TOP);
                mXiaoPiaoBadgeView.setTargetView(mXiaopiaojiluTv);
                mXiaoPiaoBadgeView.setWidth(dimen);
                mXiaoPiaoBadgeView.setHeight(dimen);
            }
            mXiaoPiaoBadgeView.setVisibility(View.VISIBLE);
        } else {
            if (mXiaoPiaoBadgeView != null) {
                mXiaoPiaoBadgeView.setVisibility(View.GONE);
            }
        }

        if ((Boolean)UserDataSPUtil.get(getContext(), "has_jiang_pin_msg", false)) {
            if (mJiangPinBadgeView == null){
                mJiangPinBadgeView = new BadgeView(getContext());
                mJiangPinBadgeView.setGravity(Gravity.RIGHT|Gravity.TOP);
                mJiangPinBadgeView.setTargetView(mJiangpinjiluTv);
                mJiangPinBadgeView.setWidth(dimen);
                mJiangPinBadgeView.setHeight(dimen);
            }
            mJiangPinBadgeView.setVisibility(View.VISIBLE);
        } else {
            if (mJiangPinBadgeView != null) {
                mJiangPinBadgeView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Must run after the view is inflated; it also wires the refresh listener before any pull can
     * happen.
     */
    public void initView() {
        MyLog.i(this, "initView");
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.wode_refresh);
        mRefreshLayout.setOnRefreshListener(onRefreshListener);
        ComUtils.setSwipeRefreshDefaultStyle(mRefreshLayout);

        mImageLoader = VolleySingleton.getVolleySingleton(getActivity().getApplicationContext()).getImageLoader();
        mUNameTv = (TextView) view.findViewById(R.id.wode_uname);
        mUJiFenTv = (TextView) view.findViewById(R.id.wode_jifen);
        mUHeadImg = (ImageView) view.findViewById(R.id.wode_uimage);
        mSettingBtn = (ImageButton) view.findViewById(R.id.wode_setting_btn);
        mMsgBtn = (ImageButton) view.findViewById(R.id.wode_msg_btn);
        mXiaopiaojiluTv = (TextView)view.findViewById(R.id.wode_xiaopiaojilu_tv);
        mJiangpinjiluTv = (TextView)view.findViewById(R.id.wode_jiangpinjilu_tv);
        mWodeshoucangTv = (TextView)view.findViewById(R.id.wode_wodeshoucang_tv);
        // initItem depends on the view field set in onCreateView, like the lookups above.
        initItem();
    }

    //请求用户信息，并保存到本地
    private void getUserInfoFromServer() {
        // Requests the user info at the base URL plus "/" plus the stored user id. On success the
        // "result" object is parsed with Gson into UserBaseInfo, written to storage, then shown;
        // any parsing exception is only logged, leaving stored and shown data unchanged.
        RequestManager.get(ConfigUtil.user_info+"/"+UserInfoSPUtil.getUserId(getActivity()), this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                // Stopping the spinner before parsing means it ends even when the JSON turns out
                // to be invalid.
                mRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    JSONObject result = jsonObject.getJSONObject("result");
                    Gson gson=new Gson();
                    UserBaseInfo userInfo = gson.fromJson(result.toString(),UserBaseInfo.class);
                    // Stored before display so that a later initData reads the same values now on
                    // screen.
                    UserInfoSPUtil.refreshUserInfo(getActivity(), userInfo);
                    setUserBaseInfo(userInfo);
                } catch (Exception e) {
                    MyLog.e(this, "json解析失败……");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                // The spinner is also stopped on network failure; otherwise the pull-to-refresh
                // indicator would keep spinning.
                mRefreshLayout.setRefreshing(false);
                MyLog.e(this, "requesetError……");
            }
        });
    }

    /**
     * Handles the four text items built in initItem by their tag instead of their id, because each
     * item is the same inner view id wode_item inside a different container.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the container id set in initItem; only those four items get this
            // listener, so the unboxing cast has an Integer to work on.
            int tag = (Integer)v.getTag();
            switch (tag){
                case R.id.wode_feedback:
                    getContext().startActivity(new Intent(getContext(), FadebackActivity.class));
                    break;
                case R.id.wode_help:
                    getContext().startActivity(new Intent(getContext(),HelpActivity.class));
                    break;
                case R.id.wode_common_questions:
                    getContext().startActivity(new Intent(getContext(),ChangJianYiWenActivity.class));
                    break;
                case R.id.wode_kefu:
                    getContext().startActivity(new Intent(getContext(),KeFuReXianActivity.class));
                    break;
            }
        }
    };

    public SwipeRefreshLayout.OnRefreshListener onRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            // A signed-in user gets a server fetch, which stops the spinner in its callbacks, plus
            // a badge update from local storage; otherwise the spinner stops here at once.
            MyLog.i(this, "onRefresh……");
            //下拉刷新 =>查询用户信息+用户GO积分+消息个数
            if (UserInfoSPUtil.isLogin(getActivity())) {
                getUserInfoFromServer();
                updateMsgCount();
            } else {
                mRefreshLayout.setRefreshing(false);
                setUserBaseInfo(new UserBaseInfo());//显示默认头像、默认用户名等；
            }
        }
    };

    private void goLoginActivity(){
        startActivity(new Intent(getContext(), LoginActivity.class));
    }

    /**
     * Dispatches by view id; every branch except settings checks the stored login state and sends
     * signed-out users to LoginActivity instead.
     */
    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            switch (id) {
                case R.id.wode_wodeshoucang_rl:
                    if (UserInfoSPUtil.isLogin(getActivity())) {
                        getContext().startActivity(new Intent(getContext(), WoDeShouCangActivity.class));
                    } else {
                        goLoginActivity();
                    }
                    break;
                case R.id.wode_setting_btn://设置
                    startActivity(new Intent(getContext(), SettingsActivity.class));
                    break;
                case R.id.wode_msg_btn://消息
                    if (UserInfoSPUtil.isLogin(getActivity())) {
                        getContext().startActivity((new Intent(getContext(),WodeXiaoXiActivity.class)));
                        // The badge is hidden, dropped and its stored count cleared only when a
                        // badge object exists; when none was created the stored count is left as
                        // is.
                        if (mMsgBadgeView != null){
                            mMsgBadgeView.setVisibility(View.GONE);
                            mMsgBadgeView = null;
                            UserDataSPUtil.clearMsgCount(getContext());
                        }
                    } else {
                        goLoginActivity();
                    }
                    break;
                // The arrow next to the head image falls through to the same branch as the image
                // itself.
                case R.id.wode_uimage_arrow:
                case R.id.wode_uimage://头像
                    if (UserInfoSPUtil.isLogin(getActivity())) {//用户已经登陆
                        //个人信息
                        startActivityForResult(new Intent(getContext(),GeRenXinXiActivity.class),REQUEST_CODE_USER_INFO);
                    } else {
                        goLoginActivity();
                    }
                    break;
                case R.id.wode_xiaopiaojilu_rl:
                    if (UserInfoSPUtil.isLogin(getActivity())) {//用户已经登录
                        // Clearing the stored flag as well as hiding the dot keeps
                        // updateRedPointState from showing it again on the next refresh.
                        if(mXiaoPiaoBadgeView != null) {
                            mXiaoPiaoBadgeView.setVisibility(View.GONE);
                            mXiaoPiaoBadgeView = null;
                            UserDataSPUtil.put(getContext(), "has_xiao_piao_msg", false);
                        }
                        getContext().startActivity(new Intent(getContext(), WoDeXiaoPiaoActivity.class));
                    } else {
                        goLoginActivity();
                    }
                    break;
                case R.id.wode_jiangpinjilu_rl:
                    if (UserInfoSPUtil.isLogin(getActivity())) {//用户已经登录
                        // Same handling as the other record entry, using its own stored flag.
                        if (mJiangPinBadgeView != null) {
                            mJiangPinBadgeView.setVisibility(View.GONE);
                            mJiangPinBadgeView = null;
                            UserDataSPUtil.put(getContext(), "has_jiang_pin_msg", false);
                        }
                        getContext().startActivity(new Intent(getContext(), WoDeJiangPinActivity.class));
                    } else {
                        goLoginActivity();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    // 初始化item动态添加文字，图片
    private void initItem() {
        // Each entry is found in two steps, first its container and then the shared inner
        // wode_item TextView; the container id goes into the tag for itemClickListener.
        TextView textView =  (TextView)view.findViewById(R.id.wode_feedback).findViewById(R.id.wode_item);
        setLeftDrawableAndText(textView, R.string.settings_fadeback, R.mipmap.yijianfankui);
        textView.setTag(R.id.wode_feedback);
        textView.setOnClickListener(itemClickListener);

        textView = (TextView)view.findViewById(R.id.wode_help).findViewById(R.id.wode_item);
        setLeftDrawableAndText(textView, R.string.sybz, R.mipmap.bangzhushuoming);
        textView.setTag(R.id.wode_help);
        textView.setOnClickListener(itemClickListener);

        textView = (TextView)view.findViewById(R.id.wode_common_questions).findViewById(R.id.wode_item);
        setLeftDrawableAndText(textView, R.string.cjyw, R.mipmap.changjianyiwen);
        textView.setTag(R.id.wode_common_questions);
        textView.setOnClickListener(itemClickListener);

        textView = (TextView) view.findViewById(R.id.wode_kefu).findViewById(R.id.wode_item);
        setLeftDrawableAndText(textView, R.string.kfrx, R.mipmap.kefurexian);
        textView.setTag(R.id.wode_kefu);
        textView.setOnClickListener(itemClickListener);
    }

    /**
     * Needs initView to have run, since the button fields would otherwise still be null.
     */
    public void addListener() {
        mUHeadImg.setOnClickListener(listener);
        mSettingBtn.setOnClickListener(listener);
        mMsgBtn.setOnClickListener(listener);
        view.findViewById(R.id.wode_xiaopiaojilu_rl).setOnClickListener(listener);
        view.findViewById(R.id.wode_jiangpinjilu_rl).setOnClickListener(listener);
        view.findViewById(R.id.wode_wodeshoucang_rl).setOnClickListener(listener);
        view.findViewById(R.id.wode_uimage_arrow).setOnClickListener(listener);
    }

    /**
     * Puts the given icon on the left and the arrow on the right at their intrinsic sizes; 0
     * leaves the top and bottom without a drawable.
     */
    private void setLeftDrawableAndText(TextView item,int resId,int drawableId){
        item.setText(resId);
        item.setCompoundDrawablesWithIntrinsicBounds(drawableId,0,R.mipmap.right_arrow,0);
    }

    /**
     * Fills the page from locally stored info without a network call; when no user is stored
     * nothing changes and the layout defaults stay visible.
     */
    public void initData() {
        if (UserInfoSPUtil.isLogin(getActivity())) {
            UserBaseInfo userInfo =UserInfoSPUtil.getUserBaseInfo(getActivity());
            setUserBaseInfo(userInfo);
            updateMsgCount();
        }
    }

    /**
     * Fetches only the points for the stored user id and reads a top-level "integral" int, not one
     * under "result"; for {"integral": 30} it stores 30 and shows "我的GO积分: 30". Errors are only
     * logged and the spinner is not touched.
     */
    public void getUserIntegral() {

        MyLog.i(this, "getUserIntegral call……");

        String urlWithParams = ConfigUtil.my_integral+"/"+UserInfoSPUtil.getUserId(getActivity());
        RequestManager.get(urlWithParams, this, new RequestListener() {
            @Override
            public void requestSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int integral = jsonObject.getInt("integral");
                    UserInfoSPUtil.put(getActivity(), "integral", integral);
                    // The text view is null only before initView has run.
                    if (mUJiFenTv != null) {
                        mUJiFenTv.setText("我的GO积分: " + integral);
                        MyLog.i(this, "我的GO积分: " + integral);
                    } else {
                        MyLog.i(this, "mUJiFenTv==null");
                    }
                } catch (Exception e) {
                    MyLog.e(this, "getUserIntegral出错");
                }
            }

            @Override
            public void requestError(VolleyError e) {
                MyLog.e(this, "getUserIntegral出错");
            }
        });
    }

    /**
     * A nonzero uid counts as signed in: the name is preferred, the phone is the fallback, and if
     * both are empty the name text is left as it was. A uid of 0 shows the login prompt. The
     * points line and head image are set in every case.
     */
    private void setUserBaseInfo(UserBaseInfo userInfo) {
        MyLog.i(this, "setUserBaseInfo");
        if (userInfo.uid != 0) {
            if (!TextUtils.isEmpty(userInfo.uname)) {
                mUNameTv.setText(userInfo.uname);
            } else if (!TextUtils.isEmpty(userInfo.phone)) {
                mUNameTv.setText(userInfo.phone);
            }
        } else {//没有登陆
            MyLog.i(this,"未登录……");
            mUNameTv.setText(R.string.loginAndregister);
        }
        mUJiFenTv.setText("我的GO积分: " + userInfo.integral);
        ComUtils.loadHeadImg(userInfo.headimg, mUHeadImg);
    }

    /**
     * Resets the shown fields to their defaults without any request, then recomputes the badges
     * from storage, so they disappear only if the stored count and flags have been cleared
     * elsewhere.
     */
    private void clearUserLogin() {
        MyLog.i(this, "退出登录返回成功");
        mUNameTv.setText(R.string.loginAndregister);
        mUJiFenTv.setText(R.string.wode_wodejifen);
        mUHeadImg.setImageResource(R.mipmap.morentouxiang);

        updateMsgCount();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both codes must match; a plain back press or any other result leaves the page unchanged.
        if (requestCode == REQUEST_CODE_USER_INFO&& resultCode==RESULT_CODE_USER_INFO) {
            MyLog.i(this, "修改个人信息后返回...");
            initData();
        }
    }


    /**
     * Runs on the main thread, so the new Handler uses the main looper, and initData runs 500 ms
     * after the event instead of at once.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDataAfterLogin(LoginEvent loginEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        }, 500);
    }

    /**
     * Unlike the token-error handler, this reset happens immediately, with no delay.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearUserLoginOnExit(ExitLoginEvent exitLoginEvent) {
        clearUserLogin();
    }

    /**
     * The points request goes out 200 ms after the check-in event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIntegralAfterCheckIn(QianDaoEvent qianDaoEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserIntegral();
            }
        }, 200);
    }

    /**
     * The points request goes out 500 ms after the lottery event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIntegralAfterLottery(GuaJiangEvent guaJiangEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserIntegral();
            }
        }, 500);
    }

    /**
     * The points request goes out 500 ms after the exchange event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshIntegralAfterExchange(DuiHuanSuccessEvent duiHuanSuccessEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                getUserIntegral();
            }
        }, 500);
    }

    /**
     * Recomputes all three badges from storage 200 ms after a push arrives.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMsgCountOnPush(ReceivePushMsgEvent receivePushMsgEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateMsgCount();
            }
        }, 200);
    }

    /**
     * Resets the page to its signed-out look 200 ms after the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clearUserLoginOnTokenError(TokenErrorEvent tokenErrorEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                clearUserLogin();
            }
        }, 200);
    }

    /**
     * Unregistering from EventBus already happens in onDestroyView, so nothing more is released
     * here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
