/*
 * Drives the personal-info screens against the test backend for a freshly created user. It edits
 * nickname, sex, birthday and email through dialogs and popups, replaces the avatar through pick,
 * crop and upload, binds and unbinds QQ, and changes the password, the bound phone and the
 * address. Where it can, each change is checked in the stored profile, on the reopened screen and
 * in what the backend returns or serves. Clicks return before the network reply, so each step
 * waits on a toast, a stored value or a finishing activity.
 */
package com.belbevo.letbuy.woDe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.base.CutActivity;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.BitmapUtil;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.utils.FileUtil;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.clickInLatestDialog;
import static com.belbevo.letbuy.TestBackend.confirmLatestPopup;
import static com.belbevo.letbuy.TestBackend.inLatestDialog;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.type;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PersonalInfoJobsTest {
    private UserBaseInfo user;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        // Each test gets a new backend user, and the assertions compare against that user's phone
        // and uid.
        user = TestBackend.newUser(RuntimeEnvironment.getApplication());
    }

    /**
     * Each info row is a layout holding a gerenxinxi_rightTextView; searching inside the row picks
     * that row's value text rather than the first match on the screen.
     */
    private static TextView row(Activity a, int rowId) {
        return (TextView) a.findViewById(rowId).findViewById(R.id.gerenxinxi_rightTextView);
    }

    private static GeRenXinXiActivity open() {
        return Robolectric.buildActivity(GeRenXinXiActivity.class).setup().get();
    }

    @Test
    public void changeNicknameSexBirthdayAndEmailThenSeeThemAgain() throws Exception {
        GeRenXinXiActivity info = open();
        assertEquals(user.phone, row(info, R.id.gerenxinxi_shoujihao).getText().toString());
        // The account row shows the uid prefixed with GO, e.g. GO42 for uid 42.
        assertEquals("GO" + user.uid, row(info, R.id.gerenxinxi_zhanghao).getText().toString());

        row(info, R.id.gerenxinxi_nicheng).performClick();
        inLatestDialog(EditText.class).get(0).setText("小 乐乐");
        clickInLatestDialog("确定");
        // Waits for both the success toast and the stored nickname, with its inner space kept.
        waitUntil(() -> "修改成功".equals(toast()) && "小 乐乐".equals(UserInfoSPUtil.getUserBaseInfo(info).uname));

        row(info, R.id.gerenxinxi_xingbie).performClick();
        // The second radio button maps to sex 2, which the reopened screen shows as 女.
        inLatestDialog(RadioButton.class).get(1).setChecked(true);
        clickInLatestDialog("确定");
        waitUntil(() -> UserInfoSPUtil.getUserBaseInfo(info).sex == 2);

        row(info, R.id.gerenxinxi_shengri).performClick();
        // Confirming the date popup without moving its wheels picks today; the date is stored as
        // yyyyMMdd and shown as yyyy-MM-dd on reopening.
        confirmLatestPopup();
        String today = TimeUtil.getStringFromTime(new Date(), "yyyyMMdd");
        waitUntil(() -> today.equals(UserInfoSPUtil.getUserBaseInfo(info).birthday));

        row(info, R.id.gerenxinxi_email).performClick();
        inLatestDialog(EditText.class).get(0).setText("le@example.com");
        clickInLatestDialog("确定");
        waitUntil(() -> "le@example.com".equals(UserInfoSPUtil.getUserBaseInfo(info).email));

        GeRenXinXiActivity again = open();
        assertEquals("小 乐乐", row(again, R.id.gerenxinxi_nicheng).getText().toString());
        assertEquals("女", row(again, R.id.gerenxinxi_xingbie).getText().toString());
        assertEquals(TimeUtil.getStringFromTime(new Date(), "yyyy-MM-dd"), row(again, R.id.gerenxinxi_shengri).getText().toString());
        assertEquals("le@example.com", row(again, R.id.gerenxinxi_email).getText().toString());
        String server = TestBackend.fetch(ConfigUtil.user_info + "/" + user.uid, null);
        // The server record must hold the new nickname, sex 2 and the birthday in its yyyyMMdd
        // form.
        assertTrue(server, server.contains("\"uname\":\"小 乐乐\"") && server.contains("\"sex\":2") && server.contains(today));
    }

    @Test
    public void changeTheAvatarByPickingCroppingAndUploading() throws Exception {
        GeRenXinXiActivity info = open();
        // A 120×80 green PNG is written to the cache directory so that a file URI can be returned
        // as the picked image.
        File picked = new File(info.getCacheDir(), "picked.png");
        Bitmap b = Bitmap.createBitmap(120, 80, Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.GREEN);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(info, R.id.gerenxinxi_headimage);
        // The head image click starts a gallery pick for a result; the same pick intent is
        // answered twice below.
        Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        Uri gallery = Uri.parse("content://media/external/images/media/7");
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(gallery));
        // For a content URI, the next activity receives the URI path under KEY_BITMAP_URL.
        assertEquals(gallery.getPath(), shadowOf(info).getNextStartedActivityForResult().intent.getStringExtra(GeRenXinXiActivity.KEY_BITMAP_URL));
        // Answering with the file URI instead leads to the crop activity, whose intent is taken
        // next.
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        Intent cutIntent = shadowOf(info).getNextStartedActivityForResult().intent;
        CutActivity cut = Robolectric.buildActivity(CutActivity.class, cutIntent).setup().get();
        // The crop screen gets 50 ms of idle time after setup before its confirm button is
        // clicked, and that click must then finish it.
        TestBackend.idleFor(50);
        click(cut, R.id.image_title_right);
        assertTrue(cut.isFinishing());
        // Delivering RESULT_OK from the crop to the info screen starts the upload; the result
        // intent carries no extras.
        shadowOf(info).receiveResult(cutIntent, Activity.RESULT_OK, new Intent());

        waitUntil(() -> "修改成功".equals(toast()));
        String headimg = UserInfoSPUtil.getUserBaseInfo(info).headimg;
        // The stored headimg is a server path under /uploads/; joined to the server address, it
        // must be served with status 200.
        assertTrue(headimg, headimg.startsWith("/uploads/"));
        HttpURLConnection served = (HttpURLConnection) new URL(ConfigUtil.getServerAddress() + headimg).openConnection();
        assertEquals(200, served.getResponseCode());

        // The cropped file saved locally must be square, and its side is the width both image
        // views are expected to show.
        Bitmap cropped = BitmapUtil.getLoacalBitmap(FileUtil.getHeadImgFilePath());
        assertEquals(cropped.getWidth(), cropped.getHeight());
        int side = cropped.getWidth();
        ImageView avatar = (ImageView) open().findViewById(R.id.gerenxinxi_headimage);
        waitUntil(() -> avatar.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == side);

        // The full-size viewer gets the absolute image URL in the headimg extra.
        Intent full = new Intent(info, HeadPhotoViewActivity.class).putExtra("headimg", ConfigUtil.getServerAddress() + headimg);
        ImageView big = (ImageView) Robolectric.buildActivity(HeadPhotoViewActivity.class, full).setup().get()
                .findViewById(R.id.head_photoview_headimg);
        waitUntil(() -> big.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) big.getDrawable()).getBitmap().getWidth() == side);
    }

    @Test
    public void bindAndUnbindQq() throws Exception {
        GeRenXinXiActivity info = open();
        TextView qq = (TextView) info.findViewById(R.id.gerenxinxi_qq_tv);
        assertEquals("未绑定", qq.getText().toString());
        // Tapping the unbound QQ label binds at once, while tapping it when bound asks for
        // confirmation first.
        click(info, R.id.gerenxinxi_qq_tv);
        waitUntil(() -> "已绑定".equals(qq.getText().toString()));
        assertEquals(1, UserInfoSPUtil.getUserBaseInfo(info).is_qq);

        click(info, R.id.gerenxinxi_qq_tv);
        clickInLatestDialog("确定");
        waitUntil(() -> "未绑定".equals(qq.getText().toString()));
        assertEquals(0, UserInfoSPUtil.getUserBaseInfo(info).is_qq);
    }

    @Test
    public void changeThePassword() throws Exception {
        ChangePassWordActivity pw = Robolectric.buildActivity(ChangePassWordActivity.class).setup().get();
        // Checks run in order: empty current password, new password length, confirmation mismatch,
        // then the server's check of the current password.
        click(pw, R.id.pw_sure_btn);
        assertEquals("请输入当前密码", toast());
        type(pw, R.id.pw_current_edit, "123456");
        type(pw, R.id.pw_new_edit, "12345");
        click(pw, R.id.pw_sure_btn);
        assertEquals("新密码长度为6-16位", toast());
        type(pw, R.id.pw_new_edit, "abcdefg");
        type(pw, R.id.pw_sure_newedit, "abcdefh");
        click(pw, R.id.pw_sure_btn);
        assertEquals("两次输入的密码不一致", toast());
        // Only the current password is wrong now; the new password and its confirmation match.
        type(pw, R.id.pw_current_edit, "654321");
        type(pw, R.id.pw_sure_newedit, "abcdefg");
        click(pw, R.id.pw_sure_btn);
        waitUntil(() -> "修改失败:当前密码错误".equals(toast()));
        // The new password holds /, ? and #, which have meaning in URLs; logging in with it,
        // URI-encoded in the form body, shows the exact string was stored.
        type(pw, R.id.pw_new_edit, "ab/c?d#e");
        type(pw, R.id.pw_sure_newedit, "ab/c?d#e");
        type(pw, R.id.pw_current_edit, "123456");
        click(pw, R.id.pw_sure_btn);
        waitUntil(pw::isFinishing);
        String login = TestBackend.fetch(ConfigUtil.login, "username=" + user.phone + "&password=" + Uri.encode("ab/c?d#e"));
        assertTrue(login, login.contains("\"result\":1"));
    }

    @Test
    public void changeTheBoundPhoneAndTheAddress() throws Exception {
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class).setup().get();
        type(change, R.id.changephone_phonenumber_edit, "13600000000");
        type(change, R.id.changephone_yanzhengma_edit, "246810");
        click(change, R.id.submit_btn);
        // A phone that is not the user's own must be refused before the binding step.
        waitUntil(() -> "手机号码和用户不匹配".equals(toast()));
        type(change, R.id.changephone_phonenumber_edit, user.phone);
        click(change, R.id.submit_btn);
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(change).getNextStartedActivity()) != null);
        BindingPhoneNumberActivity bind = Robolectric.buildActivity(BindingPhoneNumberActivity.class, next[0]).setup().get();
        // Keeps the user's phone after its first three characters and puts 135 in front, e.g.
        // 13812345678 becomes 13512345678.
        String newPhone = "135" + user.phone.substring(3);
        // A number already held by an existing account must be refused first.
        type(bind, R.id.binding_phonenumber_edit, "13800000001");
        type(bind, R.id.binding_yanzhengma_edit, "246810");
        click(bind, R.id.binding_binding_btn);
        waitUntil(() -> "该手机号码已被使用".equals(toast()));
        type(bind, R.id.binding_phonenumber_edit, newPhone);
        click(bind, R.id.binding_binding_btn);
        waitUntil(bind::isFinishing);
        // The binding screen finishes with result code 2, and the stored phone becomes the new
        // number.
        assertEquals(2, shadowOf(bind).getResultCode());
        assertEquals(newPhone, UserInfoSPUtil.get(bind, "phone", ""));

        ChangeAddressActivity address = Robolectric.buildActivity(ChangeAddressActivity.class).setup().get();
        click(address, R.id.change_address_btn);
        // The address form checks the picker selection first, then the detail text.
        assertEquals("请选择省市区", toast());
        click(address, R.id.change_address_tv);
        // Confirming the address popup without moving its wheels picks the first province, city
        // and district.
        confirmLatestPopup();
        click(address, R.id.change_address_btn);
        assertEquals("请输入详细地址", toast());
        type(address, R.id.change_addressdetail_tv, "长安街1号");
        click(address, R.id.change_address_btn);
        waitUntil(address::isFinishing);
        // The returned address joins the three picked names with spaces and appends the detail
        // text directly, with no separator.
        assertEquals("北京市 市辖区 东城区长安街1号", shadowOf(address).getResultIntent().getStringExtra("address"));
        String server = TestBackend.fetch(ConfigUtil.user_info + "/" + user.uid, null);
        // The server record must hold both the new address and the new phone.
        assertTrue(server, server.contains("北京市 市辖区 东城区长安街1号") && server.contains(newPhone));
    }
}
