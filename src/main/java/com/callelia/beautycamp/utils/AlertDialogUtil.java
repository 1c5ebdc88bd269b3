/*
 * Builds the app's confirmation dialogs. One method shows a platform AlertDialog at once to
 * explain a permission request. The others construct the app's own tip and image dialog classes,
 * copy the given texts, flags and click listener into them, and hand them back. None of these
 * getters calls show(), so the caller chooses when to display the returned dialog and keeps the
 * reference to dismiss it. The class holds no state, and each method works only from its
 * arguments.
 */
package com.callelia.beautycamp.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.dialog.ImageDialog;
import com.callelia.beautycamp.view.dialog.TipsDialog;

import permissions.dispatcher.PermissionRequest;

@SuppressLint("InflateParams")
public class AlertDialogUtil {
	
	/**
	 * Shows the rationale dialog immediately. Its two buttons are tied to the permission request:
	 * Allow calls proceed() and Deny calls cancel(). setCancelable(false) blocks dismissal by back
	 * or an outside touch, so the user has to pick one of the buttons.
	 */
	public static void showRationaleDialog(Context context, @StringRes int messageResId, final PermissionRequest request) {
			new AlertDialog.Builder(context)
					.setPositiveButton(R.string.permission_allow, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(@NonNull DialogInterface dialog, int which) {
							request.proceed();
						}
					})
					.setNegativeButton(R.string.permission_deny, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(@NonNull DialogInterface dialog, int which) {
							request.cancel();
						}
					})
					.setCancelable(false)
					.setMessage(messageResId)
					.show();
	}
	
	/**
	 * Fills a tips dialog with the title, body and two button labels but sets no click listener.
	 * Use the overload below when the buttons must trigger an action.
	 */
	public static CommonTipsDialog getCommonTipsDialog(Context ctx,String title,String tips,String confirmBtnMsg,String cancleBtnMsg) {
		CommonTipsDialog commonTipsDialog = new CommonTipsDialog(ctx);
		commonTipsDialog.setCancleMsg(cancleBtnMsg);
		commonTipsDialog.setConfirmMsg(confirmBtnMsg);
		commonTipsDialog.setTitleMsg(title);
		commonTipsDialog.setTipsContent(tips);
		return commonTipsDialog;
	}
	
	/**
	 * Same as the overload above, plus the listener the dialog receives for its button clicks.
	 */
	public static CommonTipsDialog getCommonTipsDialog(Context ctx,String title,String tips,String confirmBtnMsg,String cancleBtnMsg,View.OnClickListener clickListener) {
		CommonTipsDialog commonTipsDialog = new CommonTipsDialog(ctx);
		commonTipsDialog.setCancleMsg(cancleBtnMsg);
		commonTipsDialog.setConfirmMsg(confirmBtnMsg);
		commonTipsDialog.setTitleMsg(title);
		commonTipsDialog.setTipsContent(tips);
		commonTipsDialog.setListener(clickListener);
		return commonTipsDialog;
	}
	
	/**
	 * Like getCommonTipsDialog with a listener, but builds a TipsDialog and also passes
	 * isShowCheck to it.
	 */
	public static TipsDialog getTipsDialog(Context ctx,String title,String tips,String confirmBtnMsg,String cancleBtnMsg,boolean isShowCheck,View.OnClickListener clickListener) {
		TipsDialog commonTipsDialog = new TipsDialog(ctx);
		commonTipsDialog.setCancleMsg(cancleBtnMsg);
		commonTipsDialog.setConfirmMsg(confirmBtnMsg);
		commonTipsDialog.setTitleMsg(title);
		commonTipsDialog.setTipsContent(tips);
		commonTipsDialog.setIsShowCheck(isShowCheck);
		commonTipsDialog.setListener(clickListener);
		return commonTipsDialog;
	}

	/**
	 * resId is passed as the dialog's content rather than a text, and only the content and
	 * listener are set.
	 */
	public static ImageDialog getImageDialog(Context ctx, int resId, View.OnClickListener clickListener) {
		ImageDialog commonTipsDialog = new ImageDialog(ctx);
		commonTipsDialog.setTipsContent(resId);
		commonTipsDialog.setListener(clickListener);
		return commonTipsDialog;
	}
}
