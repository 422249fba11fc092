// Stand-in for Umeng share's content.
package com.umeng.socialize;

import com.umeng.socialize.media.UMImage;

public class ShareContent {
    public String mText;
    public String mTargetUrl;
    public String mTitle;
    public UMImage mMedia;
}
