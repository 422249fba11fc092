/*
 * Drives the app's personal-area screens under Robolectric against TestBackend: receipts, prizes,
 * favourites, messages, the receipt camera and upload, settings, feedback, help and the FAQ. Each
 * test builds an activity, finds list rows through list, row and text, and then checks shown text,
 * visibility or the intent the screen started. list and row wait until the RecyclerView has bound
 * a holder, because rows appear only once data has loaded. Tests that reach failure paths call
 * TestBackend.stop and later TestBackend.running, so the backend is live again for the steps that
 * follow.
 */
package com.belbevo.letbuy.woDe;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.entity.PosterModel;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.event.ExitLoginEvent;
import com.belbevo.letbuy.maiLeHui.ChaoShiActivity;
import com.belbevo.letbuy.maiLeHui.MarketActivityDetailActivity;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.FileUtil;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.belbevo.letbuy.utils.fileupload.UploadServiceBroadcastReceiver;

import com.jude.easyrecyclerview.EasyRecyclerView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.clickInLatestDialog;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.type;
import static com.belbevo.letbuy.TestBackend.views;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RecordsAndSupportJobsTest {

    /**
     * Runs before every test; the value TestBackend.get returns is dropped, so only the call
     * itself matters here.
     */
    @Before
    public void setUp() throws Exception {
        TestBackend.get();
    }

    /**
     * The id recyclerView can name a wrapper such as the EasyRecyclerView that refreshOffline
     * casts to, so this takes the first RecyclerView that views finds under it.
     */
    private static RecyclerView list(Activity a) {
        return views(a.findViewById(R.id.recyclerView), RecyclerView.class).get(0);
    }

    /**
     * The lookup is done twice because the lambda only tests it; a position that is off screen
     * stays null until the list has been scrolled to it.
     */
    private static View row(RecyclerView list, int position) throws Exception {
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * If the id is missing from the row, findViewById gives null and getText throws a
     * NullPointerException.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void viewMyReceiptsAndTheirPictures() throws Exception {
        // The assertions below rely on the seeded user's receipts: row 0 was rejected for a blurry
        // receipt and row 1 was approved with two pictures.
        TestBackend.seededUser(RuntimeEnvironment.getApplication());
        WoDeXiaoPiaoActivity a = Robolectric.buildActivity(WoDeXiaoPiaoActivity.class).setup().get();
        RecyclerView list = list(a);
        View failed = row(list, 0), passed = row(list, 1);
        assertTrue(text(failed, R.id.upload_tip).endsWith("未通过审核"));
        assertEquals("小票不清晰", text(failed, R.id.xiaopiao_item_reason_tv));
        assertTrue(text(passed, R.id.upload_tip).endsWith("已经通过审核"));
        assertEquals("获得20积分", text(passed, R.id.xiaopiao_item_reason_tv));
        assertEquals(2, ((LinearLayout) passed.findViewById(R.id.scrollview_content)).getChildCount());
        assertEquals(11, list.getAdapter().getItemCount());
        // With the backend stopped, scrolling to the last item asks for the next page, and that
        // request fails into the retry footer.
        TestBackend.stop();
        list.scrollToPosition(10);
        // A one-slot array lets the lambda, which can only capture effectively final locals, hand
        // back the retry view it found.
        TextView[] retry = new TextView[1];
        waitUntil(() -> (retry[0] = views(list, TextView.class).stream()
                .filter(t -> "加载失败，点击重试".contentEquals(t.getText())).findFirst().orElse(null)) != null);
        // The backend must be running again before the retry tap, or the retry fails just as the
        // first attempt did; after it succeeds the count grows from 11 to 13.
        TestBackend.running();
        retry[0].performClick();
        waitUntil(() -> list.getAdapter().getItemCount() == 13);
        list.scrollToPosition(12);
        // Scrolling to the new end shows the no-more footer, so no further page is loaded.
        waitUntil(() -> views(list, TextView.class).stream().anyMatch(t -> "没有更多了".contentEquals(t.getText())));
        // Scrolling back to the top rebinds row 1, so the row helper can find it and its second
        // picture can be tapped.
        list.scrollToPosition(0);
        ((LinearLayout) row(list, 1).findViewById(R.id.scrollview_content)).getChildAt(1).performClick();
        Intent photos = shadowOf(a).getNextStartedActivity();
        assertEquals(XiaoPiaoPhotoViewActivity.class.getName(), photos.getComponent().getClassName());
        // The started intent is replayed into a new activity to show that the viewer opens on the
        // tapped picture, index 2 of 2.
        XiaoPiaoPhotoViewActivity view = Robolectric.buildActivity(XiaoPiaoPhotoViewActivity.class, photos).setup().get();
        assertEquals("--2/2--", ((TextView) view.findViewById(R.id.image_index)).getText().toString());
    }

    @Test
    public void viewMyPrizesAndCallCustomerService() throws Exception {
        TestBackend.seededUser(RuntimeEnvironment.getApplication());
        WoDeJiangPinActivity a = Robolectric.buildActivity(WoDeJiangPinActivity.class).setup().get();
        RecyclerView list = list(a);
        // The seeded prizes come in a fixed order: unclaimed, claimed, expired.
        View unclaimed = row(list, 0), claimed = row(list, 1), expired = row(list, 2);
        assertTrue(text(unclaimed, R.id.jiangpin_tips).contains("请联系客服领取"));
        assertTrue(text(claimed, R.id.jiangpin_tips).endsWith("已领取"));
        assertTrue(text(expired, R.id.jiangpin_tips).endsWith("已过期"));
        assertEquals(View.VISIBLE, claimed.findViewById(R.id.jiangpin_shuoming_linear).getVisibility());
        unclaimed.findViewById(R.id.jiangpin_kefu).performClick();
        // The customer-service button opens the dialer with ACTION_DIAL and does not place a call
        // itself.
        assertEquals(Intent.ACTION_DIAL, shadowOf(a).getNextStartedActivity().getAction());
        // The activity is its own refresh listener, so it is passed both as the screen and as the
        // listener.
        refreshOffline(a, a);
    }

    @Test
    public void viewAndOpenMyFavourites() throws Exception {
        UserBaseInfo user = TestBackend.newUser(RuntimeEnvironment.getApplication());
        // Favourites activity 3 through collect and poster 2 through shop_collect; the screen
        // lists the poster first, as the two intents checked below show.
        TestBackend.fetch(ConfigUtil.collect + "/" + user.uid + "/3", null);
        TestBackend.fetch(ConfigUtil.shop_collect + "/" + user.uid + "/2", null);
        WoDeShouCangActivity a = Robolectric.buildActivity(WoDeShouCangActivity.class).setup().get();
        RecyclerView list = list(a);
        View poster = row(list, 0), activity = row(list, 1);
        assertEquals("促销海报", text(poster, R.id.shoucang_type_tv));
        assertEquals("优惠活动", text(activity, R.id.shoucang_type_tv));
        poster.performClick();
        Intent posters = shadowOf(a).getNextStartedActivity();
        assertEquals(ChaoShiActivity.class.getName(), posters.getComponent().getClassName());
        assertEquals(2, ((PosterModel) posters.getSerializableExtra("posterModel")).id);
        activity.performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MarketActivityDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("actId", -1));
        refreshOffline(a, a);
    }

    /** Pulls to refresh with the backend stopped: the empty view shows. */
    private static void refreshOffline(Activity a, SwipeRefreshLayout.OnRefreshListener screen) throws Exception {
        // Stopping the backend first makes the refresh fail, and that failure is what brings up
        // the empty view.
        TestBackend.stop();
        screen.onRefresh();
        waitUntil(() -> ((EasyRecyclerView) a.findViewById(R.id.recyclerView)).getEmptyView().getVisibility() == View.VISIBLE);
        TestBackend.running();
    }

    @Test
    public void viewMyMessages() throws Exception {
        TestBackend.seededUser(RuntimeEnvironment.getApplication());
        WodeXiaoXiActivity a = Robolectric.buildActivity(WodeXiaoXiActivity.class).setup().get();
        RecyclerView list = list(a);
        // Rows 0 and 2 hold different message types, so both kinds of label are checked.
        assertEquals("小票消息", text(row(list, 0), R.id.msg_type));
        assertEquals("系统消息", text(row(list, 2), R.id.msg_type));
        assertEquals("欢迎使用Let's购", text(row(list, 2), R.id.msg_content));
    }

    /** The camera focuses and takes the picture that a tap on the shutter asked for. */
    private static void focus(CustomerCameraActivity cam) {
        // This reads the private field named camera by reflection, so renaming that field breaks
        // the helper at run time.
        Camera camera = ReflectionHelpers.getField(cam, "camera");
        shadowOf(camera).invokeAutoFocusCallback(true, camera);
    }

    /**
     * A shutter tap on its own takes no photo; the photo arrives only once focus succeeds, so this
     * helper does both.
     */
    private static void shoot(CustomerCameraActivity cam) {
        click(cam, R.id.xiaopiao_paizhao);
        focus(cam);
    }

    @Test
    public void photographReceiptsAndUploadThem() throws Exception {
        UserBaseInfo user = TestBackend.newUser(RuntimeEnvironment.getApplication());
        CameraGuideActivity guide = Robolectric.buildActivity(CameraGuideActivity.class).setup().get();
        click(guide, R.id.camera_guide_start_btn);
        Intent open = shadowOf(guide).getNextStartedActivity();
        CustomerCameraActivity cam = Robolectric.buildActivity(CustomerCameraActivity.class, open).setup().get();
        // Tapping preview before any photo exists only shows a toast.
        click(cam, R.id.xiaopiao_top_imgpreview);
        assertEquals("请先拍摄小票^_^", toast());

        shoot(cam);
        TextView wancheng = (TextView) cam.findViewById(R.id.xiaopiao_wancheng_tv);
        assertEquals(View.VISIBLE, wancheng.getVisibility());
        assertEquals("继续拍照", ((TextView) cam.findViewById(R.id.xiaopiao_paizhao)).getText().toString());
        // Retake drops the current shot and hides the done button until the next photo.
        click(cam, R.id.xiaopiao_chongpai_tv);
        assertEquals(View.INVISIBLE, wancheng.getVisibility());
        shoot(cam);
        // After a photo, the shutter button reads continue; tapping it moves on to segment 2.
        click(cam, R.id.xiaopiao_paizhao);
        assertEquals("小票片段2", ((TextView) cam.findViewById(R.id.xiaopiao_top_title)).getText().toString());
        shoot(cam);
        click(cam, R.id.xiaopiao_top_imgpreview);
        Intent preview = shadowOf(cam).getNextStartedActivity();
        // Two photos were kept, the one after the retake and the one in segment 2, so the preview
        // gets two paths.
        assertEquals(2, preview.getStringArrayListExtra("picPaths").size());
        // These rounds push the count up to the 18-photo cap, after which a shutter tap only shows
        // the limit toast.
        for (int i = 2; i < 18; i++) {
            shoot(cam);
            click(cam, R.id.xiaopiao_paizhao);
        }
        click(cam, R.id.xiaopiao_paizhao);
        assertEquals("每次最多上传18张小票", toast());

        click(cam, R.id.xiaopiao_wancheng_tv);
        clickInLatestDialog("上传");
        // The upload is asynchronous, so the test polls the first page of the user's receipts
        // until the new one appears with status 0.
        waitUntil(() -> TestBackend.fetch(ConfigUtil.receipt_mine + "/" + user.uid + "/10/0", null).contains("\"status\":0"));
        // Counts the picture URLs: 18 occurrences of /uploads/ split the JSON into 19 parts, hence
        // the minus one.
        assertEquals(18, TestBackend.fetch(ConfigUtil.receipt_mine + "/" + user.uid + "/10/0", null).split("/uploads/").length - 1);
        TestBackend.idleFor(2500);
        clickInLatestDialog("确定");
        // Confirming the finished dialog opens the user's receipt list, where the new upload is
        // shown waiting for review.
        assertEquals(WoDeXiaoPiaoActivity.class.getName(), shadowOf(cam).getNextStartedActivity().getComponent().getClassName());
        WoDeXiaoPiaoActivity mine = Robolectric.buildActivity(WoDeXiaoPiaoActivity.class).setup().get();
        assertTrue(text(row(list(mine), 0), R.id.upload_tip).endsWith("请耐心等待审核结果"));

        // A stale token makes the next upload fail authentication, which this second half of the
        // test checks.
        UserInfoSPUtil.put(cam, "mytoken", "stale");
        CustomerCameraActivity again = Robolectric.buildActivity(CustomerCameraActivity.class, open).setup().get();
        // Posts UPLOAD_START and then reports a completed upload to the private receiver by hand;
        // once the main looper has run, the latest dialog must be closed.
        again.mHandler.sendEmptyMessage(CustomerCameraActivity.UPLOAD_START);
        ReflectionHelpers.<UploadServiceBroadcastReceiver>getField(again, "uploadReceiver").onCompleted("u", 200, "{\"result\":0}".getBytes());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        shoot(again);
        click(again, R.id.xiaopiao_wancheng_tv);
        clickInLatestDialog("上传");
        // With the stale token, the screen finishes, opens LoginActivity and clears the login.
        waitUntil(again::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertFalse(UserInfoSPUtil.isLogin(again));
    }

    @Test
    public void settingsKeepThePushSwitchAndLogOut() throws Exception {
        TestBackend.newUser(RuntimeEnvironment.getApplication());
        SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        SwitchCompat push = (SwitchCompat) s.findViewById(R.id.settings_push_switch);
        // The push switch starts on for a new user.
        assertTrue(push.isChecked());
        push.performClick();
        // The switch state is read from UserDataSPUtil only after the back key, and the fresh
        // activity below must show it as off.
        s.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(false, UserDataSPUtil.get(s, "isPush", true));

        s = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertFalse(((SwitchCompat) s.findViewById(R.id.settings_push_switch)).isChecked());
        click(s, R.id.settings_checkupdate_tv);
        // The update check is asynchronous, so the test polls the toast.
        waitUntil(() -> "已是最新".equals(toast()));
        click(s, R.id.settings_mianzeshenming_tv);
        assertEquals(MianZeShenMingActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());

        // Puts a file in the receipt photo folder so the test can see that logout deletes the
        // folder.
        File photos = new File(FileUtil.getXiaoPiaoImageFilePath());
        photos.mkdirs();
        new File(photos, "1.jpg").createNewFile();
        // Unregistering in finally keeps a failed click from leaving this subscriber on the
        // default EventBus for later tests.
        TestBackend.Events events = new TestBackend.Events();
        EventBus.getDefault().register(events);
        try {
            assertEquals(View.VISIBLE, s.findViewById(R.id.login_exit_btn).getVisibility());
            click(s, R.id.login_exit_btn);
        } finally {
            EventBus.getDefault().unregister(events);
        }
        assertFalse(UserInfoSPUtil.isLogin(s));
        assertFalse(photos.exists());
        assertTrue(events.has(ExitLoginEvent.class));
        assertEquals("退出登录成功", toast());
    }

    @Test
    public void sendFeedback() throws Exception {
        FadebackActivity f = Robolectric.buildActivity(FadebackActivity.class).setup().get();
        // The text with spaces is 4 characters long, below the 5-character minimum, so submitting
        // it gives the length toast.
        type(f, R.id.fb_content_edit, " 太慢 ");
        click(f, R.id.fb_submit_btn);
        assertEquals("反馈内容不能少于5个字", toast());
        // Seven characters pass the length check; the contact field is checked next.
        type(f, R.id.fb_content_edit, "扫码上传太慢了");
        click(f, R.id.fb_submit_btn);
        assertEquals("联系方式不能为空", toast());
        type(f, R.id.fb_contact_edit, "13800000009");
        click(f, R.id.fb_submit_btn);
        waitUntil(f::isFinishing);
        assertEquals("反馈成功", toast());
        // The submitted content must be the last feedback the running backend recorded.
        assertEquals("扫码上传太慢了", TestBackend.running().getFeedback().get(TestBackend.running().getFeedback().size() - 1).get("content").getAsString());
    }

    @Test
    public void readTheHelpPagesAndFaqAndCallTheHotline() throws Exception {
        // The index extra 2 picks the third of the four tabs.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), HelpActivity.class).putExtra("index", 2);
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class, open).setup().get();
        android.support.design.widget.TabLayout tabs = (android.support.design.widget.TabLayout) help.findViewById(R.id.help_tabs);
        assertEquals(4, tabs.getTabCount());
        assertEquals("得积分", tabs.getTabAt(tabs.getSelectedTabPosition()).getText().toString());
        ((android.support.v4.view.ViewPager) help.findViewById(R.id.help_viewpager)).setCurrentItem(0);
        TestBackend.idleFor(50);
        // Switching to page 0 makes its web view load ConfigUtil.gojifen; idling 50 ms lets the
        // page change take effect first.
        assertEquals(ConfigUtil.gojifen, shadowOf((android.webkit.WebView) help.findViewById(R.id.letsgou_webview)).getLastLoadedUrl());

        ChangJianYiWenActivity faq = Robolectric.buildActivity(ChangJianYiWenActivity.class).setup().get();
        RecyclerView faqs = (RecyclerView) faq.findViewById(R.id.recyclerView);
        View first = row(faqs, 0);
        assertEquals(View.GONE, first.findViewById(R.id.changjianyiwen_answer_rl).getVisibility());
        first.findViewById(R.id.changjianyiwen_arrow_iv).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.changjianyiwen_answer_rl).getVisibility());
        assertTrue(text(first, R.id.changjianyiwen_answer_tv).startsWith("每日签到"));
        // Rebinding the same holder to position 1 collapses it, and binding it back to 0 expands
        // it again, so the expanded state belongs to the position, not the view holder.
        RecyclerView.ViewHolder reused = faqs.findViewHolderForAdapterPosition(0);
        faqs.getAdapter().bindViewHolder(reused, 1);
        assertEquals(View.GONE, first.findViewById(R.id.changjianyiwen_answer_rl).getVisibility());
        faqs.getAdapter().bindViewHolder(reused, 0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.changjianyiwen_answer_rl).getVisibility());

        KeFuReXianActivity hotline = Robolectric.buildActivity(KeFuReXianActivity.class).setup().get();
        click(hotline, R.id.kefurenxian_call_tv);
        Intent dial = shadowOf(hotline).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0000-55501234", dial.getDataString());
    }
}
