// Stand-in for Umeng analytics' social event data (an analytics service): holds what it is given.
package com.umeng.analytics.social;

public class UMPlatformData {
    public enum UMedia {
        SINA_WEIBO, TENCENT_QQ, WEIXIN_FRIENDS
    }

    public enum GENDER {
        MALE, FEMALE
    }

    private final UMedia media;
    private final String userId;
    private GENDER gender;

    public UMPlatformData(UMedia media, String userId) {
        this.media = media;
        this.userId = userId;
    }

    public void setGender(GENDER gender) {
        this.gender = gender;
    }
}
