/*
 * Lets the user record a meal sign-in with a note, one photo and a choice of breakfast, lunch or
 * dinner. init preselects the meal from the current hour. nextStep turns the checked radio button
 * into a MEALTIME code, stores it in mealTime and passes it to SignActivity.dietSign, and onSign
 * later sends that same stored code with SignApi.dietSign and posts the outcome through
 * ClassConcrete. localImgPath holds the one photo: imageSelectComplete sets it, and the RxBus
 * delete event clears it, which arrives only while the fragment is registered between onResume and
 * onDestroyView.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;

import butterknife.Bind;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.base.BaseFragment;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.ui.sign.SignActivity;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DietSignFragment extends BaseFragment implements SignActivity.SignView, View.OnClickListener {


    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.sgin_img)
    ImageView sginImg;
    @Bind(R.id.mealTime_radioGroup)
    RadioGroup mealTimeRadioGroup;

    /**
     * Meal codes produced by getMealTime and sent with the diet sign request.
     */
    public static final int MEALTIME_BREAKFAST = 0;
    public static final int MEALTIME_LUNCH = 1;
    public static final int MEALTIME_DINNER = 2;

    private String localImgPath;

    /**
     * Written by nextStep and read by onSign. If onSign ran first, it would send 0, the breakfast
     * code.
     */
    private int mealTime;

    public static DietSignFragment newInstance() {
        DietSignFragment fragment = new DietSignFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sign_diet;
    }

    @Override
    public void onResume() {
        super.onResume();
        RxBus.getDefault().register(this);
    }

    @Override
    public void onDestroyView() {
        RxBus.getDefault().unregister(this);
        super.onDestroyView();
    }

    @Override
    public void init() {
        // Preselection uses the device clock at the time init runs, not at the time the sign-in is
        // submitted.
        mealTimeRadioGroup.check(getCurrentMealRadioButton());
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
                // This only shows an error once the text passes 300 characters. The text itself is
                // never trimmed.
                if (content.length() > 300) {

                    setEditError(contentEdit, "打卡内容不得超过300字");
                }
            }
        });
    }

    @Override
    public void setListener() {
        sginImg.setOnClickListener(this);
    }


    @Override
    public void imageSelectComplete(List<String> imagePaths) {
        // An empty list leaves the previous photo in place. Otherwise only the first path is kept.
        if (!Utils.isListEmpty(imagePaths)) {
            localImgPath = imagePaths.get(0);
            sginImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.loadRoundCorners(getActivity(), localImgPath, sginImg, 0);
        }
    }

    @Override
    public List<String> getImagePaths() {
        // Returns null rather than an empty list when no photo is set.
        List<String> imagePaths = null;

        if (!StringUtils.isEmpty(localImgPath)) {
            imagePaths = new ArrayList<String>();
            imagePaths.add(localImgPath);
        }
        return imagePaths;
    }

    @Override
    public String getContent() {
        return contentEdit.getText().toString();
    }

    @Override
    public void nextStep() {

        // Reads the radio group at submit time, so any change the user makes after preselection is
        // what gets stored.
        mealTime = getMealTime();

        ((SignActivity) getActivity()).dietSign(mealTime);

    }

    @Override
    public void onSign(final BaseClockVO baseClockVO) {

        // The failure path dismisses the progress dialog and shows the server's message. It posts
        // no completion event.
        SignApi.dietSign(new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.dismiss_progress_dialog));
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onComplete(Result responseString) {

                // The card URL gets the file host prefix only if it lacks one, and baseClockVO
                // itself is updated.
                if (!baseClockVO.getMessageCardPic().startsWith(URLs.QMALL_FILE_HOST)) {
                    baseClockVO.setMessageCardPic(URLs.QMALL_FILE_HOST + baseClockVO.getMessageCardPic());
                }

                Map<String, Object> map = new HashMap<>(2);
                // Completion listeners get only signType 2 and the card URL here.
                map.put("signType", 2);
                map.put("url",baseClockVO.getMessageCardPic());
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.sign_complete, map));
            }
        }, baseClockVO, mealTime);
    }

    @Override
    public boolean hasContent() {

        String content = contentEdit.getText().toString();
        // True when there is a photo or any text, and false only when both are empty.
        return !(StringUtils.isEmpty(localImgPath) && StringUtils.isEmpty(content));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sgin_img:
                clickImg();
                break;
        }
    }


    private void clickImg() {
        // The image view is disabled during the click and re-enabled on both branches. Without a
        // photo, the host's image selector opens only if the host is a SignActivity.
        sginImg.setEnabled(false);
        if (StringUtils.isEmpty(localImgPath)) {
            if (getActivity() instanceof SignActivity) {

                ((SignActivity) getActivity()).showImageSelector();
            }
            sginImg.setEnabled(true);
        } else {
            // An existing photo is shown in the pager as a one-image array at index 0.
            ImagePagerActivity.launchActivity(getActivity(), 0, "true", new String[]{localImgPath});
            sginImg.setEnabled(true);
        }
    }

    @RxBusReact(clazz = Integer.class, tag = "EVENT_TAG_DELETE_PHOTO")
    public void deletePhoto(Integer position, String fromClazz) {

        // The event's position and source are ignored. The photo path becomes empty and the camera
        // placeholder returns.
        localImgPath = "";
        sginImg.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        sginImg.setImageResource(R.mipmap.camp_common_cameras_gray);
    }

    private int getMealTime() {

        int checkId = mealTimeRadioGroup.getCheckedRadioButtonId();

        if (R.id.breakfast_btn == checkId) {
            return MEALTIME_BREAKFAST;
        } else if (R.id.lunch_btn == checkId) {
            return MEALTIME_LUNCH;
        } else {
            // Any other id counts as dinner, including -1, which is returned when nothing is
            // checked.
            return MEALTIME_DINNER;
        }
    }

    private int getCurrentMealRadioButton() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        int hour = calendar.get(Calendar.HOUR_OF_DAY);

        // Hours 0 to 9 give breakfast, 10 to 16 give lunch and 17 to 23 give dinner. For example,
        // 16:45 has hour 16 and selects lunch, while 17:00 selects dinner.
        if (hour >= 0 && hour < 10) {
            return R.id.breakfast_btn;
        } else if (hour >= 10 && hour <= 16) {
            return R.id.lunch_btn;
        } else {
            return R.id.dinner_btn;
        }
    }
}
