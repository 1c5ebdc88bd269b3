/*
 * Shows a weight chosen earlier and lets the user add a note and one photo for a body-weight
 * sign-in. As a SignActivity.SignView, it gives the host the note, the photo path and a
 * has-content check, passes the weight on through nextStep, and in onSign sends the request with
 * SignApi and reports the result over ClassConcrete. localImgPath is the single shared photo
 * state: imageSelectComplete sets it, deletePhoto clears it, and getImagePaths, hasContent and
 * clickImg read it. RxBus registration in onResume lets deletePhoto receive photo-deletion events
 * until the view is destroyed.
 */
package com.callelia.beautycamp.ui.sign.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BodyWeightSignFragment extends BaseFragment implements SignActivity.SignView,View.OnClickListener{

    @Bind(R.id.weight_textview)
    TextView weightText;
    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.sgin_img)
    ImageView sginImg;

    /**
     * Stays 0.0 when no arguments are given. It is displayed in init and sent in onSign and in the
     * completion event.
     */
    private double weight;
    private String slimCampId;

    private String localImgPath;

    private int campType = 0;

    public static BodyWeightSignFragment newInstance() {

        BodyWeightSignFragment fragment = new BodyWeightSignFragment();
        return fragment;
    }

    @Override
    protected int getLayoutId() {

        return R.layout.fragmentt_sign_body_weight;
    }

    @Override
    public void init() {

        Bundle bundle = getArguments();
        if (bundle != null) {
            slimCampId = bundle.getString("slimCampId");
            weight = bundle.getDouble("inputWeight");
            campType = bundle.getInt("campType");
        }

        // A double prints with a decimal point, so 65 shows as "65.0kg" and 65.5 as "65.5kg".
        weightText.setText(weight + "kg");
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
    public void setListener() {
        sginImg.setOnClickListener(this);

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
                // Only flags the field with an error. The text is neither trimmed nor blocked, and
                // the length is checked again on every edit.
                if (content.length() > 298) {
                    setEditError(contentEdit, "打卡内容不得超过300字");
                }
            }
        });
    }


    @Override
    public void imageSelectComplete(List<String> imagePaths) {

        // The old path is cleared first and only the first returned path is kept, so this screen
        // holds at most one photo.
        localImgPath = null;
        if (!Utils.isListEmpty(imagePaths)) {
            localImgPath = imagePaths.get(0);
            sginImg.setScaleType(ImageView.ScaleType.CENTER_CROP);
            GlideUtil.loadRoundCorners(getActivity(), localImgPath, sginImg, 0);
        }

    }

    @Override
    public List<String> getImagePaths() {
        // Returns null, not an empty list, when there is no photo.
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

    /**
     * Hands the stored weight to the host activity. The cast requires the fragment to sit inside a
     * SignActivity.
     */
    @Override
    public void nextStep() {

        ((SignActivity) getActivity()).weightSign(weight);

    }

    @Override
    public void onSign(final BaseClockVO baseClockVO) {
        SignApi.bodyWeightSign(new NaturalHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                // On failure, only the progress dialog is dismissed and the error is shown as a
                // toast. No completion event is sent.
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.dismiss_progress_dialog));
                ToastUtil.show(errorMessage);
            }

            @Override
            public void onComplete(Result responseString) {

                // The file host is prefixed only when it is absent, so "a.jpg" becomes
                // QMALL_FILE_HOST + "a.jpg". This changes baseClockVO itself, so a repeated
                // completion does not add the prefix twice.
                if (!baseClockVO.getMessageCardPic().startsWith(URLs.QMALL_FILE_HOST)) {
                    baseClockVO.setMessageCardPic(URLs.QMALL_FILE_HOST + baseClockVO.getMessageCardPic());
                }

                // The response data is parsed as a JSON object, and its desc and mydesc strings
                // are copied into the event.
                JSONObject dataJson = JSON.parseObject(responseString.getData());

                Map<String, Object> map = new HashMap<>(2);
                map.put("signType", 3);
                map.put("url", baseClockVO.getMessageCardPic());

                map.put("desc",dataJson.getString("desc"));
                map.put("mydesc",dataJson.getString("mydesc"));
                map.put("campType",campType);
                map.put("weight", weight);
                // Listeners for sign_complete receive signType 3, the card URL, both descriptions,
                // campType and the weight.
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.sign_complete, map));
            }
        }, baseClockVO, weight);
    }

    @Override
    public boolean hasContent() {
        String content = contentEdit.getText().toString();
        // False only when there is neither a photo nor any text.
        return !(StringUtils.isEmpty(localImgPath) && StringUtils.isEmpty(content));
    }

    /**
     * 点击图片
     */
    private void clickImg() {
        // The image view is disabled while the click is handled and re-enabled on both branches.
        sginImg.setEnabled(false);
        if (StringUtils.isEmpty(localImgPath)) {
            if (getActivity() instanceof SignActivity) {

                ((SignActivity) getActivity()).showImageSelector();
            }
            sginImg.setEnabled(true);
        } else {
            // When a photo is already chosen, tapping opens it full screen as a one-image pager at
            // index 0 instead of picking another.
            ImagePagerActivity.launchActivity(getActivity(), 0, "true", new String[]{localImgPath});
            sginImg.setEnabled(true);
        }
    }


    @RxBusReact(clazz = Integer.class, tag = "EVENT_TAG_DELETE_PHOTO")
    public void deletePhoto(Integer position, String fromClazz) {

        // position and fromClazz are ignored. Any delete event clears the single photo and
        // restores the camera placeholder.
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
        }
    }
}
