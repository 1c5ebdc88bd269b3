package com.callelia.beautycamp.utils;

import android.app.Activity;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Shares a link (title, summary, thumbnail) to one platform through Umeng Share.
 */
public final class UmengUtil {

	private UmengUtil() {
	}

	public static void umengShare(Activity activity, String url, String title, String content, UMImage image, SHARE_MEDIA media) {
		umengShare(activity, url, title, content, image, media, null);
	}

	/**
	 * Without a url the content and image are shared as they are. A null listener gets the
	 * default one, which tells the user how the share ended with a toast.
	 */
	public static void umengShare(Activity activity, String url, String title, String content, UMImage image,
								  SHARE_MEDIA media, UMShareListener listener) {
		ShareAction action = new ShareAction(activity).setPlatform(media)
				.setCallback(listener != null ? listener : TOAST_LISTENER);
		if (StringUtils.isEmpty(url)) {
			action.withText(content);
			if (image != null) {
				action.withMedia(image);
			}
		} else {
			UMWeb web = new UMWeb(url);
			web.setTitle(title);
			web.setDescription(content);
			web.setThumb(image);
			action.withMedia(web);
		}
		action.share();
	}

	private static final UMShareListener TOAST_LISTENER = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
		}

		@Override
		public void onResult(SHARE_MEDIA platform) {
			ToastUtil.show("分享成功");
		}

		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			ToastUtil.show("分享失败" + (t == null || StringUtils.isEmpty(t.getMessage()) ? "" : "：" + t.getMessage()));
		}

		@Override
		public void onCancel(SHARE_MEDIA platform) {
			ToastUtil.show("分享已取消");
		}
	};
}
