/*
 * Exercises the stored user profile through a login, a partial refresh, single-field writes and a
 * clear, checking the login flag, user id, token and fields after each step. All steps share one
 * application context, so each assertion sees what the earlier calls stored.
 */
package com.belbevo.letbuy.utils;

import android.content.Context;

import com.belbevo.letbuy.entity.UserBaseInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class UserInfoSPUtilTest {

    /** Logged in means a user id other than 0; a refresh without a token keeps the stored one. */
    @Test
    public void loginStateAndTokenKeptOnRefresh() {
        Context c = RuntimeEnvironment.getApplication();
        assertFalse(UserInfoSPUtil.isLogin(c));
        UserBaseInfo login = new UserBaseInfo();
        login.uid = 7;
        login.uname = "小乐";
        login.mytoken = "abc123";
        UserInfoSPUtil.saveUesrInfo(c, login);
        assertTrue(UserInfoSPUtil.isLogin(c));
        assertEquals(7, UserInfoSPUtil.getUserId(c));

        // This refresh leaves mytoken unset, and the stored token is expected to survive it.
        UserBaseInfo refreshed = new UserBaseInfo();
        refreshed.uid = 7;
        refreshed.uname = "新名字";
        refreshed.integral = 35;
        UserInfoSPUtil.refreshUserInfo(c, refreshed);
        assertEquals("abc123", UserInfoSPUtil.getMyToken(c));
        UserBaseInfo stored = UserInfoSPUtil.getUserBaseInfo(c);
        assertEquals("新名字", stored.uname);
        assertEquals(35, stored.integral);

        // put writes one stored field by key; the uname key is read back through getUserBaseInfo,
        // so keys must match the names it reads.
        UserInfoSPUtil.put(c, "uname", "改过");
        UserInfoSPUtil.put(c, "sex", 2);
        assertEquals("改过", UserInfoSPUtil.getUserBaseInfo(c).uname);
        assertEquals(2, UserInfoSPUtil.get(c, "sex", 0));

        UserInfoSPUtil.clear(c);
        assertFalse(UserInfoSPUtil.isLogin(c));
    }
}
