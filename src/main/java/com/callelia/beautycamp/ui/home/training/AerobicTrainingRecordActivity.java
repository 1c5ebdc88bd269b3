/*
 * Screen for logging one aerobic training session. launchActivity packs the training model, a type
 * code and a camp id into a Bundle, and init unpacks them before wiring listeners and filling
 * labels. A custom keypad types into a single edit field capped at three characters. For every
 * type except 1, the field holds minutes, and a text watcher keeps a calorie estimate up to date
 * from the user's current weight. For type 1 the field holds kilocalories directly. The record
 * button validates the entry, saves a SignSportRecordsModel through the sign DAO and closes the
 * screen.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.model.AerobicTrainingModel;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.view.KeyBoard;
import com.callelia.beautycamp.x5webview.X5WebViewActivity;

import java.util.Date;

public class AerobicTrainingRecordActivity extends BaseActivity implements View.OnClickListener,
															AdapterView.OnItemClickListener,
															TextWatcher {
	
	/**
	 * These keys and the literal "slimCampId" must match between launchActivity and init, or init
	 * reads nothing back.
	 */
	public static final String BUNDLEKEY_AEROBICTRAINING = "aerobicTraining";
	public static final String BUNDLEKEY_TYPE = "d14Type";
	
	@Bind(R.id.title_right)
	ImageButton titleRight;
	
	/**
	 * Calories that addRecord saves. For type 1 it is parsed from the field when recording; for
	 * other types it is the last value afterTextChanged computed.
	 */
	private double  useKcal;
	@Bind(R.id.sport_name_text)
	TextView  sportNameText;
	
	@Bind(R.id.tips_imageview)
	ImageView tipsImageView;
	
	@Bind(R.id.sport_kcal_text)
	TextView  sportKcalText;
	
	@Bind(R.id.time_edit)
	EditText timeEdit;
	
	@Bind(R.id.use_kcal_text)
	TextView      useKcalText;
	
	@Bind(R.id.record_btn)
	TextView      recordBtn;
	
	@Bind(R.id.unit_text)
	TextView      unitText;
	
	@Bind(R.id.keybord)
	KeyBoard      keybord;
	
	private AerobicTrainingModel trainingModel;
	private double weight;
	/**
	 * Type 1 switches the field to calorie entry, and types 1 and 3 hide the tips icon. If the
	 * extra is absent, getInt gives 0.
	 */
	public int d14Type;

	private String slimCampId;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_aerobic_training_record;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		Bundle bundle = this.getIntent().getExtras();
		// Without extras, no listeners are set and no data is bound, so the screen stays inert.
		if (bundle != null) {
			slimCampId = bundle.getString("slimCampId");
			trainingModel = bundle.getParcelable(BUNDLEKEY_AEROBICTRAINING);
			d14Type = bundle.getInt(BUNDLEKEY_TYPE);
			this.keybord.disableShowSoftInput(this.timeEdit);
			if (d14Type == 1 || d14Type == 3) {
				tipsImageView.setVisibility(View.GONE);
			}
			setListener();
			bindData();
			
		}
	}
	
	private void setListener() {
		titleRight.setOnClickListener(this);
		recordBtn.setOnClickListener(this);
		keybord.setOnItemClickListener(this);
		
		// For type 1 the watcher is never added, so no minute-based estimate is shown or stored in
		// useKcal.
		if (d14Type != 1) {
			this.timeEdit.addTextChangedListener(this);
		}
		tipsImageView.setOnClickListener(this);
	}
	
	private void bindData() {
		UserModel userModel = applicationEx.getCurrentUser();
		weight = userModel.getCurrentWeight(); 
		sportNameText.setText(trainingModel.getName());
		if (d14Type == 1) {
			unitText.setText("千卡");
		} else {
			sportKcalText.setText(trainingModel.getCaloriesInfo(weight));
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.title_right:
				finish();
				break;
			case R.id.tips_imageview:
				X5WebViewActivity.launchActivity(this,URLs.V1_AEROBIC_TRAINING_TIPS);
				break;	
			case R.id.record_btn:
				AppAnalytics.sharedInstance().recordD28("5959e8ea3ef8b0154c9b7bb7");
				addRecord();
				break;
			default:
				break;
		}
	}
	
	private void addRecord() {
		
		
		String timeInfo = "0";
		// timeInfo stays "0" in the calorie branch, so a type 1 record is saved with a time of 0.
		if (d14Type == 1) {
			String kcalsInfo = timeEdit.getText().toString();
			
			if (StringUtils.isEmpty(kcalsInfo) || !DoubleUtil.isDouble(kcalsInfo)) {
				return;
			}
			useKcal = Integer.valueOf(kcalsInfo);
			
			
		} else {
			timeInfo = timeEdit.getText().toString();
			
			if (StringUtils.isEmpty(timeInfo) || !DoubleUtil.isDouble(timeInfo)) {
				return;
			}
			// Entries over an hour are rejected with a toast. For example, "75" stops here and
			// nothing is saved.
			if (Integer.valueOf(timeInfo) > 60) {
				ToastUtil.show("运动时间不得超过60分钟");
				return;
			}
			
		}
		
		SignSportRecordsModel recordsModel = new SignSportRecordsModel();
		recordsModel.setSlimCampId(slimCampId);
		recordsModel.setCalorie(useKcal);
		recordsModel.setSportName(trainingModel.getName());

		// Minutes are converted to seconds before storing: "45" becomes 45 * 60 = 2700.
		long time = Integer.valueOf(timeInfo);
		time = time*60;
		recordsModel.setTime(time);
		recordsModel.setCreateTime(new Date());
		
		ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
		signDao.saveSignSportRecord(recordsModel);
		finish();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String time = timeEdit.getText().toString();
		// The tapped position indexes the keypad's KeyValue array. The "." key is ignored
		// entirely, so only whole numbers can be typed.
		String item = keybord.KeyValue[position];
		
		if (!".".equals(item)) {
			// The delete key removes the last character, and it does nothing when the field is
			// empty.
			if (item.equals("删除")) {
				if (!StringUtils.isEmpty(time)) {
					timeEdit.setText(time.substring(0, time.length() - 1));
				}
				
			} else {
				
				// Appends only while the text is shorter than three characters. With "123" already
				// entered, a fourth digit is dropped.
				if (time.length()<3) {
					timeEdit.setText(String.format("%s%s", time,item));
				}
				
				
			}
			
			// Keeps the cursor at the end, since setText would otherwise leave it at the start.
			timeEdit.setSelection(this.timeEdit.getText().toString().length());
		}
	}

	/**
	 * Only afterTextChanged does any work. The other two TextWatcher callbacks are required by the
	 * interface and stay empty.
	 */
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String time = timeEdit.getText().toString();
		if (StringUtils.isEmpty(time) || !DoubleUtil.isDouble(time)) {
			useKcalText.setText("");
			
		} else {

			// Minutes become hours and scale the value from getCalories(weight). For example, "30"
			// gives 0.5 hours, and with getCalories returning 400 the result is 200.
			double min = (Double.valueOf(time));
			double hour = min / 60;
			useKcal = trainingModel.getCalories(weight) * hour;
			useKcal = DoubleUtil.decimalOne(useKcal);
			
			// The (int) cast drops any fraction for display, while useKcal keeps the rounded
			// double for saving.
			useKcalText.setText(String.format("≈%s千卡", String.valueOf((int)useKcal)));
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replays the keypad's show animation each time the screen returns to the foreground.
		this.keybord.showAnimation();
	}
	
	/**
	 * The only shown way to open this screen. type becomes d14Type and picks calorie or minute
	 * entry.
	 */
	public static void launchActivity(Context context, String slimCampId,
									  AerobicTrainingModel aerobicTraining, int type) {
		
		Bundle bundle = new Bundle();
		bundle.putParcelable(BUNDLEKEY_AEROBICTRAINING, aerobicTraining);
		bundle.putInt(BUNDLEKEY_TYPE, type);
		bundle.putString("slimCampId", slimCampId);
		Utils.jumpUI(context, AerobicTrainingRecordActivity.class, bundle);
	}
}
