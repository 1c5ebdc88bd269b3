/*
 * A bottom dialog with one wheel for picking a single string from a caller-supplied array. It
 * starts on the entry that equals the passed value. The confirm button's tag, keyed by its own id,
 * holds the selected string and is refreshed on each wheel change so the caller's click listener
 * can read it. dismiss plays a slide-out animation and closes the window 400 ms later.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.TextView;

import com.ashokvarma.bottomnavigation.utils.Utils;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.view.wheel.widget.OnWheelChangedListener;
import com.callelia.beautycamp.view.wheel.widget.WheelView;
import com.callelia.beautycamp.view.wheel.widget.adapters.ArrayWheelAdapter;

public class SelectStringDataDialog extends Dialog {

	public static final String TAG = "SelectStringDataDialog";

	private View mMenuView;
	private String[] stringArray;

	private WheelView select_wheel;
	private ArrayWheelAdapter<String> awAdapter;
	private TextView select_pop_title_textView;
	private Button select_pop_confirm_button;
	private Button select_pop_cancel_button;

	/**
	 * Cleared by dismiss so outside taps are ignored while the close is pending. show sets it back
	 * to true.
	 */
	private boolean isShowing = true;

	private View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();

	/**
	 * @param itemsOnClick
	 *            点击确定按钮触发
	 */
	@SuppressLint("InflateParams")
	public SelectStringDataDialog(Activity context, String text, String[] stringArray, String currentIndex, View.OnClickListener itemsOnClick) {
		super(context, R.style.Login_Dialog_Alert_Theme);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_select_string_data_pop_window, null);

		select_pop_title_textView = (TextView) mMenuView.findViewById(R.id.select_pop_title_textView);
		select_pop_title_textView.setText(text);

		select_pop_confirm_button = (Button) mMenuView.findViewById(R.id.select_pop_confirm_button);
		select_pop_cancel_button = (Button) mMenuView.findViewById(R.id.select_pop_cancel_button);
		select_pop_confirm_button.setOnTouchListener(onToucDarkListenerWithAnimation);
		select_pop_cancel_button.setOnTouchListener(onToucDarkListenerWithAnimation);
		select_pop_cancel_button.setOnClickListener(v -> dismiss());

		this.stringArray = stringArray;
		select_wheel = (WheelView) mMenuView.findViewById(R.id.select_data_wheel);
		select_wheel.setVisibleItems(5);
		awAdapter = new ArrayWheelAdapter<>(context, stringArray);

		select_wheel.setViewAdapter(awAdapter);

		// 设置当前选中的索引值
		for (int i = 0; i < stringArray.length; i++) {
			if (stringArray[i].equals(currentIndex)) {
				select_wheel.setCurrentItem(i);
				awAdapter.setCurrentItem(i);
			}
		}

		OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
			// Reads the selection through the wheel's current item, then mirrors newValue into the
			// adapter.
			String selectItem = stringArray[select_wheel.getCurrentItem()];
			select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, selectItem);
			awAdapter.setCurrentItem(newValue);
		};

		select_wheel.addChangingListener(listener);

		// Sets the tag up front so confirming without scrolling returns the preselected string.
		String selectItem = stringArray[select_wheel.getCurrentItem()];
		LogUtil.i(TAG, "OnWheelChangedListener --" + selectItem);
		select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, selectItem);
		select_pop_confirm_button.setOnClickListener(itemsOnClick);

		// 设置SelectStringDataDialog的View
		this.setContentView(mMenuView);
		// 设置SelectStringDataDialog弹出窗体的宽
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.width = Utils.getScreenWidth(context);
		dialogWindow.setAttributes(p);

		this.setCancelable(true);

		// 触摸监听,使触摸弹窗外时,弹出窗附带弹出动画且消失
		mMenuView.setOnTouchListener((view, event) -> {
			if (isShowing) {
				int height = mMenuView.findViewById(R.id.select_pop_bar_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
			}
			return true;
		});
	}

	public void setTitle(String text) {
		select_pop_title_textView.setText(text);
	}

	@Override
	public void show() {
		isShowing = true;
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
		mMenuView.startAnimation(animation);
		super.show();

	}

	@Override
	public void dismiss() {
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
		mMenuView.startAnimation(animation);
		this.setCancelable(false);
		isShowing = false;
		new Handler().postDelayed(this::dismissPopWindow, 400);
	}

	/**
	 * Restores cancelability for the next show, then performs the real close through the base
	 * Dialog.
	 */
	private void dismissPopWindow() {
		this.setCancelable(true);
		super.dismiss();
	}
}
