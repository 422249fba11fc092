// Stand-in for Umeng analytics' social event data (an analytics service): nothing is reported, so nothing is kept.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        SINA_WEIBO, TENCENT_QQ, WEIXIN_FRIENDS
    }

    public enum GENDER {
        MALE, FEMALE
    }

    public UMPlatformData(UMedia media, String userId) {
    }

    public void setGender(GENDER gender) {
    }
}
