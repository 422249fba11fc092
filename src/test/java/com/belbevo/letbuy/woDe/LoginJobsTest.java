/*
 * Drives LoginActivity end to end against the test backend: input checks, a failed and a
 * successful phone login, and a QQ login that first goes through registration. A subscriber on the
 * default EventBus records posted events, and the push agent's alias is read back to check the
 * login side effects. Replies arrive asynchronously, so each step after a click waits on a toast,
 * a finishing activity or a started intent.
 */
package com.belbevo.letbuy.woDe;

import android.content.Intent;

import com.belbevo.letbuy.R;
import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.entity.ThirdPlatFormInfo;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.ConfigUtil;
import com.belbevo.letbuy.event.LoginEvent;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.umeng.message.PushAgent;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.belbevo.letbuy.TestBackend.click;
import static com.belbevo.letbuy.TestBackend.toast;
import static com.belbevo.letbuy.TestBackend.type;
import static com.belbevo.letbuy.TestBackend.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LoginJobsTest {
    private final TestBackend.Events events = new TestBackend.Events();
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        TestBackend.get();
        // The default EventBus is process-wide, so this subscriber must be unregistered in
        // tearDown or it would keep receiving events in later tests.
        EventBus.getDefault().register(events);
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
    }

    private String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void logInWithPhoneAndPassword() throws Exception {
        // Validation happens before any request: an empty account and then an empty password each
        // give an immediate toast.
        click(login, R.id.login_login_btn);
        assertEquals(text(R.string.login_no_account), toast());
        type(login, R.id.login_zhanghao_edit, "13800000001");
        click(login, R.id.login_login_btn);
        assertEquals(text(R.string.login_no_pwd), toast());

        type(login, R.id.login_mima_edit, "wrong-password");
        click(login, R.id.login_login_btn);
        waitUntil(() -> text(R.string.login_error).equals(toast()));
        assertFalse(UserInfoSPUtil.isLogin(login));

        // The password is padded with spaces, and the login is still expected to succeed.
        type(login, R.id.login_mima_edit, " 123456 ");
        click(login, R.id.login_login_btn);
        waitUntil(() -> login.isFinishing());
        assertEquals(1, UserInfoSPUtil.getUserId(login));
        assertFalse(UserInfoSPUtil.getMyToken(login).isEmpty());
        assertTrue(events.has(LoginEvent.class));
        // The push alias must be the logged-in user's id as a string.
        assertEquals("1", TestBackend.alias(PushAgent.getInstance(login)));
    }

    /** An unknown QQ account goes to the register screen, filled from the platform; once registered, QQ logs it in. */
    @Test
    public void logInWithQq() throws Exception {
        click(login, R.id.login_qq);
        Intent[] next = new Intent[1];
        // The array holds the intent the lambda polls for, because a lambda can only capture
        // effectively final locals.
        waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        assertEquals(RegisterActivity.class.getName(), next[0].getComponent().getClassName());
        ThirdPlatFormInfo info = (ThirdPlatFormInfo) next[0].getSerializableExtra("thirdInfo");
        // The passed platform info is expected to carry platform "1" for QQ, and nothing is stored
        // as logged in yet.
        assertEquals("1", info.platform);
        assertFalse(UserInfoSPUtil.isLogin(login));

        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next[0]).setup().get();
        type(reg, R.id.register_phone_edit, "13900000066");
        type(reg, R.id.register_yanzhengma_edit, "246810");
        type(reg, R.id.register_pw_edit, "pass1234");
        click(reg, R.id.register_register_btn);
        waitUntil(reg::isFinishing);
        UserBaseInfo user = UserInfoSPUtil.getUserBaseInfo(reg);
        assertEquals(info.uname, user.uname);
        assertEquals(1, user.is_qq);
        // Result code 514 from the register screen is what makes the login screen finish.
        shadowOf(login).receiveResult(next[0], 514, null);
        assertTrue(login.isFinishing());

        // After the stored login is cleared, a second QQ tap must log straight in to the
        // registered uid.
        UserInfoSPUtil.clear(login);
        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(again, R.id.login_qq);
        waitUntil(again::isFinishing);
        assertEquals(user.uid, UserInfoSPUtil.getUserId(again));
        // Calls the unbind endpoint with platform 1, the uid, the segment x and the current token;
        // its reply is not checked.
        TestBackend.fetch(ConfigUtil.unbind_oauth + "/1/" + user.uid + "/x/" + UserInfoSPUtil.getMyToken(again), null);
    }
}
