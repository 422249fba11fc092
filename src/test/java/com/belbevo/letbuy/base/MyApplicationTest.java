/*
 * Checks MyApplication's startup on a device that already holds a logged-in user. LoggedInApp
 * writes user 4242 to the user preferences before the normal onCreate runs, and the single test
 * then reads the push alias and the stored push device token.
 */
package com.belbevo.letbuy.base;

import com.belbevo.letbuy.TestBackend;
import com.belbevo.letbuy.entity.UserBaseInfo;
import com.belbevo.letbuy.utils.UserDataSPUtil;
import com.belbevo.letbuy.utils.UserInfoSPUtil;
import com.umeng.message.PushAgent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = MyApplicationTest.LoggedInApp.class)
public class MyApplicationTest {

    /** The app as Android starts it, on a device where user 4242 logged in before. */
    public static class LoggedInApp extends MyApplication {
        @Override
        public void onCreate() {
            UserBaseInfo user = new UserBaseInfo();
            user.uid = 4242;
            user.mytoken = "t";
            // Saved before super.onCreate, so the startup code already finds a logged-in user.
            UserInfoSPUtil.saveUesrInfo(this, user);
            super.onCreate();
        }
    }

    @Test
    public void startSetsThePushAliasAndStoresTheDeviceToken() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(MyApplication.getContext() == app);
        PushAgent push = PushAgent.getInstance(app);
        assertEquals("4242", TestBackend.alias(push));
        // The token stored under umeng_push_device_token must be non-empty and equal the push
        // agent's registration id.
        String token = (String) UserDataSPUtil.get(app, "umeng_push_device_token", "");
        assertFalse(token.isEmpty());
        assertEquals(push.getRegistrationId(), token);
    }
}
