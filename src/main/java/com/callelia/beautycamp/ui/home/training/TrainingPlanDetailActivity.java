/*
 * Shows one training plan and lets the user pick a day and open that day's training. On init the
 * activity reads the plan ids from the launch extras and fetches the plan from the server. It then
 * binds the header and images and builds one radio button per entry of the comma-separated
 * structure string. It also writes the plan's scheme data into a local per-exercise training
 * database on a background thread. Checking a day reads that day's code from the structure to
 * decide which of the power, aerobic, static, rest and menses entries appear, and clicking an
 * entry opens the matching screen for the checked day. The title-bar sign record count and a
 * one-time tip are refreshed on each resume, and finish releases the observer, downloads,
 * subscriptions and database helper acquired in init and updateTrainData.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.liulishuo.filedownloader.FileDownloader;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.DownloadFile;
import com.callelia.beautycamp.api.DownloadFileWrapper;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.TrainingApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.dao.TrainingDaoHelper;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.dao.training.ITrainingDao;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.ui.home.training.vo.TrainingPlanDetailVO;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.TDevice;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.popupwindow.TrainingSportDetailPopupWindow;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class TrainingPlanDetailActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener, ClassObserver {

    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.title_right)
    ImageView titleRight;
    @Bind(R.id.sport_record_num_text)
    TextView sportRecordNumText;
    @Bind(R.id.header_layout)
    RelativeLayout headerLayout;
    @Bind(R.id.header_img)
    ImageView headerImg;
    @Bind(R.id.week_text)
    TextView weekText;
    @Bind(R.id.tranning_total_text)
    TextView tranningTotalText;
    @Bind(R.id.training_strength_ratingbar)
    RatingBar trainingStrengthRatingbar;
    @Bind(R.id.training_position_text)
    TextView trainingPositionText;
    @Bind(R.id.training_desc_img)
    ImageButton trainingDescImg;
    @Bind(R.id.day_check_scrollview)
    HorizontalScrollView dayCheckScrollview;
    @Bind(R.id.day_check_radioGroup)
    RadioGroup dayCheckRadioGroup;
    @Bind(R.id.rest_layout)
    LinearLayout restLayout;
    @Bind(R.id.power_img)
    ImageView powerImg;
    @Bind(R.id.power_training_layout)
    RelativeLayout powerTrainingLayout;
    @Bind(R.id.aerobic_img)
    ImageView aerobicImg;
    @Bind(R.id.aerobic_training_layout)
    RelativeLayout aerobicTrainingLayout;
    @Bind(R.id.static_training_layout)
    RelativeLayout staticTrainingLayout;
    @Bind(R.id.static_img)
    ImageView staticImg;
    @Bind(R.id.menses_text)
    TextView mensesText;
    @Bind(R.id.tips_layout)
    RelativeLayout tipsLayout;
    @Bind(R.id.scroll_view)
    ScrollView scrollView;
    @Bind(R.id.empty_data_view)
    TextView emptyDataView;
    @Bind(R.id.tranning_info_layout)
    LinearLayout tranningInfoLayout;

    /**
     * Extra keys written by launchActivity and read back in loadTrainingPlanDetail. The slim camp
     * id travels under its own literal key, "slimCampId".
     */
    public static final String BUNDLEKEY_TITLE = "title";
    public static final String BUNDLEKEY_SPORTID = "sportId";
    public static final String BUNDLEKEY_USEREXERCISEID = "userexerciseid";
    public static final String BUNDLEKEY_CAMPTYPE = "camptype";

    /**
     * Prefix of the appConfig key that holds the last stored scheme version per sport id, e.g.
     * sport id 12 uses trainingVersion_12. The version is sent with the fetch and rewritten once
     * the scheme data has been inserted locally.
     */
    public static final String CACHEKEY_TRAINING_VERSION = "trainingVersion_";
    /**
     * Holds the download subscriptions; it is created in init and unsubscribed in finish.
     */
    private CompositeSubscription mCompositeSubscription;
    private String title;
    /**
     * Scopes the sign record count and is passed to every screen opened from here.
     */
    private String slimCampId;
    String sportId;
    String userexerciseid;
    int campType;

    private TrainingDaoHelper trainingDaoHelper;
    private ITrainingDao trainingDao;
    /**
     * Cached version for this sport id, or an empty string when none is stored. It goes both to
     * the fetch and to the power training screen.
     */
    String trainingVersion;
    /**
     * Plan returned by the server. It stays null until onComplete, so the click paths that check
     * it do nothing before the load.
     */
    private TrainingPlanDetailVO trainingPlanDetail;
    private TrainingPlanDetailVO mstagePlanDetail;
    /**
     * Structure code of the currently checked day, set in onCheckedChanged and read by the power
     * and aerobic click branches.
     */
    String radioItem;

    /**
     * Releases what init and updateTrainData acquired: the observer registration, running file
     * downloads, download subscriptions, and the training database helper. pauseAll pauses every
     * task of the shared downloader instance. The helper exists only when a user exercise id was
     * present, hence the null check.
     */
    @Override
    public void finish() {
        ClassConcrete.getInstance().removeObserver(this);
        FileDownloader.getImpl().pauseAll();
        mCompositeSubscription.unsubscribe();
        if (trainingDaoHelper != null) {
            trainingDaoHelper.close();
        }
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_plan_detail;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // Registers as observer before the request starts, so a sign-complete event can close the
        // screen at any point afterwards. Data binding happens later, in the network callbacks.
        super.init(savedInstanceState);
        ClassConcrete.getInstance().addObserver(this);
        mCompositeSubscription = new CompositeSubscription();
        loadTrainingPlanDetail();
        setListener();
    }

    /**
     * Runs again on return from the sign screen, so the record count reflects signs added there.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showSportRecordCount();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        showSportRecordCount();
    }


    /**
     * Any positive record count for this camp shows both the record icon and its number; zero
     * hides both. The tip visibility is then recomputed from the icon state.
     */
    private void showSportRecordCount() {
        ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
        int count = signDao.getSignSportRecordsCountBySlimCampId(slimCampId);
        if (count > 0) {
            sportRecordNumText.setText(String.valueOf(count));
            titleRight.setVisibility(View.VISIBLE);
            sportRecordNumText.setVisibility(View.VISIBLE);
        } else {
            titleRight.setVisibility(View.GONE);
            sportRecordNumText.setVisibility(View.GONE);
        }
        showTipsView();
    }

    /**
     * The tip appears only while the record icon is visible and the training_plan_sign flag has
     * never been written. hideTipsView writes that flag, so after one tap on the record entry the
     * tip stays hidden on later visits.
     */
    private void showTipsView() {

        boolean isShow = titleRight.getVisibility() == View.VISIBLE && StringUtils.isEmpty(appConfig.get("training_plan_sign"));

        if (isShow) {
            tipsLayout.setVisibility(View.VISIBLE);
        } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }


    /**
     * Writes the flag only when the tip was actually on screen, so a tap with the tip already
     * hidden changes nothing.
     */
    private void hideTipsView() {
        if (tipsLayout.getVisibility() != View.GONE) {
            tipsLayout.setVisibility(View.GONE);
            appConfig.set("training_plan_sign", "training_plan_sign");
        }
    }


    private void setListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        sportRecordNumText.setOnClickListener(this);
        trainingDescImg.setOnClickListener(this);
        powerTrainingLayout.setOnClickListener(this);
        aerobicTrainingLayout.setOnClickListener(this);
        staticTrainingLayout.setOnClickListener(this);
        mensesText.setOnClickListener(this);
    }

    /**
     * Day-based targets use the checked radio button id plus one, because button ids are the
     * 0-based day indexes set in initDayCheckView. For example, the third button has id 2 and
     * opens day 3. With no button checked the id is -1, giving day 0.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
            case R.id.sport_record_num_text:
                CustomEventUtil.onEvent(v.getContext(), "数据集装箱_1_0");
                // The sign screen needs the plan's group id, so the tap is ignored until the plan
                // has loaded. The tip is hidden and its flag stored just before launch.
                if (trainingPlanDetail != null) {
                    hideTipsView();
                    SignActivity.launchSportSign(this, slimCampId, trainingPlanDetail.getGroupId());
                }
                break;
            case R.id.training_desc_img:
                showTrainingSportDetailPopupWindow();
                break;
            case R.id.power_training_layout:
                // On a combined day (code 4) each tile opens the list screen with a category
                // number: 1 for power, 2 for aerobic, 3 for static. Other day codes use the power
                // detail flow and the plain aerobic list.
                if ("4".equals(radioItem)) {//有氧力量组合
                    AerobicTrainingListActivity.launchActivity(this, slimCampId, trainingPlanDetail.getGroupId(), 1);
                } else {
                    CustomEventUtil.onEvent(v.getContext(), "力量训练详情页_1_0");
                    // Goes through jumpToTrainingSport, which checks the local database for rows
                    // on that day before launching.
                    jumpToTrainingSport(dayCheckRadioGroup.getCheckedRadioButtonId() + 1);
                }
                break;
            case R.id.aerobic_training_layout:
                if ("4".equals(radioItem)) {//有氧力量组合
                    AerobicTrainingListActivity.launchActivity(this, slimCampId, trainingPlanDetail.getGroupId(), 2);
                } else {
                    CustomEventUtil.onEvent(v.getContext(), "有氧训练列表_1_0");
                    AerobicTrainingListActivity.launchActivity(this, slimCampId, trainingPlanDetail.getGroupId());
                }
                break;
            case R.id.static_training_layout:
                AerobicTrainingListActivity.launchActivity(this, slimCampId, trainingPlanDetail.getGroupId(), 3);
                break;
            case R.id.menses_text:
                // The menses link is visible only on code 1 days whose plan has a menses sport id.
                // It opens that sport for the checked day.
                jumpToMstageSport(dayCheckRadioGroup.getCheckedRadioButtonId() + 1);
                break;
        }
    }

    /**
     * The popup is built from the loaded plan, so a tap before the load completes does nothing.
     */
    private void showTrainingSportDetailPopupWindow() {
        if (trainingPlanDetail != null) {
            TrainingSportDetailPopupWindow trainingSportDetailPopupWindow = new TrainingSportDetailPopupWindow(this, trainingPlanDetail);
            trainingSportDetailPopupWindow.showAtLocation(trainingDescImg, Gravity.CENTER, 0, 0);
        }
    }


    private void jumpToMstageSport(int day) {
        TrainingSportDetailActivity.launchActivityM(this, 1, slimCampId, trainingPlanDetail.getMstageSportId(), trainingPlanDetail.getUserExerciseId(), title, day);
    }

    private void loadTrainingPlanDetail() {
        // Reads the launch extras and starts the fetch. The response handler swaps between the
        // content scroll view and the empty view.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            slimCampId = bundle.getString("slimCampId");
            title = bundle.getString(BUNDLEKEY_TITLE);
            sportId = bundle.getString(BUNDLEKEY_SPORTID);
            userexerciseid = bundle.getString(BUNDLEKEY_USEREXERCISEID);
            campType = bundle.getInt(BUNDLEKEY_CAMPTYPE);
            trainingVersion = appConfig.get(CACHEKEY_TRAINING_VERSION + sportId);
            // A missing cached version becomes an empty string before it is sent to the server.
            trainingVersion = trainingVersion == null ? "" : trainingVersion;
            showProgressDialog();
            TrainingApi.getTrainingData(new NaturalHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                    dismissProgressDialog();
                    // The failure may arrive after the screen has closed. The isDestroy and null
                    // checks keep views untouched in that case, and only a live screen shows the
                    // empty view and the error toast.
                    if (!isDestroy && scrollView != null) {
                        scrollView.setVisibility(View.GONE);
                        emptyDataView.setVisibility(View.VISIBLE);
                        ToastUtil.show(errorMessage);
                    }
                }

                @Override
                public void onComplete(Result result) {
                    // On success the parsed plan is stamped with the camp and exercise ids from
                    // the launch extras. Later steps such as updateTrainData and jumpToMstageSport
                    // read those ids from the plan.
                    super.onComplete(result);
                    scrollView.setVisibility(View.VISIBLE);
                    emptyDataView.setVisibility(View.GONE);

                    trainingPlanDetail = TrainingPlanDetailVO.parseObject(result.getData());
                    trainingPlanDetail.setSlimCampId(slimCampId);
                    trainingPlanDetail.setUserExerciseId(userexerciseid);
                    appConfig.set("app_download_url", trainingPlanDetail.getQrCodeUrl());
                    bindTrainingData();
                }
            }, applicationEx.getServerId(), sportId, userexerciseid, trainingVersion, slimCampId, campType);

        }
    }

    /**
     * The progress dialog is dismissed here, after the views are filled, the day buttons are built
     * and the local data write has started.
     */
    private void bindTrainingData() {
        if (trainingPlanDetail != null) {
            titleText.setText(trainingPlanDetail.getName());
            weekText.setText(trainingPlanDetail.getWeeks());
            trainingStrengthRatingbar.setRating(trainingPlanDetail.getStrength());
            tranningTotalText.setText(String.format("%d天", trainingPlanDetail.getTotalDay()));
            trainingPositionText.setText(trainingPlanDetail.getPosition());
            // Header height follows screen width at a 0.448 ratio; a 1080 px wide screen gives
            // (int) 483.84 = 483 px.
            headerLayout.getLayoutParams().height = (int) (applicationEx.getWidthPixels() * 0.448f);
            // A 2 dp corner radius, converted to pixels once and used for all four image loads.
            int radius = DisplayUtils.dip2px(this, 2);
            GlideUtil.loadCommonImage(this, trainingPlanDetail.getTitlePicUrl(), 0, headerImg, radius);
            GlideUtil.loadCommonImage(this, trainingPlanDetail.getStaticTrainingPicUrl(), 0, staticImg, radius);
            GlideUtil.loadCommonImage(this, trainingPlanDetail.getAerobicPicUrl(), 0, aerobicImg, radius);
            GlideUtil.loadCommonImage(this, trainingPlanDetail.getPowerPicUrl(), 0, powerImg, radius);

            initDayCheckView(trainingPlanDetail.getStructure());
            updateTrainData();
            dismissProgressDialog();
        }

    }

    /**
     * Builds one radio button per comma-separated structure entry, each entry being that day's
     * code. If the first entry is 4, the days share the screen width evenly as disabled "Day n"
     * labels with the current day tinted. Otherwise they are 90 dp buttons with 10 dp left gaps
     * inside the horizontal scroller, and the current day is labelled as today. An empty structure
     * leaves the group unchanged.
     */
    private void initDayCheckView(String structure) {
        if (!StringUtils.isEmpty(structure)) {
            // For example, "1,2,3" gives three days with codes 1, 2 and 3. Each button id equals
            // its array index, so onCheckedChanged can read the code back.
            String[] structureArray = structure.split(",");
            int lenght = structureArray.length;
            RadioGroup.LayoutParams params;
            dayCheckRadioGroup.removeAllViews();
            if (!StringUtils.isEmpty(structureArray[0]) && "4".equals(structureArray[0])) {
                // Even split of the screen width with integer division; 1080 px over 7 days gives
                // 154 px per button.
                params = new RadioGroup.LayoutParams(mScreenWidth / lenght, DisplayUtils.dip2px(this, 35));
                RadioButton radioBtn;
                // The server's current day is 1-based, while the index is 0-based to match the
                // button ids. An index with no matching button still reaches onCheckedChanged
                // through check, which ignores it by its range test.
                int currentDayIndex = trainingPlanDetail.getCurrentDay() - 1;
                for (int i = 0; i < lenght; i++) {
                    radioBtn = new RadioButton(this);
                    radioBtn.setId(i);
                    radioBtn.setText("Day\n" + (i + 1));
                    radioBtn.setTextSize(14);
                    radioBtn.setGravity(Gravity.CENTER);
                    radioBtn.setButtonDrawable(R.color.transparent);
                    radioBtn.setBackground(null);
                    radioBtn.setTextColor(getResources().getColorStateList(R.color.orange_white_btn_text_selector));
                    dayCheckRadioGroup.addView(radioBtn, params);
                    // Disabled buttons cannot be tapped, so only the delayed programmatic check
                    // below selects a day in this layout.
                    radioBtn.setEnabled(false);
                    if (i == currentDayIndex) {
                        radioBtn.setTextColor(getResources().getColorStateList(R.color.main_color));
                    }
                }
                dayCheckRadioGroup.setOnCheckedChangeListener(this);
                // The 500 ms delay lets layout give the buttons their width and position before
                // smoothScrollToMiddle measures them. The null check skips the call if the field
                // has been cleared in the meantime.
                dayCheckRadioGroup.postDelayed(() -> {
                    if (dayCheckRadioGroup != null) {
                        dayCheckRadioGroup.check(currentDayIndex);
                    }

                }, 500);
            } else {
                params = new RadioGroup.LayoutParams(DisplayUtils.dip2px(this, 90), DisplayUtils.dip2px(this, 35));
                params.leftMargin = DisplayUtils.dip2px(this, 10);
                RadioButton radioBtn;
                int currentDayIndex = trainingPlanDetail.getCurrentDay() - 1;
                for (int i = 0; i < lenght; i++) {
                    radioBtn = new RadioButton(this);
                    radioBtn.setId(i);
                    if (currentDayIndex == i) {
                        radioBtn.setText("今天");
                    } else {
                        radioBtn.setText(String.format("第%d天", (i + 1)));
                    }
                    radioBtn.setTextSize(14);
                    radioBtn.setGravity(Gravity.CENTER);
                    radioBtn.setButtonDrawable(R.color.transparent);
                    radioBtn.setTextColor(getResources().getColorStateList(R.color.orange_white_btn_text_selector));
                    radioBtn.setBackgroundResource(R.drawable.radiobtn_white_orange_selector);
                    dayCheckRadioGroup.addView(radioBtn, params);
                }
                dayCheckRadioGroup.setOnCheckedChangeListener(this);
                dayCheckRadioGroup.postDelayed(() -> {
                    if (dayCheckRadioGroup != null) {
                        dayCheckRadioGroup.check(currentDayIndex);
                    }

                }, 500);
            }

        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        if (trainingPlanDetail != null) {
            String[] structureArray = trainingPlanDetail.getStructure().split(",");
            if (checkedId >= 0 && checkedId < structureArray.length) {
                radioItem = structureArray[checkedId];
                tranningInfoLayout.setVisibility(View.VISIBLE);
                // Code 1 shows power and aerobic, plus the menses link when the plan has a menses
                // sport id.
                if ("1".equals(radioItem)) {
                    powerTrainingLayout.setVisibility(View.VISIBLE);
                    aerobicTrainingLayout.setVisibility(View.VISIBLE);
                    mensesText.setVisibility(StringUtils.isEmpty(trainingPlanDetail.getMstageSportId()) ? View.GONE : View.VISIBLE);
                    restLayout.setVisibility(View.GONE);

                } else if ("2".equals(radioItem)) {
                    // Code 2 shows aerobic only.
                    powerTrainingLayout.setVisibility(View.GONE);
                    aerobicTrainingLayout.setVisibility(View.VISIBLE);
                    mensesText.setVisibility(View.GONE);
                    restLayout.setVisibility(View.GONE);

                } else if ("4".equals(radioItem)) {//有氧力量组合
                    // Code 4 shows the power, aerobic and static tiles and hides both the info
                    // block made visible just above and the description button.
                    powerTrainingLayout.setVisibility(View.VISIBLE);
                    aerobicTrainingLayout.setVisibility(View.VISIBLE);
                    staticTrainingLayout.setVisibility(View.VISIBLE);
                    mensesText.setVisibility(View.GONE);
                    restLayout.setVisibility(View.GONE);
                    tranningInfoLayout.setVisibility(View.GONE);
                    trainingDescImg.setVisibility(View.GONE);
                } else {
                    // Any other code, such as 3 or an empty entry, shows the rest layout instead
                    // of training tiles.
                    powerTrainingLayout.setVisibility(View.GONE);
                    aerobicTrainingLayout.setVisibility(View.GONE);
                    mensesText.setVisibility(View.GONE);
                    restLayout.setVisibility(View.VISIBLE);
                }

                smoothScrollToMiddle(checkedId);
            }
        }

    }

    /**
     * Centres the chosen button: target x is its left edge minus half the scroller width plus half
     * its own width. For example, left 600, scroller 1080 and button 270 give 600 - 540 + 135 =
     * 195. smoothScrollTo keeps the result within the scrollable range.
     */
    private void smoothScrollToMiddle(int id) { //scrollview滚动到中间
        RadioButton selectedTab = (RadioButton) dayCheckRadioGroup.findViewById(id);
        int w = selectedTab.getMeasuredWidth(); //得到RadioButton的宽
        int l = selectedTab.getLeft();             // 得到RadioButton在父布局中的左边距
        int x = l - dayCheckScrollview.getWidth() / 2 + w / 2; //scrollview需要滚动的距离
        dayCheckScrollview.smoothScrollTo(x, dayCheckScrollview.getScrollY());
    }

    /**
     * Writes the plan's scheme data into the local training database keyed by the user exercise
     * id, which jumpToTrainingSport later reads. When the scheme text is empty or is not a
     * non-empty JSON array, nothing is written and the stored version stays as it was.
     */
    private void updateTrainData() {
        if (!StringUtils.isEmpty(trainingPlanDetail.getUserExerciseId())) {
            trainingDaoHelper = TrainingDaoHelper.getReleaseInstance(trainingPlanDetail.getUserExerciseId());
            trainingDao = trainingDaoHelper.getTrainingSportDao();
            String schemeData = trainingPlanDetail.getSchemeData();
            if (!StringUtils.isEmpty(schemeData)) {
                JSONArray jsonArray = JSON.parseArray(schemeData);
                if (jsonArray != null && jsonArray.size() != 0) {
                    // Old rows are cleared on the calling thread, while the insert runs on the io
                    // scheduler. Day lookups therefore find no rows until the insert completes.
                    trainingDao.clearAllData();
                    Observable.<Void>create(subscriber -> {
                        trainingDao.initTrainingSportMeta(trainingPlanDetail.getDomain(), schemeData);
                        subscriber.onCompleted();
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Void>() {
                        @Override
                        public void onCompleted() {
                            // After a successful insert the scheme text is dropped from memory and
                            // the plan's version is saved, so the next fetch for this sport sends
                            // that version.
                            trainingPlanDetail.setSchemeData("");
                            appConfig.set(CACHEKEY_TRAINING_VERSION + trainingPlanDetail.getSportId(), trainingPlanDetail.getVersion());
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Void aVoid) {

                        }
                    });
                }
            }
        }

    }


    /**
     * day is 1-based. trainingDao exists only after updateTrainData found a user exercise id;
     * without it, as for an empty day, a toast and no launch.
     */
    private void jumpToTrainingSport(int day) {
        List<TrainingSportMetaModel> data = trainingDao == null ? null : trainingDao.getDayOfTrainingSport(day);
        if (Utils.isListEmpty(data)) {
            ToastUtil.show(String.format("第%s天没有训练", day));
        } else {
            // The chosen day is recorded on the plan before the power detail screen opens.
            trainingPlanDetail.setSportDay(day);
            TrainingSportDetailActivity.launchActivityPower(this, day, 0, slimCampId, userexerciseid, sportId, trainingVersion, title);
        }
    }


    /**
     * Checks that the day has sport rows, then asks OSSClientHelper which of their videos still
     * need downloading. With none missing it goes straight to launchVideoPlayer; otherwise it asks
     * the user before downloading.
     */
    private void startTraining(int day) {
        List<TrainingSportMetaModel> data = trainingDao.getDayOfTrainingSport(day);
        if (Utils.isListEmpty(data)) {
            ToastUtil.show(String.format("第%s天没有训练", day));
        } else {
            DownloadFileWrapper todayDownloadFileWrapper = OSSClientHelper.getUnDownloadRepeatVideo(data);
            List<DownloadFile> todayUnDownLoadList = todayDownloadFileWrapper.getDownloadFiles();
            if (Utils.isListEmpty(todayUnDownLoadList)) {//所有视频 当天
                launchVideoPlayer();
            } else {
                showDownLoadDialog(todayDownloadFileWrapper);
            }
        }
    }


    private void showDownLoadDialog(DownloadFileWrapper todayDownloadFileWrapper) {
        String tipText;
        // The tip gives the size of the missing files in megabytes and, when wifi is off, suggests
        // switching to wifi first.
        if (!TDevice.isWifiOpen()) {
            tipText = "建议在wifi环境\n下载当天视频（" + todayDownloadFileWrapper.getDownloadFileSize() + "M）";
        } else {
            tipText = "下载当天视频（" + todayDownloadFileWrapper.getDownloadFileSize() + "M）";
        }
        CommonTipsDialog downloadDayDialog = AlertDialogUtil.getCommonTipsDialog(this, "", tipText, "确定", "取消");
        // Every button closes the dialog, but only the confirm button starts the download.
        downloadDayDialog.setListener(v -> {
            downloadDayDialog.dismiss();
            switch (v.getId()) {
                case R.id.confirm_btn://确定
                    downLoadSportByDay(todayDownloadFileWrapper.getDownloadFiles());
                    break;
            }
        });
        downloadDayDialog.isHideCloseBtn(true);
        downloadDayDialog.show();
    }


    private void downLoadSportByDay(List<DownloadFile> todayUnDownLoadList) {
        List<Integer> downloadIDs = new ArrayList<>();
        // The subscription is kept in mCompositeSubscription so that finish cancels a download
        // still in progress.
        mCompositeSubscription.add(OSSClientHelper.getDownloadResultKeepObservable(todayUnDownLoadList, downloadIDs, null).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DownloadFile>>() {
            @Override
            public void onCompleted() {
                LogUtil.d("onCompleted:", "onCompleted:");
            }

            @Override
            public void onError(Throwable e) {
                downLoadError();
            }

            @Override
            public void onNext(List<DownloadFile> downloadIDs) {
                LogUtil.d("onNext:", "onNext:");
                if (downloadIDs != null) {
                    int downloadSizes = downloadIDs.size();
                    int unDownloadSizes = todayUnDownLoadList.size();
                    if (downloadSizes == unDownloadSizes) {
                        launchVideoPlayer();
                    } else {
                        ToastUtil.show("未下载全部，请重新下载");
                    }
                }
            }
        }));
    }

    private void downLoadError() {
        ToastUtil.show("下载失败");
    }

    private void launchVideoPlayer() {
        trainingDao.getDayOfTrainingSport(2);
    }

    /**
     * Unless campType equals D14_CAMP_TYPE, both sportId and userexerciseid must be non-empty,
     * otherwise only a toast is shown. A null camp id becomes an empty string, and an empty title
     * becomes the default label, before the bundle is built.
     */
    public static void launchActivity(Context context, String sportId, String userexerciseid, String slimCampId, String title, int campType) {
        if (campType != Contants.CampTypeEnum.D14_CAMP_TYPE && (StringUtils.isEmpty(sportId) || StringUtils.isEmpty(userexerciseid))) {
            ToastUtil.show("还没有运动方案");
        } else {
            slimCampId = slimCampId == null ? "" : slimCampId;
            Bundle bundle = new Bundle();
            bundle.putString(BUNDLEKEY_TITLE, StringUtils.isEmpty(title) ? "运动方案" : title);
            bundle.putString(BUNDLEKEY_SPORTID, sportId);
            bundle.putString(BUNDLEKEY_USEREXERCISEID, userexerciseid);
            bundle.putString("slimCampId", slimCampId);
            bundle.putInt(BUNDLEKEY_CAMPTYPE, campType);
            Utils.jumpUI(context, TrainingPlanDetailActivity.class, bundle);
        }
    }

    /**
     * Opens the screen in a new task with a bundle that carries no plan ids.
     */
    public static void launchActivity(Context context) {
        Utils.jumpNewTaskUI(context, TrainingPlanDetailActivity.class, new Bundle());
    }

    @Override
    public void postDataUpdate(Object data) {
    }

    /**
     * Closes the screen on a type 2 event whose click id is the sport sign complete button. The
     * method always returns false, so it never reports an event as handled.
     */
    @Override
    public boolean onDataUpdate(Object data) {
        EventBean eventBean = (EventBean) data;
        int type;

        boolean isUpdated = false;
        type = eventBean.getType();

        if (2 == type) {
            switch (eventBean.getClickId()) {
                case R.id.sport_sign_complete:
                    finish();
                    break;
            }
        }
        return isUpdated;
    }
}
