// Stand-in for Umeng U-Share 6.x's com.umeng.socialize.ShareAction: the share call for the app's (missing) UmengUtil.umengShare.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Builds and sends one share. The target platform's app must be installed; when it is not (the
 * usual case here), the listener gets onStart and then onError with code 2008 "没有安装应用"
 * (app not installed). When it is installed, the text and link are handed to it with a plain
 * ACTION_SEND intent and the listener gets onResult.
 */
public class ShareAction {

    /** Error code for "the target app is not installed". */
    static final int ERROR_NOT_INSTALLED = 2008;
    /** Error code for a share that could not be handed on. */
    static final int ERROR_SHARE_FAILED = 2002;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Activity activity;
    private SHARE_MEDIA platform;
    private String text;
    private UMWeb web;
    private UMImage image;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    /** Sends the share; the outcome goes to the listener on the main thread. */
    public void share() {
        final SHARE_MEDIA target = platform;
        final UMShareListener l = listener;
        if (target == null) {
            report(l, null, new Throwable("错误码：" + ERROR_SHARE_FAILED + " 错误信息：没有选择分享平台"));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onStart(target);
                }
            }
        });
        if (!isInstalled(target.getAppPackage())) {
            report(l, target, new Throwable("错误码：" + ERROR_NOT_INSTALLED + " 错误信息：没有安装应用"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.setPackage(target.getAppPackage());
        if (web != null && web.getTitle() != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
        }
        send.putExtra(Intent.EXTRA_TEXT, composeText());
        try {
            activity.startActivity(send);
        } catch (ActivityNotFoundException e) {
            report(l, target, new Throwable("错误码：" + ERROR_SHARE_FAILED + " 错误信息：" + e.getMessage(), e));
            return;
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onResult(target);
                }
            }
        });
    }

    private String composeText() {
        StringBuilder sb = new StringBuilder();
        if (text != null && text.length() > 0) {
            sb.append(text);
        }
        if (web != null) {
            if (web.getTitle() != null && web.getTitle().length() > 0) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(web.getTitle());
            }
            if (web.getDescription() != null && web.getDescription().length() > 0) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(web.getDescription());
            }
            if (web.toUrl() != null) {
                if (sb.length() > 0) sb.append('\n');
                sb.append(web.toUrl());
            }
        }
        return sb.toString();
    }

    private boolean isInstalled(String appPackage) {
        try {
            activity.getPackageManager().getPackageInfo(appPackage, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static void report(final UMShareListener l, final SHARE_MEDIA target, final Throwable t) {
        post(new Runnable() {
            @Override
            public void run() {
                if (l != null) {
                    l.onError(target, t);
                }
            }
        });
    }

    private static void post(Runnable r) {
        MAIN.post(r);
    }
}
