// Stand-in for the umeng share SDK's com.umeng.socialize.bean.SHARE_MEDIA (the SDK is not served):
// the share platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE
}
