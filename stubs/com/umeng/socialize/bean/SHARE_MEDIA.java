// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.bean.SHARE_MEDIA: only the members this app calls.
package com.umeng.socialize.bean;

/** Share targets; each is served by another app, named here by its package. */
public enum SHARE_MEDIA {
    WEIXIN("com.tencent.mm"),
    WEIXIN_CIRCLE("com.tencent.mm"),
    SINA("com.sina.weibo"),
    QQ("com.tencent.mobileqq"),
    QZONE("com.tencent.mobileqq");

    private final String appPackage;

    SHARE_MEDIA(String appPackage) {
        this.appPackage = appPackage;
    }

    /** Package of the app that carries out a share to this target. */
    public String getAppPackage() {
        return appPackage;
    }
}
