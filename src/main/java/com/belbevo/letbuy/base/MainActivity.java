/*
 * Hosts the app's four tab pages in a view pager with swiping turned off, so the bottom
 * indicators' click handler is the only way to change page. onCreate sets up translucent system
 * bars, builds the fragments, adapter and indicators, then registers with EventBus, and onDestroy
 * unregisters. The badge on the "我的" tab is recomputed from the stored push-message count on
 * create, on resume, and half a second after each push, login, logout or token-error event.
 * Methods marked @JavascriptInterface are entry points for web page script; most hop to the UI
 * thread to show toasts, post events, open login or help, or share a screenshot through
 * ShareUtils, whose success callback records a social event and posts ShareSuccessEvent. Back must
 * be pressed twice within two seconds to quit.
 */
package com.belbevo.letbuy.base;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.jauker.widget.BadgeView;
import com.belbevo.letbuy.R;
import com.belbevo.letbuy.binFenKui.BinFenKuiFragment;
import com.belbevo.letbuy.constants.StringConstants;
import com.belbevo.letbuy.event.DuiHuanSuccessEvent;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.GuaJiangEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.event.ReceivePushMsgEvent;
import com.belbevo.letbuy.event.ShareSuccessEvent;
import com.belbevo.letbuy.event.TokenErrorEvent;
import com.belbevo.letbuy.utils.ComUtils;
import com.belbevo.letbuy.utils.MyLog;
import com.belbevo.letbuy.utils.ShareUtils;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.view.ChangeColorIconWithTextView;
import com.belbevo.letbuy.view.ForbidScroolViewPager;
import com.belbevo.letbuy.woDe.CameraGuideActivity;
import com.belbevo.letbuy.woDe.HelpActivity;
import com.belbevo.letbuy.woDe.LoginActivity;
import com.belbevo.letbuy.woDe.WoDeFragment;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.social.UMPlatformData;
import com.umeng.analytics.social.UMPlatformData.GENDER;
import com.umeng.analytics.social.UMPlatformData.UMedia;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.update.UmengUpdateAgent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 整个应用的主框架Activity。包含4个Tab。（首页、Gogou、分分葵、我的）
 * 首页fragment：HomeFragment
 * go购页面：GoGouFragment
 * 彬分葵页面：BinFenKuiFragment
 * 我的页面：WoDeFragment
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    /**
     * 切换tab
     */
    private List<Fragment> mTabs = new ArrayList<>();
    /**
     * Holds the four pages by index 0 to 3, which is also the pager position and the indicator
     * index used in onClick; mTabs holds the same objects in the same order and backs the adapter.
     */
    private Fragment[] mFragment = new Fragment[4];
    private FragmentPagerAdapter mAdapter;
    private ForbidScroolViewPager mViewPager;


    /**
     * 底部的Tab指示器
     */
    private List<ChangeColorIconWithTextView> mTabIndicator = new ArrayList<>();


    /**
     * 我的页面下的消息提示
     */
    private BadgeView mBadgeView = null;


    /**
     * 友盟相关：分享
     */
    private ShareUtils mShareUtils;


    /**
     * 登录请求码
     */
    public static final int LOTTERY_LOGIN_REQUESTCODE = 0xDE;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initWindow runs before setContentView so the translucent flags are on the window before
        // the layout is inflated. initDatas must run before setAdapter because it creates
        // mAdapter, and an offscreen limit of 3 keeps all four pages alive, the current one plus
        // three, so switching tabs does not rebuild them.
        super.onCreate(savedInstanceState);
        initWindow();
        setContentView(R.layout.activity_main);
        mViewPager = (ForbidScroolViewPager) findViewById(R.id.id_viewpager);
        mViewPager.setScrollable(false);
        initDatas();
        mViewPager.setAdapter(mAdapter);
        mViewPager.setOffscreenPageLimit(3);
        mShareUtils = new ShareUtils(this);
        UmengUpdateAgent.update(this);
        updateWodeMessagePoint();
        // Registration comes last, after the views updateWodeMessagePoint needs exist, because the
        // subscriber methods below call it.
        EventBus.getDefault().register(this);
    }



    /**
     * On API 19 and up the status and navigation bars become translucent, and the tint manager
     * paints colorPrimaryDark behind the status bar so content drawn under it stays readable; on
     * older versions the window is left unchanged.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 透明导航栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(R.color.colorPrimaryDark));// 通知栏所需颜色
            tintManager.setStatusBarTintEnabled(true);
        }
    }



    /**
     * Each page gets the TabTitle entry at its own index in a Bundle under StringConstants.TITLE,
     * so the array needs at least four entries or the loop throws ArrayIndexOutOfBoundsException.
     */
    private void initDatas() {
        String[] titles = getResources().getStringArray(R.array.TabTitle);
        mFragment[0] = new HomeFragment();
        mFragment[1] = new GoGouFragment();
        mFragment[2] = new BinFenKuiFragment();
        mFragment[3] = new WoDeFragment();
        for (int i = 0; i < mFragment.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString(StringConstants.TITLE, titles[i]);
            mFragment[i].setArguments(bundle);
            mTabs.add(mFragment[i]);
        }
        // getItem hands back the prebuilt instance at that position rather than creating a new
        // fragment, so the arguments set above are the ones each page sees.
        mAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return mTabs.size();
            }

            @Override
            public Fragment getItem(int position) {
                return mTabs.get(position);
            }
        };

        initTabIndicator();
        findViewById(R.id.home_button_saomiao).setOnClickListener(this);
    }


    /**
     * Indicators are stored in the order added, which must match the index used in onClick and the
     * pager positions; the first one is highlighted to match the pager's default item 0.
     */
    private void initTabIndicator() {
        addTabToIndicatorAndAddClickListener(R.id.id_indicator_one,this);
        addTabToIndicatorAndAddClickListener(R.id.id_indicator_two,this);
        addTabToIndicatorAndAddClickListener(R.id.id_indicator_three,this);
        addTabToIndicatorAndAddClickListener(R.id.id_indicator_four,this);
        mTabIndicator.get(0).setIconDown(true);
    }

    private void addTabToIndicatorAndAddClickListener(int viewId, View.OnClickListener listener) {
        ChangeColorIconWithTextView indicator = (ChangeColorIconWithTextView) findViewById(viewId);
        indicator.setOnClickListener(this);
        mTabIndicator.add(indicator);
    }


    /**
     * The scan button is checked first so pressing it leaves the tab highlight alone. For a tab,
     * every indicator is cleared and then only the chosen one is set, and setCurrentItem with
     * smoothScroll false jumps straight to the page without animating through the ones between.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.home_button_saomiao) {
            onSaoMiaoClick();
        } else {
            resetOtherTabs();
            switch (v.getId()) {
                case R.id.id_indicator_one:
                    mTabIndicator.get(0).setIconDown(true);
                    mViewPager.setCurrentItem(0, false);
                    break;
                case R.id.id_indicator_two:
                    mTabIndicator.get(1).setIconDown(true);
                    mViewPager.setCurrentItem(1, false);
                    break;
                case R.id.id_indicator_three:
                    mTabIndicator.get(2).setIconDown(true);
                    mViewPager.setCurrentItem(2, false);
                    break;
                case R.id.id_indicator_four:
                    mTabIndicator.get(3).setIconDown(true);
                    mViewPager.setCurrentItem(3, false);
                    break;
            }
        }
    }

    /**
     * The badge is created lazily the first time the stored count is nonzero, attached to the
     * id_badge view as an 8 dp square dot in its top right; later calls only toggle visibility.
     * With a zero count and no badge yet created, nothing happens.
     */
    public void updateWodeMessagePoint() {
        if (UserDataSPUtil.getUmentMsgCount(MainActivity.this) != 0) {
            if (mBadgeView == null) {
                mBadgeView = new BadgeView(MainActivity.this);
                mBadgeView.setGravity(Gravity.RIGHT | Gravity.TOP);
                mBadgeView.setTargetView(findViewById(R.id.id_badge));
                int BADGE_WIDTH_HEIGHT = ComUtils.dp2px(MainActivity.this, 8);
                mBadgeView.setWidth(BADGE_WIDTH_HEIGHT);
                mBadgeView.setHeight(BADGE_WIDTH_HEIGHT);
            }
            mBadgeView.setVisibility(View.VISIBLE);
        } else {
            if (mBadgeView != null)
                mBadgeView.setVisibility(View.GONE);
        }
    }

    /**
     * Scanning needs a login: a logged-in user goes to CameraGuideActivity, anyone else to
     * LoginActivity, started without a request code, unlike goLogin.
     */
    private void onSaoMiaoClick() {
        if (UserInfoSPUtil.isLogin(MainActivity.this)) {
            startActivity(new Intent(MainActivity.this, CameraGuideActivity.class));
        } else {
            startActivity(new Intent(MainActivity.this, LoginActivity.class));
        }
    }

    private void resetOtherTabs() {
        for (int i = 0; i < mTabIndicator.size(); i++) {
            mTabIndicator.get(i).setIconDown(false);
        }
    }


    /**
     * 兑换结果回调，兑换成功时发送兑换成功事件
     */
    @JavascriptInterface
    public void duihuanResult(final boolean isSuccess, final String msg) {
        // Calls from page script arrive off the main thread, so the toast and the event post are
        // moved onto the UI thread; DuiHuanSuccessEvent is posted only when isSuccess is true,
        // while the message is shown in both cases.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(MainActivity.this, msg, Toast.LENGTH_SHORT).show();
                if (isSuccess)
                    EventBus.getDefault().post(new DuiHuanSuccessEvent());
            }
        });
    }

    @JavascriptInterface
    public void goLogin() {
        // Starts LoginActivity with LOTTERY_LOGIN_REQUESTCODE; onActivityResult below passes every
        // result, this one included, to UMShareAPI and does nothing else with it.
        startActivityForResult(new Intent(MainActivity.this, LoginActivity.class), LOTTERY_LOGIN_REQUESTCODE);
    }


    @JavascriptInterface
    public void updateIntegrail() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyLog.i(this, "updateIntegrail调用了");
                EventBus.getDefault().post(new GuaJiangEvent());
            }
        });
    }


    @JavascriptInterface
    public void shareQQ() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The screenshot is taken inside the UI-thread runnable because shot reads the
                // window's drawing cache.
                Bitmap bitmap = shot(MainActivity.this);
                MyLog.e(this, "shareQQ is called");
                mShareUtils.share(bitmap, SHARE_MEDIA.QQ, umShareListener);
            }
        });
    }


    @JavascriptInterface
    public void shareWEIXIN() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = shot(MainActivity.this);
                MyLog.e(this, "shareWEIXIN is called");
                mShareUtils.share(bitmap, SHARE_MEDIA.WEIXIN, umShareListener);
            }
        });
    }


    @JavascriptInterface
    public void shareWEIBO() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = shot(MainActivity.this);
                MyLog.e(this, "shareWEIBO is called");
                // Weibo goes through SHARE_MEDIA.SINA, which onResult maps to UMedia.SINA_WEIBO
                // for analytics.
                mShareUtils.share(bitmap, SHARE_MEDIA.SINA, umShareListener);
            }
        });
    }


    /**
     * 跳转到帮助页面
     */
    @JavascriptInterface
    public void goHelp() {
        MyLog.e(this, "goHelp()调用了");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(MainActivity.this, HelpActivity.class);
                intent.putExtra("index", 2);
                startActivity(intent);
            }
        });
    }


    /**
     * umeng分享的回调
     */
    private UMShareListener umShareListener = new UMShareListener() {
        // Maps the platform to an analytics medium: SINA gives SINA_WEIBO, QQ gives TENCENT_QQ,
        // and anything else, WEIXIN included, keeps the WEIXIN_FRIENDS default. For example, a
        // share started by shareWEIXIN is reported as WEIXIN_FRIENDS with the stored user id as
        // text.
        @Override
        public void onResult(SHARE_MEDIA platform) {
            Toast.makeText(MainActivity.this, platform + " 分享成功啦", Toast.LENGTH_SHORT).show();
            String userId = "" +UserInfoSPUtil.getUserId(MainActivity.this);
            UMedia umedia = UMedia.WEIXIN_FRIENDS;
            if (platform == SHARE_MEDIA.SINA) {
                umedia = UMedia.SINA_WEIBO;
            } else if (platform == SHARE_MEDIA.QQ) {
                umedia = UMedia.TENCENT_QQ;
            }
            UMPlatformData umdata = new UMPlatformData(umedia, userId);
            umdata.setGender(GENDER.MALE);
            MobclickAgent.onSocialEvent(MainActivity.this, umdata);
            EventBus.getDefault().post(new ShareSuccessEvent());
        }

        // Failed and cancelled shares show nothing and post no event; only onResult notifies other
        // screens.
        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
        }
    };


    /**
     * 将当前页面截图，去掉状态栏并在左下角绘制应用图标
     */
    private Bitmap shot(Activity a) {
        // The crop starts at the status bar height, taken from the top of the visible display
        // frame, and spans the display width by the height minus that bar. For example, on a 1080
        // by 1920 display with a 72 px bar the result is 1080 by 1848. The launcher icon is
        // decoded at half size through inSampleSize 2 and drawn at x 0, y 1848 minus its height,
        // so its bottom edge meets the image's bottom.
        View view = a.getWindow().getDecorView();
        // 允许当前窗口保存缓存信息
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        Bitmap b1 = view.getDrawingCache();

        // 获取状态栏高度
        Rect frame = new Rect();
        a.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = frame.top;

        // 获取屏幕宽和高
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        int height = a.getWindowManager().getDefaultDisplay().getHeight();
        // 加载缩小一半的应用图标
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = false;
        opt.inSampleSize = 2;
        Bitmap ma = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher, opt);
        // 去掉状态栏
        Bitmap b = Bitmap.createBitmap(b1, 0, statusBarHeight, width, height - statusBarHeight);
        Canvas canvas = new Canvas(b);
        int ma_h = ma.getHeight();
        canvas.drawBitmap(ma, 0 , height - statusBarHeight - ma_h, null);

        // 销毁缓存信息
        view.destroyDrawingCache();
        return b;
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarding lets the Umeng share SDK receive results from the platform apps it launched,
        // which is how it comes to invoke umShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }



    /**
     * 2s内点击两次退出应用。
     */
    private long exitTime;
    /**
     * exitTime starts at 0, so the first back press is always more than 2000 ms later and only
     * shows the toast. A second press at 1500 ms passes the check, so the activity finishes, Umeng
     * is told the process is ending, and System.exit stops it; a second press at 2500 ms shows the
     * toast again and restarts the window. Both back branches return true so the key is consumed,
     * and other keys fall through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) {
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {
                finish();
                MobclickAgent.onKillProcess(MainActivity.this);
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * umeng_sdk
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause for Umeng session timing; refreshing the badge here picks up count
        // changes made while other screens were in front.
        MobclickAgent.onResume(this);	//统计时长
        updateWodeMessagePoint();
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);	//统计时长
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate so the bus no longer delivers events to this
        // finished activity.
        EventBus.getDefault().unregister(this);
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    /**
     * 接收到友盟推送信息
     * @param receivePushMsgEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceivePushMsgEvent(ReceivePushMsgEvent receivePushMsgEvent) {
        // The subscriber already runs on the main thread, so this Handler is bound to the main
        // looper and refreshes the badge 500 ms later instead of at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWodeMessagePoint();
            }
        },500);
    }

    /*****************************************账号相关类事件****************************************/
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenErrorEvent(TokenErrorEvent tokenErrorEvent) {
        // Each account event reuses the same delayed badge refresh, since a login, logout or token
        // error can change the stored message count.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWodeMessagePoint();
            }
        },500);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onExitLoginEvent(ExitLoginEvent exitLoginEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWodeMessagePoint();
            }
        },500);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                updateWodeMessagePoint();
            }
        },500);
    }
}
