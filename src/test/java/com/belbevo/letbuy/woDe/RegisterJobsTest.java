/*
 * Tests registration, password reset and login against TestBackend, and checks that each screen
 * that sends SMS codes removes its SMSSDK event handler when it is destroyed. Every form is filled
 * through type and click, and network results are awaited through toasts or isFinishing. CODE is
 * the code these tests use to pass verification, while other codes get the code-error toast.
 */
package com.belbevo.letbuy.woDe;

import android.app.Activity;
import android.widget.Button;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.TimeUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Date;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.confirmLatestPopup;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.type;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RegisterJobsTest {
    /**
     * The code that passes verification here, unlike the 000000 and 111111 used for the failure
     * cases.
     */
    private static final String CODE = "246810";

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
    }

    @Test
    public void registerWithPhoneCodeAndOptionalFields() throws Exception {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        click(reg, R.id.register_getyanzhengma_ctv);
        // Asking for a code with no phone number only shows a toast.
        assertEquals("请输入手机号", toast());
        type(reg, R.id.register_phone_edit, "13900000077");
        click(reg, R.id.register_getyanzhengma_ctv);
        assertEquals("验证码已经发送", toast());

        Button register = (Button) reg.findViewById(R.id.register_register_btn);
        // The agreement box starts checked: the first click unchecks it and disables register, and
        // the second click enables it again.
        click(reg, R.id.register_read_checkbox);
        assertFalse(register.isEnabled());
        click(reg, R.id.register_read_checkbox);
        assertTrue(register.isEnabled());
        click(reg, R.id.register_xieyi);
        assertEquals(UserAgreementActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());

        type(reg, R.id.register_pw_edit, "pass1234");
        click(reg, R.id.register_woman_radio);
        click(reg, R.id.register_birthday_tv);
        // Confirming the birthday and address pickers without changing them keeps their initial
        // values, which the assertions below expect to be today and a fixed district.
        confirmLatestPopup();
        click(reg, R.id.register_address_tv);
        confirmLatestPopup();
        type(reg, R.id.register_addressdetail_tv, "王府井1号");
        type(reg, R.id.register_email_edit, "le@example.com");

        type(reg, R.id.register_yanzhengma_edit, "000000");
        click(reg, R.id.register_register_btn);
        waitUntil(() -> "验证码错误".equals(toast()));

        type(reg, R.id.register_yanzhengma_edit, CODE);
        click(reg, R.id.register_register_btn);
        waitUntil(reg::isFinishing);
        // The screen finishes with result code 514 for the screen that started it.
        assertEquals(514, shadowOf(reg).getResultCode());
        UserBaseInfo user = UserInfoSPUtil.getUserBaseInfo(reg);
        assertTrue(user.uid > 0);
        assertEquals("13900000077", user.phone);
        // The woman radio button is saved as sex 2.
        assertEquals(2, user.sex);
        assertEquals(TimeUtil.getStringFromTime(new Date(), "yyyyMMdd"), user.birthday);
        assertEquals("le@example.com", user.email);
        // The address is the picker text followed directly by the detail text, with no separator
        // between them.
        assertEquals("北京市 市辖区 东城区王府井1号", user.address);

        RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(again, R.id.register_phone_edit, "13900000077");
        type(again, R.id.register_yanzhengma_edit, CODE);
        type(again, R.id.register_pw_edit, "pass1234");
        click(again, R.id.register_register_btn);
        // The same phone number cannot register twice.
        waitUntil(() -> "当前号码已被注册".equals(toast()));
    }

    /** The reset-password screen with its form filled in and sent. */
    private static ZhaoHuiMiMaActivity reset(String phone, String pw, String sure) {
        ZhaoHuiMiMaActivity find = Robolectric.buildActivity(ZhaoHuiMiMaActivity.class).setup().get();
        type(find, R.id.phonetype_phone_edit, phone);
        type(find, R.id.phonetype_yanzhengma_edit, CODE);
        type(find, R.id.phonetype_pw_edit, pw);
        type(find, R.id.phonetype_surepw_edit, sure);
        click(find, R.id.phonetype_sure_btn);
        return find;
    }

    @Test
    public void resetAForgottenPasswordThenLogInWithIt() throws Exception {
        ZhaoHuiMiMaActivity find = reset("13800000001", "newpass1", "newpass2");
        // The mismatch toast is checked right away without waiting, so it comes from a local check
        // before any request.
        assertEquals("两次输入的密码不一致", toast());

        type(find, R.id.phonetype_surepw_edit, "newpass1");
        type(find, R.id.phonetype_phone_edit, "13700000000");
        click(find, R.id.phonetype_sure_btn);
        // The unregistered number and the wrong code are rejected by the backend, so both toasts
        // are polled.
        waitUntil(() -> "此手机还未注册".equals(toast()));
        type(find, R.id.phonetype_phone_edit, "13800000001");
        type(find, R.id.phonetype_yanzhengma_edit, "111111");
        click(find, R.id.phonetype_sure_btn);
        waitUntil(() -> "验证码错误".equals(toast()));
        type(find, R.id.phonetype_yanzhengma_edit, CODE);
        click(find, R.id.phonetype_sure_btn);
        waitUntil(find::isFinishing);

        ActivityController<LoginActivity> c = Robolectric.buildActivity(LoginActivity.class).setup();
        LoginActivity login = c.get();
        type(login, R.id.login_zhanghao_edit, "13800000001");
        type(login, R.id.login_mima_edit, "newpass1");
        click(login, R.id.login_login_btn);
        waitUntil(login::isFinishing);
        // Logging in with the new password stores user id 1 for this seeded phone number.
        assertEquals(1, UserInfoSPUtil.getUserId(login));
        // A second reset with matching passwords succeeds as well.
        find = reset("13800000001", "123456", "123456");
        waitUntil(find::isFinishing);
    }

    @Test
    public void theCodeScreensLetGoOfTheirSmsHandlerWhenClosed() {
        // Reads the SMS SDK's private static handler list; every screen adds one handler on setup
        // and must remove it on destroy, or the handlers would pile up.
        java.util.List<?> handlers = ReflectionHelpers.getStaticField(cn.smssdk.SMSSDK.class, "handlers");
        for (Class<? extends Activity> screen : Arrays.asList(RegisterActivity.class, ZhaoHuiMiMaActivity.class,
                ChangePhoneNumberActivity.class, BindingPhoneNumberActivity.class)) {
            int before = handlers.size();
            ActivityController<? extends Activity> c = Robolectric.buildActivity(screen).setup();
            assertEquals(before + 1, handlers.size());
            c.destroy();
            // The message is the screen's simple name, so a failure shows which screen kept its
            // handler.
            assertEquals(screen.getSimpleName(), before, handlers.size());
        }
    }
}
