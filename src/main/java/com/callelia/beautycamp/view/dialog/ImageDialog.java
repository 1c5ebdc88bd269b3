/*
 * Shows a full-image tip dialog with a close button, animating in when it starts and out when it
 * is dismissed. The constructors inflate one layout, set it as content and call initView, which
 * sets the view to 83% of the screen width, finds both image views and loads the in and out
 * animations. dismiss only starts the out animation, and the animation's end listener does the
 * real dismissal, while close dismisses at once without animating.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.main.ApplicationEx;

public class ImageDialog extends Dialog {
	
	
	View alertView;
	
	private AnimationSet mModalInAnim;
	private AnimationSet mModalOutAnim;
	
	private ImageView tips_imageview;
	private ImageView dismiss_btn;

	@SuppressLint("InflateParams")
	public ImageDialog(Context context) {
		
		super(context, R.style.Dialog_Alert_Theme);
		
		LayoutInflater inflater = LayoutInflater.from(context);
		alertView = inflater.inflate(R.layout.alert_dialog_image_tips, null);
		setContentView(alertView);
		
		initView();
	}
	
	protected ImageDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@SuppressLint("InflateParams")
	public ImageDialog(Context context, int defStyleRes) {
		super(context, defStyleRes);
		alertView = LayoutInflater.from(context).inflate(R.layout.alert_dialog_image_tips, null);
		setContentView(alertView);
		initView();
	}

	/**
	 * Reads alertView's layout params, so it must run after setContentView has attached alertView
	 * to the dialog.
	 */
	private void initView() {
		
		//设置dialog视图的宽度
		alertView.getLayoutParams().width = (int)(ApplicationEx.getInstance().getWidthPixels() * 0.83);
		
		tips_imageview = (ImageView) this.findViewById(R.id.tips_imageview);
		dismiss_btn = (ImageView) this.findViewById(R.id.dismiss_btn);
		
		initAnimation();
	}
	
	private void initAnimation() {
		mModalInAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_in);
		mModalOutAnim = (AnimationSet) AnimationUtils.loadAnimation(getContext(), R.anim.alert_dialog_modal_out);
		// The listener is what actually closes the dialog. It posts ImageDialog.super.dismiss to
		// the view's queue so it runs after the animation callback returns. Going through super
		// skips the overridden dismiss, which would only start the animation again.
		mModalOutAnim.setAnimationListener(new Animation.AnimationListener() {
											
											@Override
											public void onAnimationStart(Animation animation) {
												
											}
											
											@Override
											public void onAnimationRepeat(Animation animation) {
												
											}
											
											@Override
											public void onAnimationEnd(Animation animation) {
												alertView.post(new Runnable() {
													
													@Override
													public void run() {
														ImageDialog.super.dismiss();
													}
												});
											}
										});
	}
	
	public void setTipsContent(int drawableId) {
		tips_imageview.setImageResource(drawableId);
	}
	
	/**
	 * A null listener is ignored and the current listeners are kept. Otherwise the image and the
	 * close button share the same click handler.
	 */
	public void setListener(View.OnClickListener listener) {
		if (listener != null) {
			dismiss_btn.setOnClickListener(listener);
			tips_imageview.setOnClickListener(listener);
		}
	}
	
	/**
	 * Unlike setListener, this passes null straight through and touches only the close button.
	 */
	public void setOnCloseListener(View.OnClickListener listener) {
		dismiss_btn.setOnClickListener(listener);
	}
	
	@Override
	protected void onStart() {
		// Plays the in animation every time the dialog is started.
		alertView.startAnimation(mModalInAnim);
	}
	
	@Override
	public void show() {
		alertView.setVisibility(View.VISIBLE);
		super.show();
		
	}

	@Override
	public void dismiss() {
		// Only starts the out animation, and the dismissal follows from its end listener.
		alertView.startAnimation(mModalOutAnim);
	}
	

	/**
	 * Dismisses at once, skipping the out animation.
	 */
	public void close() {
		super.dismiss();
	}

}
