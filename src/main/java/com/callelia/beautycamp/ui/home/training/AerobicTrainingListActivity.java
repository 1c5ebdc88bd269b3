/*
 * Shows a searchable list of training items for a slim camp, and opens recording or sign screens
 * from it. init reads the launch bundle, builds the adapter over trainingModelList and loads
 * items. Type 0 reads defaults from the local DAO, and other types fetch from TrainingApi and
 * cache the result in defaultTrainingData. Typing in the search box filters through the DAO or by
 * name in that cache, and refreshData replaces the list contents in place and notifies the
 * adapter. The screen also subscribes to ClassConcrete events and closes when a sport sign
 * completes.
 */
package com.callelia.beautycamp.ui.home.training;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.TrainingApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.BaseRecyclerViewAdapter;
import com.callelia.beautycamp.base.BaseRecyclerViewHolder;
import com.callelia.beautycamp.base.RecyclerViewHolderManager;
import com.callelia.beautycamp.dao.CommonDaoHelper;
import com.callelia.beautycamp.dao.common.ICommonDao;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.model.AerobicTrainingModel;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.ClassObserver;
import com.callelia.beautycamp.utils.observer.EventBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 有氧运动库列表
 */
public class AerobicTrainingListActivity extends BaseActivity implements RecyclerViewHolderManager,
                                                                         TextWatcher,
                                                                         View.OnClickListener,
                                                                         ClassObserver {

    /**
     * Bundle key for the list type; the four-argument launchActivity writes it and init reads it
     * into d14Type.
     */
    public static final String BUNDLEKEY_TYPE = "d14Type";

    @Bind(R.id.title_left)
    TextView          titleLeft;
    @Bind(R.id.title_text)
    TextView          titleText;
    @Bind(R.id.search_edit)
    EditText          searchEdit;
    @Bind(R.id.recycler_view)
    RecyclerView      recyclerView;
    @Bind(R.id.title_right)
    ImageView         titleRight;
    @Bind(R.id.sport_record_num_text)
    TextView          sportRecordNumText;
    @Bind(R.id.search_hint_text)
    TextView            searchHintText;
    @Bind(R.id.tips_layout)
    RelativeLayout      tipsLayout;

    /**
     * Set in init from CommonDaoHelper; used for the type 0 default load and the type 0 keyword
     * search.
     */
    private ICommonDao         commonDao;
    /**
     * The adapter is built over trainingModelList itself, so that list must stay the same object
     * and be changed in place, as refreshData does.
     */
    private BaseRecyclerViewAdapter<AerobicTrainingModel> trainingAdapter;
    /**
     * Holds the last non-empty server result for non-zero types, or the DAO defaults for type 0;
     * the search for non-zero types filters this list.
     */
    private List<AerobicTrainingModel>                    defaultTrainingData = new ArrayList<>();
    private List<AerobicTrainingModel>                    trainingModelList   = new ArrayList<>();

    private String slimCampId;
    private String groupId;
    /**
     * Current search text; each row holder also reads it to decide on highlighting and on type
     * headers.
     */
    private String keywords;
    /**
     * The current user's weight, passed to each item's getCaloriesInfo for the calories line.
     */
    private double weight;

    /**
     * Bundle.getInt gives 0 when no type was passed; 1 to 3 pick a named title, and any non-zero
     * value loads from the server.
     */
    public int d14Type;

    @Override
    public void finish() {
        // Pairs with addObserver in init, so no events reach this screen after it closes.
        ClassConcrete.getInstance().removeObserver(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Also removes the observer when the activity is destroyed without going through finish.
        ClassConcrete.getInstance().removeObserver(this);
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {

        return R.layout.activity_aerobic_training_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // The observer is registered before the bundle check, so events arrive even when no extras
        // were passed.
        ClassConcrete.getInstance().addObserver(this);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing below runs, so the adapter, the DAO and the listeners stay unset.
        if (bundle != null) {

            slimCampId = bundle.getString("slimCampId");
            groupId = bundle.getString("groupId");
            d14Type = bundle.getInt(BUNDLEKEY_TYPE);

            weight = applicationEx.getCurrentUser().getCurrentWeight();
            commonDao = CommonDaoHelper.getInstance().getTrainingDao();
            trainingAdapter = new BaseRecyclerViewAdapter<AerobicTrainingModel>(trainingModelList, R.layout.adapter_aerobic_training, this);
            // Example: type 2 sets the aerobic training title; 0 and any value outside 1 to 3 fall
            // through to the exercise plan title.
            switch (d14Type) {
                case 1 :
                    titleText.setText("力量训练");
                    break;
                case 2:
                    titleText.setText("有氧训练");
                    break;
                case 3:
                    titleText.setText("静态伸展训练");
                    break;
                default:
                    titleText.setText("运动方案");
                    break;
            }

            recyclerView.setLayoutManager(new LinearLayoutManager(this));
            recyclerView.setAdapter(trainingAdapter);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setVerticalScrollBarEnabled(true);
            // Listeners are attached only after the adapter exists, because afterTextChanged ends
            // in refreshData, which notifies trainingAdapter.
            setListener();
            //加载有氧运动库
            getItemsByType();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The record count is re-read here so it reflects sign-ins made on other screens.
        showSportRecordCount();
    }

    private void setListener() {

        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        sportRecordNumText.setOnClickListener(this);
        searchEdit.addTextChangedListener(this);
    }

    private void getItemsByType() {
        // Type 0 reads the defaults synchronously from the DAO. Other types fetch from the server
        // behind a progress dialog.
        if (d14Type == 0) {
            List<AerobicTrainingModel> list = commonDao.findDefaultAerobicTraining();
            refreshData(list);
        } else {
            showProgressDialog();
            TrainingApi.getItemsByType(new NaturalHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                    // The response can arrive after the screen is gone; isDestroy keeps the dialog
                    // and the list from being touched then.
                    if (!isDestroy) {
                        dismissProgressDialog();
                        ToastUtil.show(errorMessage);
                    }
                }

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    if (!isDestroy) {
                        dismissProgressDialog();
                        List<AerobicTrainingModel> list = AerobicTrainingModel.parseArray(result.getData());
                        // An empty parse leaves the previous cache as it was, but refreshData
                        // still clears the visible list.
                        if (!Utils.isListEmpty(list)) {
                            defaultTrainingData.clear();
                            defaultTrainingData.addAll(list);
                        }
                        refreshData(list);
                    }
                }
            }, d14Type);
        }
    }

    private void showSportRecordCount() {

        //查询运动签到的记录数量
        ISignDao dao = applicationEx.getUserDaoHelper().getSignDao();

        // When the camp has more than 0 sport sign records, both the count text and the record
        // icon show; otherwise both are hidden.
        int count = dao.getSignSportRecordsCountBySlimCampId(slimCampId);
        if (count > 0) {
            sportRecordNumText.setText(String.valueOf(count));
            sportRecordNumText.setVisibility(View.VISIBLE);
            titleRight.setVisibility(View.VISIBLE);
        } else {
            titleRight.setVisibility(View.GONE);
            sportRecordNumText.setVisibility(View.GONE);
        }
        // This must follow the visibility update, because showTipsView depends on whether
        // titleRight is visible.
        showTipsView();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            // The count text and the icon share one path: log the event, dismiss the tip for good,
            // open the sport sign screen and close this one.
            case R.id.sport_record_num_text:
            case R.id.title_right: //点击右侧的数据图标进行跳转
                    CustomEventUtil.onEvent(v.getContext(), "数据集装箱_1_0");

                    hideTipsView();

                    SignActivity.launchSportSign(this, slimCampId, groupId);
                    finish();

                break;
        }
    }

    @Override
    public BaseRecyclerViewHolder createHeader(View itemView) {
        return null;
    }

    @Override
    public BaseRecyclerViewHolder createHolder(View itemView) {
        return new AerobicTrainingHolder(itemView);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // This runs on every edit. An empty box brings back the hint and the default list; any
        // text runs a search.
        keywords = s.toString();
        if (StringUtils.isEmpty(keywords)) {
            searchHintText.setVisibility(View.VISIBLE);
            //显示默认的有氧训练数据
            findDefaultTrainingData();
        } else {
            searchHintText.setVisibility(View.GONE);
            //显示模糊查询结果
            findTrainingByKeywords();
        }

    }

    /**
     * 显示默认的训练数据
     */
    public void findDefaultTrainingData() {
        // For server types this fetches again instead of reusing defaultTrainingData, so clearing
        // the search shows the progress dialog again.
        if(d14Type > 0){
            getItemsByType();
        }else {
            //查询默认的数据，如果内存中保存了默认数据，就直接显示
            if (Utils.isListEmpty(defaultTrainingData)) {

                defaultTrainingData = commonDao.findDefaultAerobicTraining();
            }
            refreshData(defaultTrainingData);
        }
    }

    /**
     * 模糊查询有氧训练内容
     */
    public void findTrainingByKeywords() {
        // Type 0 searches the DAO. Other types keep cached items whose name contains the keyword,
        // and String.contains is case-sensitive: "run" keeps "running" but not "Run".
        if (d14Type == 0) {
            List<AerobicTrainingModel> data = commonDao.findAerobicTrainingByKey(keywords);
            refreshData(data);
        } else {
            List<AerobicTrainingModel> data = new ArrayList<>();
            data.clear();
            // When the cache is empty, refreshData is not called and the list keeps whatever it
            // showed before.
            if(!Utils.isListEmpty(defaultTrainingData)){
                for (AerobicTrainingModel item : defaultTrainingData){
                    if(item.getName().contains(keywords)){
                        data.add(item);
                    }
                }
                refreshData(data);
            }
        }
    }

    private void refreshData(List<AerobicTrainingModel> data) {
        // The list is cleared even for null or empty data, so a search with no hits shows an empty
        // list.
        trainingModelList.clear();
        if (!Utils.isListEmpty(data)) {
            trainingModelList.addAll(data);
        }
        //更新列表内容
        trainingAdapter.notifyDataSetChanged();
    }

    /**
     * Row holder that reads the activity's keywords, weight, d14Type and trainingAdapter, so each
     * row reflects that state at the time it is bound.
     */
    public class AerobicTrainingHolder extends BaseRecyclerViewHolder<AerobicTrainingModel> {

        @Bind(R.id.sportname_text)
        TextView sportnameText;
        @Bind(R.id.calories_text)
        TextView caloriesText;
        @Bind(R.id.type_text)
        TextView typeText;
        @Bind(R.id.play_video_btn)
        ImageButton playVideoBtn;
        @Bind(R.id.bg_view)
        View bgView;

        public AerobicTrainingHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void initData() {
            if (item != null) {
                caloriesText.setText(item.getCaloriesInfo(weight));
                String name = item.getName();

                if (StringUtils.isEmpty(keywords)) {

                    sportnameText.setText(name);
                } else {

                    // Each occurrence of the keyword in the name is replaced by the string from
                    // getTextWithColor, and the result is parsed as HTML, so matches show in the
                    // given color.
                    name = name.replace(keywords, Utils.getTextWithColor("#FF4500", keywords));
                    sportnameText.setText(Html.fromHtml(name));
                }

                // Lists of type 1 hide the calories text.
                if(d14Type == 1){
                    caloriesText.setVisibility(View.GONE);
                }

                showOrHideTypeView();

                // The play button shows only when the item has a video URL; tapping it passes that
                // URL to the video screen.
                playVideoBtn.setVisibility(StringUtils.isEmpty(item.getVideourl()) ? View.GONE : View.VISIBLE);
                playVideoBtn.setOnClickListener(v -> PLVideoViewActivity.launchActivity(getContext(), item.getVideourl()));

                bgView.setOnClickListener(v -> {
                    //跳转到运动记录界面
                    AerobicTrainingRecordActivity.launchActivity(v.getContext(), slimCampId, item, d14Type);
                });
            }
        }

        private void showOrHideTypeView() {
            //如果进行了模糊查询，那么就不需要显示type
            if (!StringUtils.isEmpty(keywords)) {
                typeText.setVisibility(View.GONE);
            } else {
                // For row 0 this is -1; a null lastItem is treated as the start of a group.
                int lastIndex = position - 1; //得到上一个item的位置
                AerobicTrainingModel lastItem = trainingAdapter.getItem(lastIndex);
                int type = item.getType();
                String typeInfo = item.getTypeInfo();
                boolean isTypeInfoNotNull = !StringUtils.isEmpty(typeInfo);

                // A header shows when the item has type text and either there is no previous item
                // or its non-zero type differs from the previous one. Example: types 3, 3, 5 show
                // headers on rows 0 and 2 only.
                if (isTypeInfoNotNull && (lastItem == null || (type != 0 && type != lastItem.getType()))) {
                    typeText.setText(typeInfo);
                    typeText.setVisibility(View.VISIBLE);
                } else {
                    typeText.setVisibility(View.GONE);
                }
            }
        }
    }

    private void showTipsView() {
        boolean isShow = false;

        // The tip shows only while the record icon is visible and the training_plan_sign key is
        // still empty, meaning the tip has not been dismissed.
        if(titleRight.getVisibility() == View.VISIBLE &&  StringUtils.isEmpty(appConfig.get("training_plan_sign"))) {
            isShow =true;
        }

        if (isShow) {
            tipsLayout.setVisibility(View.VISIBLE);
            } else {
            tipsLayout.setVisibility(View.GONE);
        }
    }

    private void hideTipsView(){
        if(tipsLayout.getVisibility() != View.GONE){
            tipsLayout.setVisibility(View.GONE);
            // Storing a value marks the tip as seen, so showTipsView keeps it hidden on later
            // visits.
            appConfig.set("training_plan_sign",
                    "training_plan_sign");
        }
    }


    @Override
    public void postDataUpdate(Object data) {
    }

    @Override
    public boolean onDataUpdate(Object data) {
        // Always returns false; the only effect of an event is closing the screen.
        boolean isUpdated = false;
        EventBean eventBean = (EventBean) data;
        int type = eventBean.getType();
        // Only events of type 2 whose click id is sport_sign_complete close this screen; all
        // others are ignored.
        if (2 == type) {

            switch (eventBean.getClickId()) {
                case R.id.sport_sign_complete:
                    finish();
                    break;
            }
        }
        return isUpdated;
    }

    public static void launchActivity(Context context, String slimCampId, String groupId) {

        // Nothing is launched without a context and a camp id. This form passes no type, so the
        // screen reads d14Type as 0 and shows the local defaults.
        if (context != null && !StringUtils.isEmpty(slimCampId)) {

            Bundle bundle = new Bundle();
            bundle.putString("slimCampId", slimCampId);
            bundle.putString("groupId", groupId);
            Utils.jumpUI(context, AerobicTrainingListActivity.class, bundle);
        }
    }

    public static void launchActivity(Context context, String slimCampId, String groupId, int type) {

        // Same checks as above, but it passes a type, which selects the title and, when non-zero,
        // the server-backed list.
        if (context != null && !StringUtils.isEmpty(slimCampId)) {

            Bundle bundle = new Bundle();
            bundle.putString("slimCampId", slimCampId);
            bundle.putString("groupId", groupId);
            bundle.putInt(BUNDLEKEY_TYPE, type);
            Utils.jumpUI(context, AerobicTrainingListActivity.class, bundle);
        }
    }
}
