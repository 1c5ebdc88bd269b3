/*
 * Drives the sport check-in screen: a text box that warns past 300 characters, one optional photo,
 * and a list of sport records stored in the local sign DAO under the camp id from the arguments.
 * Records are added on the training plan screen opened by the add button. Each onResume reloads
 * them from the DAO into sportRecordLayout, so returning from that screen shows them. SignActivity
 * calls the SignView methods: nextStep checks that at least one record exists and hands the
 * records to sportSign, and onSign posts them through SignApi. RxBus registration lets a
 * photo-delete event reset the image.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.dao.sign.ISignDao;
import com.callelia.beautycamp.model.SignSportRecordsModel;
import com.callelia.beautycamp.ui.home.training.TrainingPlanDetailActivity;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 打卡类型-运动打卡
 */

public class SportSignFragment extends BaseFragment implements SignActivity.SignView, View.OnClickListener {
    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.sgin_img)
    ImageView sginImg;
    @Bind(R.id.sport_record_layout)
    LinearLayout sportRecordLayout;
    @Bind(R.id.add_sport_record_btn)
    TextView addSportRecordBtn;

    public static SportSignFragment newInstance() {
        SportSignFragment fragment = new SportSignFragment();
        return fragment;
    }


    /**
     * Camp id from the arguments that keys every DAO query here; while it is empty,
     * addSportRecords draws nothing.
     */
    private String slimCampId;
    /**
     * Path of the single chosen photo; null or empty means no photo, which makes clickImg open the
     * selector and getImagePaths return null.
     */
    private String localImgPath;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_sport;
    }


    @Override
    public void init() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Read under the key "slimCampId"; with no arguments it stays null.
            slimCampId = bundle.getString("slimCampId");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        RxBus.getDefault().register(this);
        // Rebuilds the record list on every resume so that records added on the training plan
        // screen appear on return.
        addSportRecords();
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void setListener() {
        sginImg.setOnClickListener(this);
        addSportRecordBtn.setOnClickListener(this);

        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = s.toString();
                // Only sets an error once the text is longer than 300 characters. The text is
                // neither trimmed nor blocked.
                if (content.length() > 300) {
                    setEditError(contentEdit, "打卡内容不得超过300字");
                }
            }
        });
    }


    @Override
    public void imageSelectComplete(List<String> selectPath) {
        // Only the first selected path is kept, and an empty selection leaves the current photo in
        // place.
        if (!Utils.isListEmpty(selectPath)) {
            localImgPath = selectPath.get(0);
            // CENTER_CROP fills the square with the photo, while deletePhoto switches back to
            // CENTER_INSIDE for the placeholder icon.
            sginImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.loadRoundCorners(getActivity(), localImgPath, sginImg, 0); //加载图片显示
        }

    }

    @Override
    public List<String> getImagePaths() {

        // Returns null rather than an empty list when no photo has been picked.
        if (StringUtils.isEmpty(localImgPath)) {
            return null;
        } else {
            List<String> paths = new ArrayList<String>();
            paths.add(localImgPath);
            return paths;
        }
    }


    @Override
    public String getContent() {
        return contentEdit.getText().toString();
    }


    @Override
    public void nextStep() {
        // The records are read from the DAO, not from the rows on screen, so a row removed by
        // tapping its calorie text is already absent because that tap also deletes it from the
        // DAO.
        List<SignSportRecordsModel> checkedSports = this.getCheckedSports();
        if (Utils.isListEmpty(checkedSports)) {
            ToastUtil.show("请添加运动记录");
        } else {
            ((SignActivity) getActivity()).sportSign(checkedSports);
        }
    }

    @Override
    public void onSign(BaseClockVO baseClockVO) {
        // Records are read again at sign time, so any deleted since nextStep are not sent.
        List<SignSportRecordsModel> checkedSports = this.getCheckedSports();
        SignApi.sportSign(new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int code, String error, String msg) {
                super.onFailure(code, error, msg);
                ToastUtil.show(error);
                // Posts the dismiss_progress_dialog event so the host closes its progress dialog
                // after a failure.
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.dismiss_progress_dialog));
            }

            @Override
            public void onComplete(Result rs) {
                super.onComplete(rs);
                // Stored records are cleared only on success, so after a failure they are still
                // there for another attempt.
                SportSignFragment.this.deleteSportRecords();
                // The response data is parsed as a JSON object, and its messageCardPic value is
                // passed on as "url" with signType 1 in the sign_complete event.
                JSONObject jsonObject = JSON.parseObject(rs.getData());
                Map<String, Object> map = new HashMap<>(2);
                map.put("signType", 1);
                map.put("url", jsonObject.getString("messageCardPic"));
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.sign_complete, map));
            }
        }, baseClockVO, checkedSports);
    }

    @Override
    public boolean hasContent() {
        String content = contentEdit.getText().toString();
        // Any one of non-empty text, at least one record row or a photo counts. For example, empty
        // text, no photo and one row gives true.
        return !StringUtils.isEmpty(content) || sportRecordLayout.getChildCount() > 0 || !StringUtils.isEmpty(localImgPath);
    }


    private List<SignSportRecordsModel> getCheckedSports() {
        // Returns every stored record for the camp; no checked-state filter is applied here.
        ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
        List<SignSportRecordsModel> sportRecords = signDao.findSignSportRecordsBySlimCampId(slimCampId);
        return sportRecords;
    }

    public void deleteSportRecords() {
        ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
        signDao.deleteSignSportRecordsBySlimCampId(slimCampId);
    }

    /**
     * 点击图片事件
     */
    private void clickImg() {
        // The image stays disabled while the click is handled and is enabled again in both
        // branches.
        sginImg.setEnabled(false);
        if (StringUtils.isEmpty(localImgPath)) {
            // If the host is not a SignActivity, no selector opens.
            if (getActivity() instanceof SignActivity) {
                ((SignActivity) getActivity()).showImageSelector();
            }
            sginImg.setEnabled(true);
        } else {
            //跳入图片预览
            ImagePagerActivity.launchActivity(getActivity(), 0, "true", new String[]{localImgPath});
            sginImg.setEnabled(true);
        }
    }

    //删除相片
    @RxBusReact(clazz = Integer.class, tag = "EVENT_TAG_DELETE_PHOTO")
    public void deletePhoto(Integer code, String tag) {
        // Set to "" so that StringUtils.isEmpty treats it as no photo in clickImg, getImagePaths
        // and hasContent.
        localImgPath = "";
        sginImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sginImg.setImageResource(R.mipmap.camp_common_cameras_gray);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sgin_img:
                clickImg();
                break;

            case R.id.add_sport_record_btn:
                // Logs an analytics event before the training plan screen opens.
                CustomEventUtil.onEvent(v.getContext(), "打卡发布页_添加运动记录_1_0");
                TrainingPlanDetailActivity.launchActivity(getContext());
                break;
        }
    }

    private void addSportRecords() {
        // Skips drawing when the view does not exist yet or no camp id was given.
        if (mView == null || StringUtils.isEmpty(slimCampId)) return;
        final ISignDao signDao = applicationEx.getUserDaoHelper().getSignDao();
        List<SignSportRecordsModel> sportRecords = signDao.findSignSportRecordsBySlimCampId(slimCampId);
        // Clears the old rows first; without this, each resume would add the records again.
        sportRecordLayout.removeAllViews();
        if (sportRecords != null) {
            for (SignSportRecordsModel sportRecord : sportRecords) {
                View sportRecordView = LayoutInflater.from(getActivity()).inflate(R.layout.view_sport_sign_record_item, null, false);
                TextView nameAndTimeCheckbox = (TextView) sportRecordView.findViewById(R.id.name_and_time_checkbox);
                TextView kcalText = (TextView) sportRecordView.findViewById(R.id.kcal_text);
                // The stored time divided by 60 gives the minutes shown in the label, so 90
                // becomes 1.5 and is shown as "name  (1.5分钟)".
                double time = DoubleUtil.div(Double.valueOf(sportRecord.getTime()), Double.valueOf(60.0), 1);
                // The tag carries this row's record, so the click handler deletes exactly that
                // record.
                kcalText.setTag(sportRecord);
                kcalText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Object record = v.getTag();
                        if (record != null && record instanceof SignSportRecordsModel) {
                            // Deletes the record from the DAO and removes the calorie text's
                            // parent view from the list.
                            signDao.deleteSignSportRecord((SignSportRecordsModel) record);
                            if (v.getParent() != null)
                                sportRecordLayout.removeView((View) v.getParent());
                        }
                    }
                });
                // A time of 0 shows only the sport name, without the minutes in brackets.
                if (time != 0) {
                    nameAndTimeCheckbox.setText(String.format("%s  (%s分钟)", sportRecord.getSportName(), time));
                } else {
                    nameAndTimeCheckbox.setText(sportRecord.getSportName());
                }
                // Shows the calorie value followed by 千卡.
                kcalText.setText(String.format("%s千卡", sportRecord.getCalorie()));
                sportRecordLayout.addView(sportRecordView);
            }
        }
    }
}
