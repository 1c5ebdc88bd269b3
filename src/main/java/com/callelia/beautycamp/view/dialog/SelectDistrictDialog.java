/*
 * A bottom dialog with three linked wheels for picking a province, a city and a district from
 * arrays and maps the caller supplies. Moving the province wheel rebuilds the city wheel through
 * updateCities, which then rebuilds the district wheel through updateAreas. The current names live
 * in fields shared by these methods and the change listener. After each change the confirm
 * button's tag, keyed by its own id, is set to "province,city,district" so the caller's click
 * listener can read it. dismiss plays a slide-out animation and closes the window 400 ms later.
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
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.view.wheel.widget.OnWheelChangedListener;
import com.callelia.beautycamp.view.wheel.widget.WheelView;
import com.callelia.beautycamp.view.wheel.widget.adapters.ArrayWheelAdapter;

import java.util.HashMap;
import java.util.Map;

/***
 * 
 * 选地区对话框
 * 
 * 
 */
public class SelectDistrictDialog extends Dialog {

	private Activity context;
	private View mMenuView;

	protected String[] mProvinceDatas;
	/**
	 * The constructor replaces these empty maps with the caller's maps. Cities are keyed by
	 * province name and districts by city name.
	 */
	protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
	protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();

	protected String mCurrentProviceName;
	protected String mCurrentCityName;
	protected String mCurrentDistrictName = "";
	public String district = "";

	private WheelView select_province_wheel;
	private WheelView select_city_wheel;
	private WheelView select_district_wheel;
	private TextView select_pop_title_textView;
	private Button select_pop_confirm_button;
	private Button select_pop_cancel_button;

	private ArrayWheelAdapter provinceAdapter;
	private ArrayWheelAdapter cityAdapter;
	private ArrayWheelAdapter districtAdapter;

	public void setTitle(String text) {
		select_pop_title_textView.setText(text);
	}

	/**
	 * dismiss sets this to false so the outside-tap handler ignores touches during the delayed
	 * close. show sets it back to true.
	 */
	private boolean isShowing = true;

	private View.OnTouchListener onToucDarkListenerWithAnimation = TouchedAnimationUtil.getToucDarkListenerWithAnimation();

	/**
	 * @param itemsOnClick
	 *            点击确定按钮触发
	 */
	@SuppressLint("InflateParams")
	public SelectDistrictDialog(final Activity context, String text, final String[] mProvinceDatas, Map<String, String[]> mCitisDatasMap, Map<String, String[]> mDistrictDatasMap, int province, int city, int district, View.OnClickListener itemsOnClick) {
		super(context, R.style.Login_Dialog_Alert_Theme);
		this.context = context;
		this.mProvinceDatas = mProvinceDatas;
		this.mCitisDatasMap = mCitisDatasMap;
		this.mDistrictDatasMap = mDistrictDatasMap;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.view_select_district_pop_window, null);

		select_pop_title_textView = (TextView) mMenuView.findViewById(R.id.select_pop_title_textView);
		select_pop_title_textView.setText(text);

		select_pop_confirm_button = (Button) mMenuView.findViewById(R.id.select_pop_confirm_button);
		select_pop_cancel_button = (Button) mMenuView.findViewById(R.id.select_pop_cancel_button);
		select_pop_confirm_button.setOnTouchListener(onToucDarkListenerWithAnimation);
		select_pop_cancel_button.setOnTouchListener(onToucDarkListenerWithAnimation);
		select_pop_cancel_button.setOnClickListener(v -> dismiss());

		select_province_wheel = (WheelView) mMenuView.findViewById(R.id.select_province_wheel);
		select_city_wheel = (WheelView) mMenuView.findViewById(R.id.select_city_wheel);
		select_district_wheel = (WheelView) mMenuView.findViewById(R.id.select_district_wheel);

		// 添加change事件
		OnWheelChangedListener listener = (wheel, oldValue, newValue) -> {
			switch (wheel.getId()) {
				case R.id.select_province_wheel:
					// Keeps the adapter's index in step with the wheel before the dependent wheels
					// are rebuilt.
					provinceAdapter.setCurrentItem(newValue);
					updateCities();
					select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentDistrictName);
					break;
				case R.id.select_city_wheel:
					cityAdapter.setCurrentItem(newValue);
					updateAreas();
					select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentDistrictName);
					break;
				case R.id.select_district_wheel:
					districtAdapter.setCurrentItem(newValue);
					// updateAreas filled the district wheel from this same map entry, so newValue
					// indexes that array.
					mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[newValue];
					select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentDistrictName);
					break;
				default:
					break;
			}
		};

		// The province adapter must be installed before updateCities, because updateCities reads
		// the province wheel's current item. updateCities already calls updateAreas, so the extra
		// updateAreas call repeats the work on the same state.
		provinceAdapter = new ArrayWheelAdapter(context, mProvinceDatas);
		select_province_wheel.setViewAdapter(provinceAdapter);
		select_province_wheel.setVisibleItems(7);
		select_city_wheel.setVisibleItems(7);
		select_district_wheel.setVisibleItems(7);
		updateCities();
		updateAreas();

		// Listeners are attached before the starting positions are applied. If setting a position
		// reports a change, the dependent wheels are rebuilt first. Province is set before city
		// and city before district, because each rebuild resets the wheels below it to 0.
		select_province_wheel.addChangingListener(listener);
		select_city_wheel.addChangingListener(listener);
		select_district_wheel.addChangingListener(listener);

		select_province_wheel.setCurrentItem(province);
		select_city_wheel.setCurrentItem(city);
		select_district_wheel.setCurrentItem(district);

		select_pop_confirm_button.setOnClickListener(itemsOnClick);
		// 设置SelectDistrictDialog的View
		this.setContentView(mMenuView);
		// 设置SelectDistrictDialog弹出窗体的宽
		Window dialogWindow = this.getWindow();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		// Makes the dialog as wide as the screen.
		p.width = Utils.getScreenWidth(context);
		dialogWindow.setAttributes(p);

		this.setCancelable(true);
		// Gives the tag a value so pressing confirm without moving any wheel still returns the
		// starting selection.
		select_pop_confirm_button.setTag(R.id.select_pop_confirm_button, mCurrentProviceName + "," + mCurrentCityName + "," + mCurrentDistrictName);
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

	/**
	 * Needs mCurrentProviceName to be set first. The city falls back to "" when the province has
	 * no entry. The district list falls back to a single "" so the wheel is never empty. The
	 * district wheel and mCurrentDistrictName are reset to the first entry.
	 */
	private void updateAreas() {
		int pCurrent = select_city_wheel.getCurrentItem();
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		mCurrentCityName = cities == null ? "" : cities[pCurrent];
		String[] areas = mDistrictDatasMap.get(mCurrentCityName);

		if (areas == null) {
			areas = new String[]{""};
		}
		districtAdapter = new ArrayWheelAdapter(context, areas);
		select_district_wheel.setViewAdapter(districtAdapter);
		select_district_wheel.setCurrentItem(0);
		mCurrentDistrictName = areas[0];
	}

	private void updateCities() {
		int pCurrent = select_province_wheel.getCurrentItem();
		mCurrentProviceName = mProvinceDatas[pCurrent];
		String[] cities = mCitisDatasMap.get(mCurrentProviceName);
		if (cities == null) {
			cities = new String[]{""};
		}
		cityAdapter = new ArrayWheelAdapter(context, cities);
		select_city_wheel.setViewAdapter(cityAdapter);
		// The city wheel is reset before updateAreas reads its index. Otherwise a stale index,
		// such as 5, could go past a new province's two-city array.
		select_city_wheel.setCurrentItem(0);
		updateAreas();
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
	 * Runs after the delay. It restores cancelability so a later show behaves normally, then
	 * closes the window through the base Dialog.
	 */
	private void dismissPopWindow() {
		this.setCancelable(true);
		super.dismiss();
	}

}
