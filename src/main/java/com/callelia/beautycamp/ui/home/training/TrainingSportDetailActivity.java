/*
 * Shows the details of one training session inside a course and lets the user start it. Extras
 * from one of two launch methods choose the loading path. Type 0 fetches the plan detail and reads
 * that day's exercises from the local training DAO. Type 1 fetches a mstage plan and parses the
 * exercises from its response. Either path stores the plan and exercise list in fields, then fills
 * the header, the exercise rows and the equipment strip. Starting training, or picking a download
 * from the top-right menu, finds missing videos, confirms with a dialog, downloads them through an
 * Rx stream while isDownloading blocks other actions, and can then open the video player.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.liulishuo.filedownloader.FileDownloader;
import com.alveren.analytics.AppAnalytics;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.DownloadFile;
import com.callelia.beautycamp.api.DownloadFileWrapper;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.TrainingApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.dao.TrainingDaoHelper;
import com.callelia.beautycamp.dao.training.ITrainingDao;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.TrainingSportMetaModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.home.training.vo.TrainingApparatusVO;
import com.callelia.beautycamp.ui.home.training.vo.TrainingPlanDetailVO;
import com.callelia.beautycamp.ui.home.training.vo.VideoPlayBundleVO;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.TDevice;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.TouchedAnimationUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.RoundProgressBar;
import com.callelia.beautycamp.view.dialog.CommonTipsDialog;
import com.callelia.beautycamp.view.popupwindow.MorePopWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * 课程内训练的具体信息描述页面
 */
public class TrainingSportDetailActivity extends BaseActivity implements View.OnClickListener, ClassObserver {

    /**
     * Download kinds passed to showDownLoadDialog and downLoadSport. Only DOWNLOADTYPE_TODAY
     * offers a choice between all and today's videos, and only it opens the player after a
     * complete download.
     */
    private static final int DOWNLOADTYPE_TODAY = 0;
    private static final int DOWNLOADTYPE_ALLTRAINING = 1;
    private static final int DOWNLOADTYPE_ALLEXPLAIN = 2;
    /**
     * Keys of the map returned by getTrainingTimesAndCals. Every value is stored as a decimal
     * string.
     */
    public static final String MAPKEY_TIME = "totalMinutes";
    public static final String MAPKEY_CAL = "totalCals";

    public static final String MAPKEY_SECONDS = "seconds";
    /**
     * These fields are assigned by the view binder from the layout and are null again after its
     * unbind.
     */
    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.title_text)
    TextView titleText;
    @Bind(R.id.title_right)
    ImageButton titleRight;
    @Bind(R.id.header_img)
    ImageView headerImg;
    @Bind(R.id.power_training_text)
    TextView powerTrainingText;
    @Bind(R.id.power_desc_text)
    TextView powerDescText;
    @Bind(R.id.kcal_text)
    TextView kcalText;
    @Bind(R.id.count_text)
    TextView countText;
    @Bind(R.id.time_text)
    TextView timeText;
    @Bind(R.id.apparatus_hint_text)
    TextView apparatusHintText;
    @Bind(R.id.apparatus_layout)
    LinearLayout apparatusLayout;
    @Bind(R.id.sport_data_layout)
    LinearLayout sportDataLayout;
    @Bind(R.id.start_training_btn)
    TextView startTrainingBtn;
    @Bind(R.id.start_training_layout)
    RelativeLayout startTrainingLayout;
    @Bind(R.id.download_roundprogressbar)
    RoundProgressBar downloadRoundprogressbar;


    /**
     * Copied from the launch extras in init. sportId and trainingVersion are set only by
     * launchActivityPower, and mstageSportId only by launchActivityM, so the other path leaves
     * them null.
     */
    int day;
    String slimCampId;
    String mstageSportId;
    String userExerciseId;
    String sportId;
    String trainingVersion;

    private String titleInfo;

    /**
     * Latest computed set of missing files. It starts as an empty wrapper of size 0.00 and is
     * overwritten by the menu and by showDownLoadDialog, whose confirm button reads it at click
     * time.
     */
    private DownloadFileWrapper allTrainingVideo = new DownloadFileWrapper(new ArrayList<DownloadFile>(), 0.00);


    /**
     * True from the start of downLoadSport until the stream completes or fails. While it is set,
     * tapping an exercise or the start button only shows a toast.
     */
    private boolean isDownloading;

    private TrainingPlanDetailVO mTrainingPlanDetailVO;

    private CompositeSubscription mCompositeSubscription;

    private List<TrainingSportMetaModel> sportData;
    private List<TrainingApparatusVO> apparatusData;


    private int type = 0;//0是我的训练，1是m计划

    private ITrainingDao trainingDao;


    /**
     * Opens the screen on the type-0 path. The bundle keys must match the ones read in init.
     */
    public static void launchActivityPower(Context context, int day, int type, String slimCampId, String userExerciseId,
                                           String sportId, String trainingVersion, String title) {

        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putInt("day", day);
        mBundle.putInt("type", type);
        mBundle.putString("slimCampId", slimCampId);
        mBundle.putString("userExerciseId", userExerciseId);
        mBundle.putString("sportId", sportId);
        mBundle.putString("trainingVersion", trainingVersion);
        Utils.jumpUI(context, TrainingSportDetailActivity.class, mBundle);
    }

    /**
     * Opens the screen on the mstage path, passing no sportId or trainingVersion.
     */
    public static void launchActivityM(Context context, int type, String slimCampId, String mstageSportId, String userExerciseId, String title, int day) {
        Bundle mBundle = new Bundle();
        mBundle.putString("title", title);
        mBundle.putInt("type", type);
        mBundle.putString("slimCampId", slimCampId);
        mBundle.putString("mstageSportId", mstageSportId);
        mBundle.putString("userExerciseId", userExerciseId);
        mBundle.putInt("day", day);

        Utils.jumpUI(context, TrainingSportDetailActivity.class, mBundle);
    }

    /**
     * onDestroy and finish run the same teardown: they remove the observer, pause all
     * FileDownloader tasks (not only this screen's), and unsubscribe every download stream added
     * in downLoadSport.
     */
    @Override
    public void onDestroy() {
        ClassConcrete.getInstance().removeObserver(this);
        FileDownloader.getImpl().pauseAll();
        mCompositeSubscription.unsubscribe();
        super.onDestroy();

    }

    @Override
    public void finish() {
        ClassConcrete.getInstance().removeObserver(this);
        FileDownloader.getImpl().pauseAll();
        mCompositeSubscription.unsubscribe();
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_training_sport_detail;
    }

    /**
     * Registers as an observer first so that onDataUpdate can close the screen. It then reads the
     * extras and picks the load path from type. With no extras, or a type other than 0 or 1,
     * nothing is loaded.
     */
    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        ClassConcrete.getInstance().addObserver(this);
        Bundle mBundle = getIntent().getExtras();

        if (mBundle != null) {
            mCompositeSubscription = new CompositeSubscription();

            day = mBundle.getInt("day");
            type = mBundle.getInt("type");
            slimCampId = mBundle.getString("slimCampId");
            mstageSportId = mBundle.getString("mstageSportId");
            userExerciseId = mBundle.getString("userExerciseId");
            sportId = mBundle.getString("sportId");
            trainingVersion = mBundle.getString("trainingVersion");
            titleInfo = mBundle.getString("title");

            setListener();

            if (type == 0) {
                //我的训练，调用api
                loadTrainingPlanDetail(day, sportId, userExerciseId, trainingVersion);
            } else if (type == 1) {
                //m计划
                loadMstagePlanDetail(mstageSportId, userExerciseId);
            }
        }
    }


    /**
     * 根据当前情况加载具体的训练计划具体信息描述
     *
     * @param day            训练第几天
     * @param userexerciseid 用户训练系列id
     */
    private void loadTrainingPlanDetail(final int day, String sportId, final String userexerciseid, String trainingVersion) {

        // A null version is sent to the API as an empty string.
        if (trainingVersion == null) {
            trainingVersion = "";
        }
        showProgressDialog();
        TrainingApi.getTrainingData(new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String responseString, String errorMessage) {
                super.onFailure(statusCode, responseString, errorMessage);
                dismissProgressDialog();
                // The progress dialog is always dismissed, but the error toast is skipped once the
                // activity is destroyed.
                if (!isDestroy) {
                    ToastUtil.show(responseString);
                }
            }

            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                // The parsed plan receives this screen's camp id, user exercise id and day before
                // anything reads it.
                mTrainingPlanDetailVO = TrainingPlanDetailVO.parseObject(result.getData());
                mTrainingPlanDetailVO.setSlimCampId(slimCampId);
                mTrainingPlanDetailVO.setUserExerciseId(userexerciseid);
                mTrainingPlanDetailVO.setSportDay(day);

                // Saves the plan's QR code URL in app config under app_download_url.
                appConfig.set("app_download_url", mTrainingPlanDetailVO.getQrCodeUrl());

                trainingDao = TrainingDaoHelper.getReleaseInstance(mTrainingPlanDetailVO.getUserExerciseId()).getTrainingSportDao();

                // On this path the exercise list comes from local storage for the given day, keyed
                // by the user exercise id, not from the response. It must be set before the header
                // and rows are bound, because both read it.
                sportData = trainingDao.getDayOfTrainingSport(day);

                bindHeaderData();
                bindSportData();
                loadApparatusData(day);
            }
        }, applicationEx.getServerId(), sportId, userexerciseid, trainingVersion, null, -1);
    }

    /**
     * m计划
     */
    private void loadMstagePlanDetail(final String mstageSportId, final String userExerciseId) {

        showProgressDialog();
        TrainingApi.getMstageSport(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                mTrainingPlanDetailVO = TrainingPlanDetailVO.parseObject(result.getData());
                mTrainingPlanDetailVO.setTrainingType(1);
                mTrainingPlanDetailVO.setSlimCampId(slimCampId);
                mTrainingPlanDetailVO.setSportDay(day);
                // Sets the user exercise id to the value the plan already holds, so the DAO below
                // is keyed by the server's id rather than the one passed in.
                mTrainingPlanDetailVO.setUserExerciseId(mTrainingPlanDetailVO.getUserExerciseId());


                // Here the exercises are parsed from the response's domain and scheme data instead
                // of the DAO.
                sportData = TrainingSportMetaModel.parseArray(mTrainingPlanDetailVO.getDomain(), mTrainingPlanDetailVO.getSchemeData());

                trainingDao = TrainingDaoHelper.getReleaseInstance(mTrainingPlanDetailVO.getUserExerciseId()).getTrainingSportDao();

                bindHeaderData();
                bindSportData();
                // On this path, equipment is always requested for day 1, whatever day was passed
                // in.
                loadApparatusData(1);
            }

            @Override
            public void onFailure(int statusCode, String responseString, String errorMessage) {
                super.onFailure(statusCode, responseString, errorMessage);
                dismissProgressDialog();
            }
        }, applicationEx.getServerId(), mstageSportId, userExerciseId);


    }


    /**
     * 加载头部信息
     */
    private void bindHeaderData() {
        // The header is left untouched until a plan has loaded.
        if (mTrainingPlanDetailVO != null) {
            titleText.setText(titleInfo);
            powerTrainingText.setText(mTrainingPlanDetailVO.getTrainingTypeName());
            powerDescText.setText(mTrainingPlanDetailVO.getPowerDesc());

            GlideUtil.loadCommonImage(this, mTrainingPlanDetailVO.getPowerBannerPicUrl(),
                    R.color.v4_line_deep_color, headerImg);

            // The count is the number of exercises; for example, three exercises show 3.
            // Kilocalories and minutes come from getTrainingTimesAndCals. Each number is followed
            // by its unit, which Html.fromHtml renders in smaller text.
            Map<String, String> timeAndCalMap = getTrainingTimesAndCals(sportData);

            countText.setText(Html.fromHtml(sportData.size() + "<small>个</small>"));
            kcalText.setText(Html.fromHtml(timeAndCalMap.get(MAPKEY_CAL) + "<small><small>千卡</small></small>"));
            timeText.setText(Html.fromHtml(timeAndCalMap.get(MAPKEY_TIME) + "<small><small>分钟</small></small>"));
        }
    }

    /**
     * 加载课程内的具体训练内容
     */
    private void bindSportData() {
        // Rows are cleared first so a repeated bind does not duplicate them. Each row is 75 dp
        // high, converted to pixels.
        sportDataLayout.removeAllViews();
        if (!Utils.isListEmpty(sportData)) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) DisplayUtils
                    .dip2px(this, 75));
            int size = sportData.size();
            for (int i = 0; i < size; i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.view_training_sport_view_item, null, false);

                ImageView viewImg = (ImageView) itemView.findViewById(R.id.view_img);

                TextView sportNameText = (TextView) itemView.findViewById(R.id.sport_name_text);
                TextView sportTimeText = (TextView) itemView.findViewById(R.id.sport_time_text);
                TextView sportGroupCountText = (TextView) itemView.findViewById(R.id.sport_group_count_text);

                TrainingSportMetaModel item = sportData.get(i);

                GlideUtil.loadCommonImage(this, item.getRepeatVideoImageUrl(), R.mipmap.camp_common_three_two,
                        viewImg);
                sportNameText.setText(item.getSportName());
                // getSeconds is in milliseconds, and the int cast truncates, so 45500 shows as 45.
                sportTimeText.setText(String.format("%d秒", (int) (item.getSeconds() / 1000.0F)));

                int group = item.getGroup();
                // A group count appears only for two or more groups; a single group hides the
                // label.
                if (group > 1) {
                    sportGroupCountText.setText(String.format("%d组", group));
                } else {
                    sportGroupCountText.setVisibility(View.GONE);
                }

                // The row index is stored as the tag, and viewSport reads it back to find the
                // exercise.
                itemView.setTag(i);
                itemView.setOnClickListener(this);
                sportDataLayout.addView(itemView, lp);
            }
        }
    }


    /**
     * Needs a loaded plan for its sport id. The equipment strip is bound on success and on failure
     * alike.
     */
    private void loadApparatusData(int day) {
        if (mTrainingPlanDetailVO != null) {
            TrainingApi.getTrainingApparatus(new NaturalHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, String responseString, String errorMessage) {
                    super.onFailure(statusCode, responseString, errorMessage);
                    ToastUtil.show(responseString);
                    // On failure the earlier apparatusData is bound again. If none was ever
                    // loaded, the strip stays empty and is not made visible.
                    bindApparatusData();
                }

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    apparatusData = TrainingApparatusVO.parseArray(result.getData());
                    bindApparatusData();
                }
            }, mTrainingPlanDetailVO.getSportId(), day);
        }
    }


    /**
     * Each icon is 30 by 30 dp with a 5 dp left margin. The hint text and strip are made visible
     * only when at least one item exists; an empty list leaves their visibility as it was.
     */
    private void bindApparatusData() {
        apparatusLayout.removeAllViews();
        if (!Utils.isListEmpty(apparatusData)) {
            int size = apparatusData.size();
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(DisplayUtils.dip2px(this, 30), DisplayUtils.dip2px(this, 30));
            lp.leftMargin = DisplayUtils.dip2px(this, 5);
            for (int i = 0; i < size; i++) {
                View itemView = LayoutInflater.from(this).inflate(R.layout.view_training_apparatus_item, null, false);

                ImageView apparatusImage = (ImageView) itemView.findViewById(R.id.apparatus_image);
                TrainingApparatusVO item = apparatusData.get(i);

                GlideUtil.loadCommonImage(this, item.getIcon(), R.drawable.recipe_menu_loading_icon, apparatusImage);

                apparatusLayout.addView(itemView, lp);
            }
            apparatusHintText.setVisibility(View.VISIBLE);
            apparatusLayout.setVisibility(View.VISIBLE);
        }
    }


    private void setListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        apparatusHintText.setOnClickListener(this);
        startTrainingLayout.setOnClickListener(this);

        // Besides its click handler, the start layout darkens while it is touched.
        startTrainingLayout.setOnTouchListener(TouchedAnimationUtil.getTouchDarkListener());
    }

    @Override
    public void onClick(View v) {
        // Exercise rows also reach this handler, through the listener set in bindSportData, and
        // are matched by their layout ID.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                showDownLoadMorePopwindow();
                break;
            case R.id.apparatus_hint_text:
                AppAnalytics.sharedInstance().recordD28("5959e8d63ef8b0154c9b7bb1");
                TrainingDeviceListActivity.launchActivity(this, apparatusData);
                break;
            case R.id.start_training_layout:
                AppAnalytics.sharedInstance().recordD28("5959e8d03ef8b0154c9b7bab");
                CustomEventUtil.onEvent(v.getContext(), "训练详情_开始运动_1_0");
                startTraining();
                break;
            case R.id.sport_item_layout:
                viewSport(v.getTag());
                break;
        }
    }


    /**
     * 显示右上角更多popupwindow
     */
    private void showDownLoadMorePopwindow() {
        String[] array = new String[]{"下载全部训练视频", "下载全部讲解视频"};
        MorePopWindow morePopWindow = MorePopWindow.getMorePopWindow(this, titleRight, array);
        // The two menu entries are matched by their label text, so the array and the case labels
        // must stay identical. Nothing happens until both the plan and the DAO are loaded.
        morePopWindow.setOnItemClickListener((view, item, pw) -> {
            pw.dismiss();
            if (mTrainingPlanDetailVO == null || trainingDao == null) {
                return;
            }

            boolean isDownloadedAll = false;

            int downLoadType;

            switch (item) {
                case "下载全部训练视频":
                    downLoadType = DOWNLOADTYPE_ALLTRAINING;
                    // For a one-day plan, only the exercises on screen are checked. Otherwise
                    // every exercise in the DAO is checked for missing video and music files.
                    allTrainingVideo = mTrainingPlanDetailVO.getTotalDay() == 1 ?
                            OSSClientHelper.getUnDownloadVideoAndMusic(sportData) : OSSClientHelper.getUnDownloadVideoAndMusic(trainingDao.getAllTrainingSport());

                    // A null wrapper, a size of zero, or an empty file list all count as fully
                    // downloaded and only show a toast.
                    if (allTrainingVideo == null || allTrainingVideo.getDownloadFileSize() == 0.00 || Utils.isListEmpty(allTrainingVideo.getDownloadFiles())) {
                        isDownloadedAll = true;
                    }

                    if (isDownloadedAll) {
                        ToastUtil.show("已" + item + "，无需重复下载");
                    } else {
                        showDownLoadDialog(downLoadType, allTrainingVideo);
                    }
                    break;
                case "下载全部讲解视频":
                    downLoadType = DOWNLOADTYPE_ALLEXPLAIN;
                    // The same check, applied to explanation videos instead of training videos and
                    // music.
                    allTrainingVideo = mTrainingPlanDetailVO.getTotalDay() == 1 ?
                            OSSClientHelper.getUnDownloadExplainVideo(sportData) : OSSClientHelper.getUnDownloadExplainVideo(trainingDao.getAllTrainingSport());

                    if (allTrainingVideo == null || allTrainingVideo.getDownloadFileSize() == 0.00 || Utils.isListEmpty(allTrainingVideo.getDownloadFiles())) {
                        isDownloadedAll = true;
                    }

                    if (isDownloadedAll) {
                        ToastUtil.show("已" + item + "，无需重复下载");
                    } else {
                        showDownLoadDialog(downLoadType, allTrainingVideo);
                    }
                    break;
            }

        });

    }

    /**
     * Opens the explanation page for the exercise whose row index is in the tag. It shows a toast
     * and stops while a download runs, and does nothing without a tag or exercise list.
     */
    private void viewSport(Object tag) {
        AppAnalytics.sharedInstance().recordD28("5959e8d33ef8b0154c9b7bae");
        if (tag != null && !Utils.isListEmpty(sportData)) {
            if (isDownloading) {
                ToastUtil.show("下载中...");
                return;
            }
            // The tag holds the Integer set in bindSportData, parsed back from its string form.
            int clickIndex = Integer.valueOf(tag.toString());
            if (clickIndex >= 0 && clickIndex <= sportData.size()) {

                TrainingSportMetaModel trainingSportMeta = sportData.get(clickIndex);

                VideoExplainProtraitActivity.launchActivity(this, trainingSportMeta);
            }

        }
    }


    /**
     * Plays at once when today's exercises have no missing files; otherwise it asks whether to
     * download them first.
     */
    private void startTraining() {
        if (!Utils.isListEmpty(sportData)) {
            if (isDownloading) {
                ToastUtil.show("下载中...");
                return;
            }

            DownloadFileWrapper todayDownloadFileWrapper = OSSClientHelper.getUnDownloadVideoAndMusic(sportData);

            List<DownloadFile> todayUnDownLoadList = todayDownloadFileWrapper.getDownloadFiles();
            if (todayDownloadFileWrapper.getDownloadFileSize() == 0 || Utils.isListEmpty(todayUnDownLoadList)) {
                launchVideoPlayer();
            } else {
                showDownLoadDialog(DOWNLOADTYPE_TODAY, todayDownloadFileWrapper);
            }
        }
    }


    /**
     * 弹出下载视频的选择对话框
     *
     * @param downLoadType 下载类型 （1.全部训练视频-2.全部讲解视频）
     */
    private void showDownLoadDialog(int downLoadType, DownloadFileWrapper downloadFileWrapper) {
        //0是今日训练，1是全部训练，2是全部讲解
        String tipText = "";
        String confirmBtnMsg = "确定";
        String cancleBtnMsg = "取消";
        // For today's start, confirm means all videos and cancel means today's only. For a one-day
        // plan both use the same wrapper. Otherwise the field is replaced by the missing files
        // across all days, and their size appears in the tip.
        switch (downLoadType) {
            case DOWNLOADTYPE_TODAY:
                allTrainingVideo = mTrainingPlanDetailVO.getTotalDay() == 1 ?
                        downloadFileWrapper : OSSClientHelper.getUnDownloadVideoAndMusic(trainingDao.getAllTrainingSport());

                tipText = "下载全部训练视频（" + allTrainingVideo.getDownloadFileSize() + "M）";
                confirmBtnMsg = "全部视频";
                cancleBtnMsg = "今日视频";
                break;
            case DOWNLOADTYPE_ALLTRAINING:
                tipText = "下载全部训练视频（" + downloadFileWrapper.getDownloadFileSize() + "M）";
                break;
            case DOWNLOADTYPE_ALLEXPLAIN:
                tipText = "下载全部讲解视频（" + downloadFileWrapper.getDownloadFileSize() + "M）";
                break;

        }
        // Without Wi-Fi, a line recommending Wi-Fi is added above the tip.
        if (!TDevice.isWifiOpen()) {
            tipText = "建议在wifi环境\n" + tipText;
        }

        CommonTipsDialog downloadDayDialog = AlertDialogUtil.getCommonTipsDialog(this, "", tipText, confirmBtnMsg,
                cancleBtnMsg);
        // Confirm downloads the all-days list for today's type, or the list passed in for the menu
        // types. Cancel downloads today's list only for today's type; for the menu types it just
        // closes the dialog.
        downloadDayDialog.setListener(v -> {
            downloadDayDialog.dismiss();
            switch (v.getId()) {
                case R.id.confirm_btn:
                    if (downLoadType == DOWNLOADTYPE_TODAY) {
                        downLoadSport(downLoadType, allTrainingVideo.getDownloadFiles());
                    } else {
                        downLoadSport(downLoadType, downloadFileWrapper.getDownloadFiles());
                    }
                    break;
                case R.id.cancle_btn:
                    if (downLoadType == DOWNLOADTYPE_TODAY) {
                        downLoadSport(downLoadType, downloadFileWrapper.getDownloadFiles());
                    }
                    break;
            }
        });
        downloadDayDialog.isHideCloseBtn(true);
        downloadDayDialog.show();
    }


    /**
     * 下载视频（全部视频还是今日视频即downLoadList）
     */
    private void downLoadSport(int downLoadType, List<DownloadFile> downLoadList) {

        // The flag and a progress of 1 are set before subscribing, so other actions are blocked
        // from the start.
        isDownloading = true;
        downloadRoundprogressbar.setProgress(1);

        List<Integer> downloadIDs = new ArrayList<>();

        Subscription downloadSbscription = OSSClientHelper.getDownloadResultKeepObservable(downLoadList, downloadIDs
                , downloadRoundprogressbar).subscribeOn(Schedulers
                .io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<List<DownloadFile>>() {
            @Override
            public void onCompleted() {
                LogUtil.d("onCompleted:", "onCompleted:");
                isDownloading = false;
                downloadRoundprogressbar.setVisibility(View.GONE);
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
                    int unDownloadSizes = downLoadList.size();

                    // Success means the emitted list has as many files as were requested, for
                    // example 5 of 5. A shortfall such as 4 of 5 asks the user to download again.
                    // Only today's download then opens the player; menu downloads do not.
                    if (downloadSizes == unDownloadSizes) {
                        if (downLoadType == DOWNLOADTYPE_TODAY) {
                            launchVideoPlayer();
                        }
                    } else {
                        ToastUtil.show("未下载全部，请重新下载");
                    }
                }
            }
        });
        // Kept in the composite so onDestroy and finish can cancel it.
        mCompositeSubscription.add(downloadSbscription);
    }


    /**
     * 下载出错，该方法需要根据实际情况添加提示消息
     */
    private void downLoadError() {
        // Clears the downloading flag, then resets and hides the bar so the user can try again.
        ToastUtil.show("下载失败");
        isDownloading = false;
        downloadRoundprogressbar.setProgress(0);
        downloadRoundprogressbar.setVisibility(View.GONE);
    }


    /**
     * Relies on mTrainingPlanDetailVO being loaded. The plan's type name is used as both sport
     * name and training info, and the current exercise list is handed to the player.
     */
    private void launchVideoPlayer() {
        VideoPlayBundleVO vo = new VideoPlayBundleVO();
        vo.setSlimCampId(mTrainingPlanDetailVO.getSlimCampId());
        vo.setSportId(mTrainingPlanDetailVO.getSportId());
        vo.setGroupId(mTrainingPlanDetailVO.getGroupId());
        vo.setSportName(mTrainingPlanDetailVO.getTrainingTypeName());
        vo.setTrainingInfo(mTrainingPlanDetailVO.getTrainingTypeName());
        vo.setData(sportData);

        VideoPlayActivity.launchActivity(this, vo);
    }

    /**
     * 获取当前sportData这组训练的总时间与总大卡数
     *
     * @return 返回一个map，MAPKEY_TIME代表该组的总消耗时间，以分为单位，MAPKEY_CAL代表该组消耗的总大卡数，
     * MAPKEY_SECONDS代表该组的总消耗时间，以秒为单位。如果传入的列表为null，返回null。
     */
    public static Map<String, String> getTrainingTimesAndCals(List<TrainingSportMetaModel> trainingSportMetas) {
        // A null list returns null. An empty list returns a map whose three values are all 0.
        if (trainingSportMetas == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        int totalCals = 0;
        long totalSeconds = 0;
        int totalMinutes = 0;

        // The current user's sex and BMI feed cumulativeKcal, so a current user must exist before
        // this runs.
        UserModel userModel = ApplicationEx.getInstance().getCurrentUser();

        String sex = userModel.getSex();
        double bmi = userModel.getBmi();

        if (!Utils.isListEmpty(trainingSportMetas)) {
            int size = trainingSportMetas.size();
            int lastIndex = size - 1;
            for (int i = 0; i < size; i++) {
                TrainingSportMetaModel trainingSportMeta = trainingSportMetas.get(i);
                int cal = cumulativeKcal(trainingSportMeta.getIntensity(), trainingSportMeta.getSeconds(), sex, bmi);

                //(ms)  休息时间+准备时间
                long seconds = trainingSportMeta.getSeconds() + trainingSportMeta.getTakeRest() * 1000 + 9000;

                //有几组就求几倍
                int group = trainingSportMeta.getGroup();
                if (group > 1) {
                    // Both calories and the full time, preparation included, are multiplied, so
                    // two groups of the example give 98000 ms.
                    cal *= group;
                    seconds *= group;
                }
                // Only one 9000 ms preparation is removed from the last exercise, even when it has
                // several groups: 98000 becomes 89000 ms.
                if (lastIndex == i) {
                    //最后一个动作不计准备时间
                    seconds -= 9000;
                }
                totalCals += cal;
                totalSeconds += seconds;
            }
            // Milliseconds are divided by 60000 to zero decimal places through DoubleUtil.div. For
            // example, 89000 ms is about 1.48, so the minutes shown depend on that helper's
            // rounding.
            totalMinutes = DoubleUtil.div(Double.valueOf(totalSeconds), Double.valueOf(60000),
                    0).intValue();
        }

        map.put(MAPKEY_TIME, totalMinutes + "");
        map.put(MAPKEY_CAL, totalCals + "");
        // The seconds entry is the same total divided by 1000 in the same way.
        map.put(MAPKEY_SECONDS, DoubleUtil.div(Double.valueOf(totalSeconds), Double.valueOf(1000), 0).intValue() + "");
        return map;

    }

    /**
     * 根据运动时间及用户参数（体重等）计算该项目的消耗大卡数
     *
     * @param seconds  消耗的时间，以ms为单位
     * @param bmi      肥胖系数bmi
     * @param sex      用户性别
     * @param strength 运动强度
     */
    public static int cumulativeKcal(String strength, int seconds, String sex, double bmi) {
        // Picks the factor from the strength label: 0.012 for the hardest label, 0.010 for the
        // medium label, and 0.009 for any other value, including null.
        float ff;
        if ("难".equals(strength)) {
            ff = 0.012f;

        } else if ("中".equals(strength)) {
            ff = 0.010f;

        } else {
            ff = 0.009f;
        }
        //男1.1 女0.8
        double sexInit = "男".equals(sex) ? 1.1f : 0.8f;
        // Integer division turns milliseconds into whole seconds and drops the remainder; the
        // final + 0.5 rounds to the nearest kcal. Any sex other than the male label, including
        // null, uses 0.8. Example: 30000 ms, male, BMI 22, medium gives 30 × 1.1 × 22 × 0.010 =
        // 7.26, plus 0.5 is 7.76, so 7.
        int currentItemKcal = (int) ((seconds / 1000) * sexInit * bmi * ff + 0.5);
        return currentItemKcal;
    }


    /**
     * Left empty; this screen only reacts to events through onDataUpdate.
     */
    @Override
    public void postDataUpdate(Object data) {

    }

    @Override
    public boolean onDataUpdate(Object data) {
        // Closes the screen when an event of type 2 carries the sport_sign_complete click ID. It
        // returns false in every case.
        boolean finished = false;
        EventBean eventBean = (EventBean) data;
        int type = eventBean.getType();
        if (2 == type) {
            switch (eventBean.getClickId()) {
                case R.id.sport_sign_complete:
                    finish();
                    break;
            }
        }
        return finished;
    }
}
