package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.Utils;

/**
 * 训练完成: where a finished video workout lands, after its sport record has been saved locally.
 * It shows what was done (the training, its day, time and calories); "去打卡" opens the sport
 * clock-in of the camp, where the saved record can be posted, and "完成" closes the screen.
 */
public class TrainingSportFinishActivity extends BaseActivity implements View.OnClickListener {

    public static final String BUNDLEKEY_RECORD = "sportRecord";
    public static final String BUNDLEKEY_GROUPID = "groupId";
    public static final String BUNDLEKEY_TRAININGINFO = "trainingInfo";

    private SignSportRecordsModel sportRecord;
    private String groupId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_sport_finish;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        Bundle bundle = getIntent().getExtras();
        String trainingInfo = null;
        if (bundle != null) {
            sportRecord = bundle.getParcelable(BUNDLEKEY_RECORD);
            groupId = bundle.getString(BUNDLEKEY_GROUPID);
            trainingInfo = bundle.getString(BUNDLEKEY_TRAININGINFO);
        }
        if (sportRecord == null) {
            finish();
            return;
        }

        TextView trainingInfoText = (TextView) findViewById(R.id.training_info_text);
        TextView sportDayText = (TextView) findViewById(R.id.sport_day_text);
        TextView timeText = (TextView) findViewById(R.id.time_text);
        TextView kcalText = (TextView) findViewById(R.id.kcal_text);

        String info = StringUtils.isEmpty(trainingInfo) ? sportRecord.getSportName() : trainingInfo;
        trainingInfoText.setText(StringUtils.isEmpty(info) ? "训练" : info);
        if (sportRecord.getSportDay() > 0) {
            sportDayText.setText(String.format("第%d天的训练已完成", sportRecord.getSportDay()));
        } else {
            sportDayText.setText("本次训练已完成");
        }
        timeText.setText(formatSeconds(sportRecord.getTime()));
        kcalText.setText(String.format("%d千卡", Math.round(sportRecord.getCalorie())));

        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.sign_btn).setOnClickListener(this);
        findViewById(R.id.finish_btn).setOnClickListener(this);
        // Clock-ins belong to a camp; a record without one can only be closed.
        findViewById(R.id.sign_btn).setVisibility(StringUtils.isEmpty(sportRecord.getSlimCampId()) ? View.GONE : View.VISIBLE);
    }

    /**
     * Whole seconds as minutes and seconds, e.g. 754 gives "12分34秒" and 40 gives "40秒".
     */
    static String formatSeconds(long seconds) {
        long s = Math.max(0, seconds);
        if (s < 60) {
            return s + "秒";
        }
        return String.format("%d分%02d秒", s / 60, s % 60);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_btn:
                SignActivity.launchSportSign(this, sportRecord.getSlimCampId(), groupId);
                finish();
                break;
            case R.id.title_left:
            case R.id.finish_btn:
                finish();
                break;
        }
    }

    /**
     * @param sportRecord  the record just saved (time in seconds, calories in kcal)
     * @param groupId      the camp's group, handed to the clock-in
     * @param trainingInfo the training's name, e.g. "力量训练"
     */
    public static void launchActivity(Context context, SignSportRecordsModel sportRecord, String groupId, String trainingInfo) {
        if (context != null && sportRecord != null) {
            Bundle bundle = new Bundle();
            bundle.putParcelable(BUNDLEKEY_RECORD, sportRecord);
            bundle.putString(BUNDLEKEY_GROUPID, groupId);
            bundle.putString(BUNDLEKEY_TRAININGINFO, trainingInfo);
            Utils.jumpUI(context, TrainingSportFinishActivity.class, bundle);
        }
    }
}
