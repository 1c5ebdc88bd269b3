/*
 * Shows a bottom dialog with year, month and day wheels, and stores the chosen date on the confirm
 * button as tags for the caller's click listener. The constructor parses the initial date and
 * builds a year range around the current year, then sets each wheel's position and its adapter's
 * highlight separately. Every wheel change goes through updateDays, which resizes the day wheel to
 * the month's length, rebuilds the "year-month-day" string and writes it to the tag. show slides
 * the view in, and dismiss slides it out and closes the dialog 400 ms later.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.callelia.beautycamp.view.wheel.widget.adapters.NumericWheelAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class SelectDateDialog extends Dialog {
	private View mMenuView;

	private Button select_pop_confirm_button;
	private Button select_pop_cancel_button;

	private WheelView select_year_wheel;
	private WheelView select_month_wheel;
	private WheelView select_day_wheel;
	private TextView select_pop_title_textView;

	private DateNumericAdapter dayAdapter;
	private DateArrayAdapter monthAdapter;
	private DateNumericAdapter yearAdapter;

	public static final String TAG = "SelectDatePopupWindow";

	private String date;
	
	/**
	 * Labels are indexed 0 to 11 like Calendar.MONTH, so a month wheel index plus 1 is the
	 * calendar month.
	 */
	private String[] months = new String[] { "1月","2月","3月","4月","5月","6月","7月","8月","9月","10月","11月","12月" };

    /**
     * Gates the outside-tap handler, and is cleared in dismiss so taps during the exit animation
     * do not schedule a second dismissal.
     */
    private boolean isShowing = true;
    
    private View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();
    private int maxYear;
    /**
     * Wheel index 0 stands for the year currentYear - sub - 70, and both the constructor and
     * updateDays convert between index and year with this offset.
     */
    private int sub;

	@SuppressLint("InflateParams")
	public SelectDateDialog(Activity context, String title, String selectDateString,boolean isBrithday,
			View.OnClickListener itemsOnClick) {
		
	    super(context, R.style.Login_Dialog_Alert_Theme);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_select_date_pop_window,null);
		
		select_pop_title_textView = (TextView) mMenuView.findViewById(R.id.select_pop_title_textView);
		select_pop_title_textView.setText(title);
		
		select_pop_confirm_button = (Button) mMenuView.findViewById(R.id.select_pop_confirm_button);
		select_pop_cancel_button = (Button) mMenuView.findViewById(R.id.select_pop_cancel_button);
		
		select_pop_confirm_button.setOnTouchListener(onToucDarkListenerWithAnimation);
		select_pop_cancel_button.setOnTouchListener(onToucDarkListenerWithAnimation);

		// 取消按钮
		select_pop_cancel_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// 销毁弹出框
				dismiss();
			}
		});

		// 时间选择器

		if (TextUtils.isEmpty(selectDateString)) {
			// An empty input falls back to a fixed default date, so the parse below always gets a
			// value.
			selectDateString = "1990-10-28";
		}

		// "1990-10-28" parses to year 1990, Calendar.MONTH 9 and DATE 28.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dateTemp = null;
		try {
			dateTemp = sdf.parse(selectDateString);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		Calendar selectDateCalendar = Calendar.getInstance();
		selectDateCalendar.setTime(dateTemp);
		// 初始化当前年月日
		Calendar calendar = Calendar.getInstance();
		int curYear = calendar.get(Calendar.YEAR);

		int curYearItem = selectDateCalendar.get(Calendar.YEAR);

		select_year_wheel = (WheelView) mMenuView.findViewById(R.id.select_year_wheel);
		select_month_wheel = (WheelView) mMenuView.findViewById(R.id.select_month_wheel);
		select_day_wheel = (WheelView) mMenuView.findViewById(R.id.select_day_wheel);

		// Shared by all three wheels. Each change resizes the day wheel and rebuilds the date tag,
		// shows the date as the title, then moves the highlight for the year or month wheel. The
		// day wheel's highlight is set inside updateDays, and newValue reaches updateDays only as
		// its j argument.
		OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateDays(context, select_year_wheel, select_month_wheel,
						select_day_wheel, newValue);

				select_pop_title_textView.setText(date);

				switch (wheel.getId()) {
				case R.id.select_year_wheel:
					yearAdapter.setCurrentItem(newValue);
					break;
				case R.id.select_month_wheel:
					monthAdapter.setCurrentItem(newValue);
					select_pop_confirm_button.setTag(R.id.tag_select_popup_month, newValue);
					break;
				}
			}
		};

		// Birthday mode shifts the range back by 11 years and ends it at that year. Other modes
		// end the range 20 years after the current year.
		if (isBrithday) {
			sub = 11;
		}else{
			sub = 0;
		}

		int curYearFixed = curYear-sub;
		
		if (isBrithday) {
			maxYear = curYearFixed;
		}else{
            maxYear = curYearFixed+20;
		}
		
		// 年份从 curYearFixed-70 开始
		yearAdapter = new SelectDateDialog.DateNumericAdapter(context,
				curYearFixed -70, maxYear , curYearItem-curYearFixed+70);



		// For example, with a current year of 2024 in birthday mode, curYearFixed is 2013, so the
		// wheel spans 1943 to 2013. A chosen year of 1990 gives index 1990 - 2013 + 70 = 47, and
		// updateDays maps 47 back to 2024 - 11 - 70 + 47 = 1990.
		select_year_wheel.setViewAdapter(yearAdapter);
		
		// The adapter keeps its own highlighted index, so it is set separately from the wheel
		// position.
		select_year_wheel.setCurrentItem(curYearItem-curYearFixed+70);
		yearAdapter.setCurrentItem(curYearItem-curYearFixed+70);
		select_year_wheel.addChangingListener(wheelListener);
		select_pop_confirm_button.setTag(R.id.tag_select_popup_year, curYearFixed);

		
		// 月
		int curMonth = selectDateCalendar.get(Calendar.MONTH);
		monthAdapter = new SelectDateDialog.DateArrayAdapter(context, months, curMonth-1);
		select_month_wheel.setViewAdapter(monthAdapter);
		
		// Calendar.MONTH is 0-based, so October (9) sits at index 9 with label 10月.
		monthAdapter.setCurrentItem(curMonth);
		select_month_wheel.setCurrentItem(curMonth);
		select_month_wheel.addChangingListener(wheelListener);
		select_pop_confirm_button.setTag(R.id.tag_select_popup_month, select_month_wheel.getCurrentItem());

		// 日
		updateDays(context, select_year_wheel, select_month_wheel,

		select_day_wheel, selectDateCalendar.get(Calendar.DATE) - 1);

		// The first updateDays call creates the day adapter with highlight j but does not move the
		// wheel, so the wheel is positioned here. For the 28th, the index is 27.
		select_day_wheel.setCurrentItem(selectDateCalendar.get(Calendar.DATE) - 1);

		select_day_wheel.addChangingListener(wheelListener);

		LogUtil.i(TAG, "day--" + selectDateCalendar.get(Calendar.DATE));

		LogUtil.i(TAG, "select_day_wheel--" + select_day_wheel.getCurrentItem());

		// Rebuilt because the earlier updateDays call built its string before the day wheel was
		// positioned. Parts are not zero-padded, so January 5, 1990 becomes "1990-1-5".
		date = (select_year_wheel.getCurrentItem() + (calendar.get(Calendar.YEAR) - sub - 70) + "-" + (select_month_wheel.getCurrentItem() + 1) + "-" + (select_day_wheel.getCurrentItem() + 1));

		select_pop_confirm_button.setTag(R.id.tag_select_popup_date, date);

		// Only the caller's listener runs on confirm, and it reads the year, month and date tags
		// set above.
		select_pop_confirm_button.setOnClickListener(itemsOnClick);

		// 设置Dialog的View
		setContentView(mMenuView);
		
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams params = dialogWindow.getAttributes();
		// Stretches the dialog window to the full screen width.
		params.width = Utils.getScreenWidth(context);
		dialogWindow.setAttributes(params);
		
		this.setCancelable(true);
		// mMenuView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			public boolean onTouch(View v, MotionEvent event) {

				if (isShowing) {

					// A tap released above the top of the button bar layout dismisses the dialog.
					// The handler returns true, so every touch on mMenuView is consumed.
					int height = mMenuView.findViewById(R.id.select_pop_bar_layout).getTop();
					int y = (int) event.getY();
					if (event.getAction() == MotionEvent.ACTION_UP) {

						if (y < height) {
							
							dismiss();
						}
					}
				}

				return true;
			}
		});
	}
	
	/**
	 * A String overload that writes to the in-layout title view, which later wheel changes
	 * overwrite with the date.
	 */
	public void setTitle(String text){
		select_pop_title_textView.setText(text);
	}

	/**
	 * Updates day wheel. Sets max days according to selected month and year
	 */
	void updateDays(Context context, WheelView year, WheelView month,
			WheelView day, int j) {
		// The current wheel index is converted back to a year using the same offset as the
		// constructor.
		Calendar calendar = Calendar.getInstance();
		
		calendar.set(Calendar.YEAR, (calendar.get(Calendar.YEAR) - sub - 70) + year.getCurrentItem());
		LogUtil.i(TAG, "year.getCurrentItem()--" + year.getCurrentItem());
		LogUtil.i(TAG, "calendar.get(Calendar.YEAR)--" + calendar.get(Calendar.YEAR));

		// Day 1 is set before the month so that a date like the 31st cannot roll into the next
		// month when a shorter month is set. That keeps getActualMaximum measuring the chosen
		// month.
		calendar.set(Calendar.DAY_OF_MONTH, 1);
		calendar.set(Calendar.MONTH, month.getCurrentItem());

		int maxDays = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		// Keeps the day within the month. For example, day index 30 (the 31st) moved to February
		// 2023 gives maxDays 28 and min(28, 31) = 28, so the index becomes 27.
		int itemIndexValue = Math.min(maxDays, day.getCurrentItem() + 1);

		// j is used only when the adapter is first created. Later calls resize the range and move
		// both the wheel and the highlight to the clamped day.
		if (dayAdapter == null) {
			dayAdapter = new SelectDateDialog.DateNumericAdapter(context, 1, maxDays, j);
		} else {
			dayAdapter.setMinAndMaxValue(1, maxDays);
			day.setCurrentItem(itemIndexValue - 1);
			dayAdapter.setCurrentItem(itemIndexValue - 1);
		}

		day.setViewAdapter(dayAdapter);

		// Built from the calendar's year and the month and day wheels' current indexes plus one.
		date = calendar.get(Calendar.YEAR) + "-" + (select_month_wheel.getCurrentItem() + 1) + "-" + (select_day_wheel.getCurrentItem() + 1);

		LogUtil.i(TAG, "date--" + date);

		select_pop_confirm_button.setTag(R.id.tag_select_popup_date, date);
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		/**
		 * Dark text marks the highlighted item and light grey marks the others.
		 */
		int selectItemColor = Color.parseColor("#333333");
		int otherItemColor = Color.parseColor("#BFBFBF");
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue, int maxValue,
				int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(21);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// getItem stores the index being built in currentItem, and this colours that item by
			// comparing it with the highlighted currentValue.
			if (currentItem == currentValue) {
				view.setTextColor(selectItemColor);
			} else {
				view.setTextColor(otherItemColor);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

		/**
		 * @param currentItem
		 *            the currentItem to set
		 */
		public void setCurrentItem(int currentItem) {
			// Changes which index is highlighted, then notifies the adapter's listeners so the
			// wheel can rebuild its items.
			this.currentValue = currentItem;
			notifyDataChangedEvent();

		}
	}

	/**
	 * Applies the same highlighting as DateNumericAdapter to string items, which here are the
	 * month labels.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		int selectItemColor = Color.parseColor("#333333");
		int otherItemColor = Color.parseColor("#BFBFBF");

		// Index of item to be highlighted
		int currentValue;

		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;

			setTextSize(21);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(selectItemColor);
			} else {
				view.setTextColor(otherItemColor);
			}
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

		/**
		 * @param currentItem
		 *            the currentItem to set
		 */
		public void setCurrentItem(int currentItem) {
			this.currentValue = currentItem;
			notifyDataChangedEvent();
		}
	}

	@Override
	public void show() {
		// Re-enables outside-tap dismissal before sliding the view in.
		isShowing = true;
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_in_from_bottom);
		mMenuView.startAnimation(anim);
		super.show();
	}
	
	
	@Override
	public void dismiss() {
		
		Animation anim = AnimationUtils.loadAnimation(getContext(), R.anim.slide_out_to_bottom);
		mMenuView.startAnimation(anim);
		// Stops cancellation by the back key while the exit animation plays, and dismissPopWindow
		// restores it.
		this.setCancelable(false);
		isShowing = false;
		//为了显示动画效果而延迟400毫秒
		new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				// Runs 400 ms later on the handler of the thread that called dismiss.
				dismissPopWindow();
			}
		}, 400);
		
	}
	
	/**
	 * Makes the dialog cancelable again before the real dismissal, so the next show can be
	 * cancelled normally.
	 */
	private void dismissPopWindow() {
		
		this.setCancelable(true);
        super.dismiss();
    }
}
