/*
 * Robolectric tests that start MainActivity against TestBackend and drive it as a user would,
 * covering tab switching, the back-press exit, the home page entries, daily sign-in, the lottery
 * web pages and their JavaScript callbacks, sharing, the account tab and push badges. Each test
 * starts from setUp, which calls TestBackend.get() and then builds a created, resumed
 * MainActivity. Tests mix clicks with direct method calls, posted EventBus events and reflective
 * access to private fields. Loading is asynchronous, so checks on loaded data go through waitUntil
 * or TestBackend.idleFor instead of reading views at once. Tests that need a login pass a user
 * made by TestBackend.newUser or seededUser to logIn.
 */
package com.belbevo.letbuy.base;

import android.content.Intent;
import android.graphics.Rect;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.entity.HomePageData;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.maiLeHui.GOJingCaiActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivitiesActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivityDetailActivity;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.view.ChangeColorIconWithTextView;
import com.belbevo.letbuy.woDe.FadebackActivity;
import com.belbevo.letbuy.woDe.HelpActivity;
import com.belbevo.letbuy.woDe.LoginActivity;
import com.belbevo.letbuy.woDe.SettingsActivity;
import com.belbevo.letbuy.woDe.WoDeXiaoPiaoActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.security.Permission;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {
    /**
     * Tab indicator ids in pager order, so index i of this array is expected to select pager page
     * i.
     */
    private static final int[] TABS = {R.id.id_indicator_one, R.id.id_indicator_two, R.id.id_indicator_three, R.id.id_indicator_four};
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        // setup() runs create, start and resume and makes the activity visible, so its fragments
        // and views exist before any test touches them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns the first fragment of the given type, searching the activity's fragments and then,
     * one level down, the children of added fragments. Deeper nesting is not searched. A missing
     * fragment fails the test with an AssertionError naming the type.
     */
    private <F extends Fragment> F fragment(Class<F> type) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
            // Child fragments are only inspected for fragments that are currently added.
            if (f.isAdded()) {
                for (Fragment child : f.getChildFragmentManager().getFragments()) {
                    if (type.isInstance(child)) {
                        return type.cast(child);
                    }
                }
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String lastUrl(int webViewId) {
        // Reads the last URL Robolectric recorded for that WebView without fetching anything, so
        // tests compare strings or blank the view to about:blank to detect a reload.
        return shadowOf((WebView) main.findViewById(webViewId)).getLastLoadedUrl();
    }

    private Intent next() {
        // Pops the next intent the activity started, or null when none is pending. Each call
        // consumes one launch, so assertions must come in launch order.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Logs a user in as the login screen does: the user is stored and LoginEvent is posted. */
    private UserBaseInfo logIn(UserBaseInfo user) throws Exception {
        // This method only posts the event and idles. The user passed in is returned untouched so
        // callers can read its uid and mytoken.
        EventBus.getDefault().post(new LoginEvent());
        TestBackend.idleFor(600);
        return user;
    }

    @Test
    public void startAndSwitchBetweenTheFourTabs() throws Exception {
        ViewPager pager = (ViewPager) main.findViewById(R.id.id_viewpager);
        // Tab 0 is selected at start, so it is checked without a click. Each later tab is clicked,
        // and then only that indicator may be selected and the pager must show the same index.
        for (int i = 0; i < TABS.length; i++) {
            if (i > 0) {
                click(main, TABS[i]);
            }
            assertEquals(i, pager.getCurrentItem());
            for (int j = 0; j < TABS.length; j++) {
                assertEquals(i == j, ((ChangeColorIconWithTextView) main.findViewById(TABS[j])).isSelected());
            }
        }
        assertEquals("彬分葵", ((TextView) fragment(com.belbevo.letbuy.binFenKui.BinFenKuiFragment.class)
                .getView().findViewById(R.id.tv_title_action)).getText().toString());
        // The scan button is pressed only after a location exists. With no user logged in, it
        // leads to LoginActivity.
        waitUntil(() -> MyApplication.getMyLocation() != null);
        click(main, R.id.home_button_saomiao);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void leaveByPressingBackTwiceWithinTwoSeconds() {
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        // The second press within the window ends the process with System.exit. A temporary
        // SecurityManager turns that exit into a SecurityException carrying the status, so the
        // test survives and can check for status 0.
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            // All other permission checks are allowed. Otherwise the installed manager could deny
            // ordinary operations, including putting the old manager back in finally.
            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            fail("the app did not exit");
        } catch (SecurityException expected) {
            assertEquals("exit 0", expected.getMessage());
        } finally {
            // Restored in finally so that later tests in the same JVM do not inherit the exit
            // trap.
            System.setSecurityManager(old);
        }
        // finish() must already have been called by the time exit was attempted.
        assertTrue(main.isFinishing());
    }

    @Test
    public void loadTheHomePageAndOpenItsEntries() throws Exception {
        // Four market entries mark that the home data has loaded.
        waitUntil(() -> ((LinearLayout) main.findViewById(R.id.home_market_layout)).getChildCount() == 4);
        assertEquals("步步高年货节满100减20", text(R.id.activity_tv1));
        assertEquals("家润多年货节满100减20", text(R.id.activity_tv2));
        assertEquals("沃尔玛年货节满100减20", text(R.id.activity_tv3));
        assertEquals("每日签到", text(R.id.mrqd_yjqd_tv));

        // onclickBannerItem takes a zero-based position: the third banner opens GOJingCaiActivity
        // with bannerId 3.
        fragment(HomeFragment.class).onclickBannerItem(2);
        Intent banner = next();
        assertEquals(GOJingCaiActivity.class.getName(), banner.getComponent().getClassName());
        assertEquals(3, banner.getIntExtra("bannerId", -1));
        click(main, R.id.activity_img1);
        Intent act = next();
        assertEquals(MarketActivityDetailActivity.class.getName(), act.getComponent().getClassName());
        assertEquals(1, act.getIntExtra("actId", -1));
        ((LinearLayout) main.findViewById(R.id.home_market_layout)).getChildAt(1).performClick();
        assertEquals(2, ((PosterModel) next().getSerializableExtra("posterModel")).id);
        click(main, R.id.more);
        assertEquals(MarketActivitiesActivity.class.getName(), next().getComponent().getClassName());
        // Without a login, the receipts shortcut goes to LoginActivity. The same click after login
        // opens WoDeXiaoPiaoActivity.
        click(main, R.id.convenient_wdxp);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.image_title_left);
        assertEquals(FadebackActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.image_title_right);
        assertEquals(HelpActivity.class.getName(), next().getComponent().getClassName());

        UserBaseInfo user = logIn(TestBackend.newUser(main));
        // The sign-in is made directly on the backend, not through the UI, so the label can change
        // only after a reload.
        assertEquals(1, new JSONObject(TestBackend.fetch(ConfigUtil.everyday_signed + "/" + user.uid + "/" + user.mytoken, null)).getInt("result"));
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.main_fragment_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil(() -> "已签到".equals(text(R.id.mrqd_yjqd_tv)));
        click(main, R.id.convenient_wdxp);
        assertEquals(WoDeXiaoPiaoActivity.class.getName(), next().getComponent().getClassName());

        // Clearing the stored user and posting ExitLoginEvent mirrors a logout, so the label must
        // return to its signed-out text.
        UserInfoSPUtil.clear(main);
        EventBus.getDefault().post(new ExitLoginEvent());
        waitUntil(() -> "每日签到".equals(text(R.id.mrqd_yjqd_tv)));

        HomeFragment home = fragment(HomeFragment.class);
        // The backend's home JSON is edited in place. The original banner array is kept and a deep
        // copy is installed, so the edits below never touch the saved array, and finally puts the
        // original back for other tests.
        JsonObject data = ReflectionHelpers.getField(TestBackend.running(), "data");
        JsonArray saved = data.getAsJsonArray("banners");
        JsonArray banners = saved.deepCopy();
        data.add("banners", banners);
        try {
            // With the third banner removed, only two remain. Position 2 is then out of range, and
            // clicking it must start nothing.
            banners.remove(2);
            home.doReFreshData();
            waitUntil(() -> ReflectionHelpers.<HomePageData>getField(home, "homePageData").banner.size() == 2);
            home.onclickBannerItem(2);
            assertNull(next());
            // A banner whose id is not a number leaves homePageData null after the refresh. Clicks
            // on the activity image and on banner 0 must then start no activity.
            banners.add(JsonParser.parseString("{\"id\":\"x\"}"));
            home.doReFreshData();
            waitUntil(() -> ReflectionHelpers.getField(home, "homePageData") == null);
            click(main, R.id.activity_img1);
            home.onclickBannerItem(0);
            assertNull(next());
        } finally {
            data.add("banners", saved);
        }
    }

    @Test
    public void signInForTheDay() throws Exception {
        // Signing in for the day needs a login, so the first press goes to LoginActivity.
        click(main, R.id.button_mrqd);
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        UserBaseInfo user = logIn(TestBackend.newUser(main));
        // After login, the scratch-card page reloads with the user's uid and token. Blanking it
        // afterwards lets a later wait detect the next reload.
        waitUntil(() -> lastUrl(R.id.guaguale_webview).endsWith("/" + user.uid + "/" + user.mytoken));
        ((WebView) main.findViewById(R.id.guaguale_webview)).loadUrl("about:blank");

        click(main, R.id.button_mrqd);
        // The second press signs in and shows a dialog. Its reward image must be the drawable
        // named qiandao_ followed by the backend's point balance, so a balance of 5 would expect
        // qiandao_5.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ImageView reward = (ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.qiandao_fenshu);
        int integral = new JSONObject(TestBackend.fetch(ConfigUtil.my_integral + "/" + user.uid, null)).getInt("integral");
        assertTrue(integral > 0);
        assertEquals(main.getResources().getIdentifier("qiandao_" + integral, "drawable", main.getPackageName()),
                shadowOf(reward.getDrawable()).getCreatedFromResId());
        assertEquals("已签到", text(R.id.mrqd_yjqd_tv));
        waitUntil(() -> ("我的GO积分: " + integral).equals(text(R.id.wode_jifen)));
        // Signing in also refreshes the points line and reloads the scratch-card page.
        waitUntil(() -> lastUrl(R.id.guaguale_webview).startsWith(ConfigUtil.guaguale));
        ShadowDialog.getLatestDialog().findViewById(R.id.qiandao_sure).performClick();

        // A second sign-in on the same day must leave the balance unchanged.
        click(main, R.id.button_mrqd);
        TestBackend.idleFor(300);
        assertEquals(integral, new JSONObject(TestBackend.fetch(ConfigUtil.my_integral + "/" + user.uid, null)).getInt("integral"));
    }

    @Test
    public void lotteryPagesAndTheirBridge() throws Exception {
        // Before login, the scratch-card URL carries uid 0 and an empty token.
        assertEquals(ConfigUtil.guaguale + "/0/", lastUrl(R.id.guaguale_webview));
        main.goLogin();
        assertEquals(LoginActivity.class.getName(), next().getComponent().getClassName());
        // The seeded user has uid 1, as the URLs below show. After login, both lottery pages
        // reload with that uid and the user's token.
        UserBaseInfo user = logIn(TestBackend.seededUser(main));
        waitUntil(() -> (ConfigUtil.duihuanhui + "/1/" + user.mytoken).equals(lastUrl(R.id.duihuanhui_webview)));
        assertEquals(ConfigUtil.guaguale + "/1/" + user.mytoken, lastUrl(R.id.guaguale_webview));

        // The draw is made directly on the backend. Its reply contains the page's JavaScript call
        // share.updateIntegrail(), which the test then makes itself on the activity, as the page's
        // bridge would.
        String scratched = TestBackend.fetch(ConfigUtil.getServerAddress() + "/index.php/lottery/guaguale_draw/1/" + user.mytoken, null);
        assertTrue(scratched, scratched.contains("share.updateIntegrail()"));
        int integral = new JSONObject(TestBackend.fetch(ConfigUtil.my_integral + "/1", null)).getInt("integral");
        ((WebView) main.findViewById(R.id.duihuanhui_webview)).loadUrl("about:blank");
        // The exchange page was blanked just before, so the wait below shows that updateIntegrail
        // reloads it along with the points line.
        main.updateIntegrail();
        waitUntil(() -> ("我的GO积分: " + integral).equals(text(R.id.wode_jifen)));
        waitUntil(() -> lastUrl(R.id.duihuanhui_webview).startsWith(ConfigUtil.duihuanhui));

        ((WebView) main.findViewById(R.id.guaguale_webview)).loadUrl("about:blank");
        // A failed exchange only shows its message. The scratch-card page, blanked beforehand,
        // must not reload.
        main.duihuanResult(false, "积分不足");
        TestBackend.idleFor(700);
        assertEquals("积分不足", toast());
        assertEquals("about:blank", lastUrl(R.id.guaguale_webview));
        // Exchanging item 1 on the backend costs 50 points, as the last wait checks. The success
        // callback then reloads the scratch-card page and the points line.
        String exchanged = TestBackend.fetch(ConfigUtil.getServerAddress() + "/index.php/lottery/duihuanhui_exchange/1/" + user.mytoken + "/1", null);
        assertTrue(exchanged, exchanged.contains("share.duihuanResult(true"));
        main.duihuanResult(true, "兑换成功：5元话费");
        waitUntil(() -> lastUrl(R.id.guaguale_webview).startsWith(ConfigUtil.guaguale));
        waitUntil(() -> ("我的GO积分: " + (integral - 50)).equals(text(R.id.wode_jifen)));

        main.goHelp();
        // The short idle runs before the started intent is read, and HelpActivity must receive
        // index 2.
        TestBackend.idleFor(50);
        Intent help = next();
        assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(2, help.getIntExtra("index", -1));
    }

    @Test
    public void shareTheLotteryScreen() throws Exception {
        // With the third tab shown, a QQ share success must show a toast and load the javascript:
        // URL calling share_success() into both lottery WebViews.
        click(main, R.id.id_indicator_three);
        main.shareQQ();
        waitUntil(() -> "QQ 分享成功啦".equals(toast()));
        waitUntil(() -> "javascript:share_success()".equals(lastUrl(R.id.guaguale_webview))
                && "javascript:share_success()".equals(lastUrl(R.id.duihuanhui_webview)));
    }

    @Test
    public void myAccountSummaryAndEntries() throws Exception {
        // The name line shows the login prompt until someone logs in.
        assertEquals("登录/注册", text(R.id.wode_uname));
        logIn(TestBackend.seededUser(main));
        waitUntil(() -> "小乐".equals(text(R.id.wode_uname)));
        int integral = new JSONObject(TestBackend.fetch(ConfigUtil.my_integral + "/1", null)).getInt("integral");
        assertEquals("我的GO积分: " + integral, text(R.id.wode_jifen));

        // The stored name is overwritten locally. A refresh, invoked through the private listener,
        // must then fetch the profile and store the server's name again.
        UserInfoSPUtil.put(main, "uname", "旧名字");
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) main.findViewById(R.id.wode_refresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(refresh, "mListener")).onRefresh();
        waitUntil(() -> "小乐".equals(UserInfoSPUtil.getUserBaseInfo(main).uname));

        click(main, R.id.wode_xiaopiaojilu_rl);
        assertEquals(WoDeXiaoPiaoActivity.class.getName(), next().getComponent().getClassName());
        click(main, R.id.wode_setting_btn);
        assertEquals(SettingsActivity.class.getName(), next().getComponent().getClassName());
        // The feedback entry is an included item layout, so the click goes to its inner wode_item
        // view.
        main.findViewById(R.id.wode_feedback).findViewById(R.id.wode_item).performClick();
        assertEquals(FadebackActivity.class.getName(), next().getComponent().getClassName());
        assertNotNull(main.findViewById(R.id.wode_uimage));
    }

    @Test
    public void aPushMessageLightsTheBadgesUntilTheMessagesAreOpened() throws Exception {
        logIn(TestBackend.seededUser(main));
        // A custom payload with typeid 1 is delivered as if it came from the push service. Three
        // badges across the window must become visible.
        com.umeng.message.entity.UMessage msg = new com.umeng.message.entity.UMessage();
        msg.custom = "{\"typeid\":1}";
        com.umeng.message.PushAgent.getInstance(main).deliver(main, msg, false);
        waitUntil(() -> TestBackend.views(main.getWindow().getDecorView(), com.jauker.widget.BadgeView.class).stream()
                .filter(b -> b.getVisibility() == View.VISIBLE).count() == 3);
        android.support.v4.app.FragmentManager fm = main.getSupportFragmentManager();
        // findFirst().get() fails the test if the account fragment is missing.
        android.support.v4.app.Fragment wode = fm.getFragments().stream().filter(f -> f instanceof com.belbevo.letbuy.woDe.WoDeFragment).findFirst().get();
        java.util.function.Supplier<Long> shown = () -> TestBackend.views(wode.getView(), com.jauker.widget.BadgeView.class).stream()
                .filter(b -> b.getVisibility() == View.VISIBLE).count();
        // The count is taken before a detach and attach, which rebuilds the fragment's views. Two
        // badges sit inside this fragment, and the same number must show again afterwards.
        long before = shown.get();
        fm.beginTransaction().detach(wode).commitNow();
        fm.beginTransaction().attach(wode).commitNow();
        assertEquals(2, before);
        assertEquals(before, (long) shown.get());
        View decor = main.getWindow().getDecorView();
        // The window is measured and laid out at 480 by 800 so that views get real coordinates.
        // The badge beside id_badge must sit inside the fourth tab, to the right of and above its
        // centre.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        Rect tab = new Rect();
        Rect dot = new Rect();
        main.findViewById(R.id.id_indicator_four).getGlobalVisibleRect(tab);
        TestBackend.views((View) main.findViewById(R.id.id_badge).getParent(), com.jauker.widget.BadgeView.class).get(0).getGlobalVisibleRect(dot);
        assertTrue(tab + " " + dot, tab.contains(dot) && dot.centerX() > tab.centerX() && dot.centerY() < tab.centerY());
        // One unread push message is counted. Opening the message screen resets the count to zero,
        // and opening receipts clears the receipt-message flag.
        assertEquals(1, com.belbevo.letbuy.utils.UserDataSPUtil.getUmentMsgCount(main));
        click(main, R.id.wode_msg_btn);
        assertEquals(com.belbevo.letbuy.woDe.WodeXiaoXiActivity.class.getName(), next().getComponent().getClassName());
        assertEquals(0, com.belbevo.letbuy.utils.UserDataSPUtil.getUmentMsgCount(main));
        click(main, R.id.wode_xiaopiaojilu_rl);
        assertEquals(false, com.belbevo.letbuy.utils.UserDataSPUtil.get(main, "has_xiao_piao_msg", false));

        PushAgent push = PushAgent.getInstance(main);
        // setPushAlias registers the logged-in uid, 1, as the push alias. Pressing exit on a
        // SettingsActivity must remove it.
        MyApplication.getContext().setPushAlias();
        assertEquals("1", TestBackend.alias(push));
        click(Robolectric.buildActivity(SettingsActivity.class).setup().get(), R.id.login_exit_btn);
        waitUntil(() -> TestBackend.alias(push) == null);

        logIn(TestBackend.seededUser(main));
        MyApplication.getContext().setPushAlias();
        // With a stored token the server rejects, the sign-in request must clear the push alias
        // and show the re-login message.
        UserInfoSPUtil.put(main, "mytoken", "expired");
        click(main, R.id.button_mrqd);
        waitUntil(() -> TestBackend.alias(push) == null);
        assertEquals("token错误，请重新登录", toast());
    }
}
