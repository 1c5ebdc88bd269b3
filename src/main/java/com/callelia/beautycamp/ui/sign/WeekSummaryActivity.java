/*
 * Lets a camp member file a weekly body report and then opens the group chat. The report holds
 * weight, five circumference values, free text, an optional front and side photo, and a chosen
 * week. init reads the group and camp ids from the launch extras and fetches the week list, which
 * becomes one radio button per week. publish validates the inputs into the shared params object
 * and uploads any local photos one after the other. Only after the uploads does sendToServer add
 * the photo URLs and the week and submit.
 */
package com.callelia.beautycamp.ui.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Bind;

import com.alibaba.fastjson.JSON;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.base.rxbus.RxBusReact;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.chat.ui.ChatActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.ui.sign.vo.WeekReportItemsVO;
import com.callelia.beautycamp.utils.DisplayUtils;
import com.callelia.beautycamp.utils.DoubleUtil;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.view.ImagePagerActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

public class WeekSummaryActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    /**
     * Tells the upload callback what to do next. FACE and SIDE store one URL and submit. ALL
     * stores the front URL and then starts the side upload.
     */
    protected static final int UPLOADTYPE_FACE = 0x00;
    protected static final int UPLOADTYPE_SIDE = 0x01;
    protected static final int UPLOADTYPE_ALL = 0x02;

    @Bind(R.id.title_left)
    TextView titleLeft;
    @Bind(R.id.title_right)
    TextView titleRight;
    @Bind(R.id.content_edit)
    EditText contentEdit;
    @Bind(R.id.facade_img)
    ImageView facadeImg;
    @Bind(R.id.add_facade_img_btn)
    TextView addFacadeImgBtn;
    @Bind(R.id.side_img)
    ImageView sideImg;
    @Bind(R.id.add_side_img_btn)
    TextView addSideImgBtn;
    @Bind(R.id.weight_edit)
    EditText weightEdit;
    @Bind(R.id.kg_text)
    TextView kgText;
    @Bind(R.id.arm_edit)
    EditText armEdit;
    @Bind(R.id.hipline_edit)
    EditText hiplineEdit;
    @Bind(R.id.waist_edit)
    EditText waistEdit;
    @Bind(R.id.crus_edit)
    EditText crusEdit;
    @Bind(R.id.thigh_edit)
    EditText thighEdit;
    @Bind(R.id.week_check_radioGroup)
    RadioGroup weekCheckRadioGroup;
    @Bind(R.id.week_choose_layout)
    LinearLayout weekChooseLayout;

    /**
     * The photo view that was tapped last. The selector callbacks and deletePhoto act on it, so it
     * decides which photo slot a picked image or a deletion applies to.
     */
    private ImageView choosedImg;

    /**
     * Local file path chosen in the selector. A non-empty path means publish will upload this
     * photo, and it is also what tapping the image previews.
     */
    private String faceImgPath;
    /**
     * Remote URL set by the upload callback. It starts empty, so a report without this photo sends
     * an empty string.
     */
    private String faceImgUrl = "";

    private String sideImgPath;
    private String sideImgUrl = "";

    private String groupId;
    private String slimCampId;
    /**
     * Request body shared by two methods. publish rebuilds it with the measurements, and
     * sendToServer later adds the photo URLs and the week. publish must therefore run first.
     */
    private JSONObject params = new JSONObject();

    /**
     * selectWeek is the 1-based week sent as weeks (radio id plus one). currentWeek is the 0-based
     * index of the preselected week and the highest index the listener accepts. Both stay 0 when
     * no item qualifies.
     */
    int selectWeek = 0;
    int currentWeek = 0;

    @Override
    public void finish() {
        // Pairs with the register call in init, so deletePhoto stops receiving events once the
        // screen finishes.
        RxBus.getDefault().unregister(this);
        super.finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_week_summary;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        RxBus.getDefault().register(this);

        // These keys match the ones launchActivity writes. Without extras, both ids stay null.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            groupId = bundle.getString("groupId");
            slimCampId = bundle.getString("slimCampId");
        }

        contentEdit.requestFocus();

        // The week list arrives asynchronously. Until a non-empty list comes back, selectWeek
        // stays 0.
        getWeekReportItems();
        setListener();
    }

    private void setListener() {
        titleLeft.setOnClickListener(this);
        titleRight.setOnClickListener(this);
        facadeImg.setOnClickListener(this);
        sideImg.setOnClickListener(this);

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
                // Only flags the field once the text passes 1198 characters. It neither trims the
                // text nor stops publish.
                if (content.length() > 1198) {
                    setEditError(contentEdit, "感想不得超过1200字");
                }
            }
        });

        weightEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The kg unit label is shown only while the weight field has text.
                if (StringUtils.isEmpty(s.toString())) {
                    kgText.setVisibility(View.GONE);
                } else {
                    kgText.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right:
                publish();
                break;
            case R.id.facade_img:
                // Set before clickImg so that the selector callbacks and deletePhoto know which
                // photo slot to update.
                choosedImg = (ImageView) v;
                clickImg(faceImgPath);
                break;
            case R.id.side_img:
                choosedImg = (ImageView) v;
                clickImg(sideImgPath);
                break;
            default:
                break;
        }
    }

    private void publish() {
        // A fresh object drops any keys left from an earlier attempt that stopped partway.
        params = new JSONObject();

        String content = contentEdit.getText().toString();

        double weight = 0;
        if (checkWeightInput()) {
            // Weight passes checkWeightInput. The value sent is the same rounded value it checked.
            weight = DoubleUtil.decimalOne(Double.valueOf(weightEdit.getText().toString()));
        } else {
            return;
        }

        // checkCircumferenceInut returns 0 on invalid input, so 0 is the stop signal here. The
        // fields are checked in order, and the first failing one shows its error and aborts before
        // the later ones are checked.
        double arm = checkCircumferenceInut(armEdit);
        if (arm == 0) {
            return;
        }

        double hipline = checkCircumferenceInut(hiplineEdit);
        if (hipline == 0) {
            return;
        }

        double waist = checkCircumferenceInut(waistEdit);
        if (waist == 0) {
            return;
        }

        double crus = checkCircumferenceInut(crusEdit);
        if (crus == 0) {
            return;
        }

        double thigh = checkCircumferenceInut(thighEdit);
        if (thigh == 0) {
            return;
        }

        // Identity and free text go nested under baseClockDto, converted by fastjson, next to the
        // flat measurement keys.
        BaseClockVO baseClockVO = new BaseClockVO();
        UserModel userModel = applicationEx.getCurrentUser();
        baseClockVO.setSlimCampId(slimCampId);
        baseClockVO.setCustomerId(userModel.getServerId());
        baseClockVO.setUserPic(userModel.getPic());
        baseClockVO.setNickName(userModel.getNickName());
        baseClockVO.setContent(content);

        try {
            params.put("weight", weight);
            params.put("arm", arm);
            params.put("hipline", hipline);
            params.put("waist", waist);
            params.put("crus", crus);
            params.put("thigh", thigh);
            params.put("baseClockDto", JSON.toJSON(baseClockVO));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The dialog stays up through the uploads and the request. The upload and request failure
        // paths dismiss it.
        showProgressDialog();

        boolean isUploadFaceImg = !StringUtils.isEmpty(faceImgPath);
        boolean isUploadSideImg = !StringUtils.isEmpty(sideImgPath);
        // With both photos present, only the front upload starts here. Its ALL callback starts the
        // side upload, so the two run one after the other and sendToServer runs once, after the
        // side upload.
        if (isUploadFaceImg && isUploadSideImg) {
            uploadImg(UPLOADTYPE_ALL, faceImgPath);
        } else if (isUploadFaceImg && !isUploadSideImg) {
            uploadImg(UPLOADTYPE_FACE, faceImgPath);
        } else if (!isUploadFaceImg && isUploadSideImg) {
            uploadImg(UPLOADTYPE_SIDE, sideImgPath);
        } else {
            // With no photos, the report is submitted directly and both picture URLs stay empty.
            sendToServer();
        }
    }

    private void uploadImg(final int type, String imgUrl) {
        List<String> imgPath = new ArrayList<>();
        imgPath.add(imgUrl);

        OSSClientHelper.uploadFiles(imgPath, new OSSClientHelper.UploadFileListener() {
            @Override
            public void onComplete(List<String> paths) {
                // An empty result list stores no URL and does not submit.
                if (!Utils.isListEmpty(paths)) {
                    switch (type) {
                        case UPLOADTYPE_FACE:
                            faceImgUrl = paths.get(0);
                            sendToServer();
                            break;
                        case UPLOADTYPE_SIDE:
                            sideImgUrl = paths.get(0);
                            sendToServer();
                            break;
                        case UPLOADTYPE_ALL:
                            faceImgUrl = paths.get(0);
                            // sideImgPath is read from the field when this callback runs, not when
                            // publish ran.
                            uploadImg(UPLOADTYPE_SIDE, sideImgPath);
                            break;
                    }
                }
            }

            @Override
            public void onError(String errorMsg) {
                dismissProgressDialog();
                ToastUtil.show(errorMsg);
            }
        });
    }

    private void sendToServer() {
        // Upload callbacks can arrive after the screen has closed. In that case nothing is
        // submitted.
        if (isDestroy || isFinishing()) return;

        try {
            params.put("frontalPic", faceImgUrl);
            params.put("sidePic", sideImgUrl);
            // weeks is the 1-based selectWeek, or 0 when no week item was preselected or picked.
            params.put("weeks", selectWeek);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        SignApi.weekReport(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // On a non-OK result, only the dialog is closed here and no toast is shown.
                if (!result.OK()) {
                    dismissProgressDialog();
                    return;
                }
                // The response data carries two texts, desc and mydesc. They are posted to the
                // group as a week summary message, and then the group's chat opens.
                com.alibaba.fastjson.JSONObject dataJson = JSON.parseObject(result.getData());
                String desc = dataJson.getString("desc");
                String mydesc = dataJson.getString("mydesc");
                CustomMessageUtils.sendWeekSummaryMessage(groupId, desc, mydesc);
                ChatActivity.launchActivity(WeekSummaryActivity.this, groupId);
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                dismissProgressDialog();
                ToastUtil.show(errorMessage);
            }
        }, params);

    }

    private double checkCircumferenceInut(EditText editText) {
        String valueStr = editText.getText().toString();

        // Text that DoubleUtil.isDouble rejects gets the same range message as an out-of-range
        // number.
        if (!DoubleUtil.isDouble(valueStr)) {
            setEditError(editText, "围度范围必须在20~220cm之间");
            return 0.0d;
        }

        double value = Double.valueOf(valueStr);
        // The range test uses the value plus 0.05, the same shifted number later passed to
        // decimalOne. For example, 19.96 becomes 20.01 and passes, while 219.96 becomes 220.01 and
        // fails.
        if (value + 0.05 > 220 || value + 0.05 < 20) {
            setEditError(editText, "围度范围必须在20~220cm之间");
            return 0.0d;
        }
        // Returns decimalOne of the shifted value, not of the raw input.
        return DoubleUtil.decimalOne(value + 0.05);
    }

    private boolean checkWeightInput() {
        String weightInfo = weightEdit.getText().toString();
        if (!DoubleUtil.isDouble(weightInfo)) {
            setEditError(weightEdit, "体重范围必须在20~220kg之间");
            return false;
        }

        double inputWeight = Double.valueOf(weightInfo);
        // The range is checked after decimalOne, so the limits apply to the value publish sends. A
        // result of exactly 20 or 220 passes.
        inputWeight = DoubleUtil.decimalOne(inputWeight);
        if (inputWeight > 220 || inputWeight < 20) {
            setEditError(weightEdit, "体重范围必须在20~220kg之间");
            return false;
        }

        return true;
    }


    private void getWeekReportItems() {
        RequestParams params = new RequestParams();
        params.put("slim_id", slimCampId);
        // Asks for the camp's week items for the current user. Each returned item becomes one week
        // button.
        params.put("user_id", applicationEx.getServerId());
        SignApi.getWeekReportItems(params, new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                if (result.OK()) {
                    List<WeekReportItemsVO> list = WeekReportItemsVO.parseArray(result.getData());
                    // A missing or empty list leaves the week layout unchanged and selectWeek at
                    // 0.
                    if (list == null || list.size() == 0) return;
                    weekChooseLayout.setVisibility(View.VISIBLE);
                    initWeekCheckView(list);
                }
            }
        });
    }

    private void initWeekCheckView(List<WeekReportItemsVO> list) {
        int totalWeek = list.size();
        // Clearing first keeps a repeated call from adding the buttons twice.
        weekCheckRadioGroup.removeAllViews();
        // One LayoutParams object is shared by every button: 80 by 30 dp with a 10 dp left margin.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(DisplayUtils.dip2px(this, 80), DisplayUtils.dip2px(this, 30));
        params.leftMargin = DisplayUtils.dip2px(this, 10);
        for (int w = 0; w < totalWeek; w++) {
            final WeekReportItemsVO vo = list.get(w);

            RadioButton radioBtn = new RadioButton(this);
            // The button id equals its list index. So checkedId in the listener indexes the list
            // directly, and the id plus one is the week number.
            radioBtn.setId(w);
            radioBtn.setText(vo.getName() + "");
            radioBtn.setTextSize(14);
            radioBtn.setGravity(Gravity.CENTER);
            radioBtn.setButtonDrawable(R.color.transparent);
            radioBtn.setTextColor(getResources().getColorStateList(R.color.gray_white_btn_text_selector));
            radioBtn.setBackgroundResource(R.drawable.radiobtn_orange_selector);
            weekCheckRadioGroup.addView(radioBtn, params);
            // An item with isCurrentWeek 0 and isDone 1 becomes the preselected week, and if
            // several match, the last one wins. For example, if items 0 and 1 match, currentWeek
            // ends at 1 and selectWeek at 2.
            if (vo.getIsCurrentWeek() == 0 && vo.getIsDone() == 1) {
                currentWeek = w;
                weekCheckRadioGroup.check(w);
                selectWeek = w + 1;
            }
            // The picked week's own item decides whether it may be chosen.
            weekCheckRadioGroup.setOnCheckedChangeListener((group, checkedId) -> {
                if (currentWeek >= checkedId && list.get(checkedId).getIsDone() != 0) {
                    selectWeek = checkedId + 1;
                } else {
                    // A refused pick snaps back to currentWeek. For example, with currentWeek 1,
                    // tapping id 2 rechecks id 1 and keeps selectWeek at 2.
                    weekCheckRadioGroup.check(currentWeek);
                    selectWeek = currentWeek + 1;
                }
            });
        }
    }

    private void clickImg(String url) {
        // The view is disabled and re-enabled within this one call.
        choosedImg.setEnabled(false);

        // No path yet opens the picker. Otherwise the chosen local file opens in the full-screen
        // pager.
        if (StringUtils.isEmpty(url)) {
            showImageSelector();
        } else {
            ImagePagerActivity.launchActivity(this, 0, "true", new String[]{url});
        }

        choosedImg.setEnabled(true);
    }

    private void showImageSelector() {
        ImageSelectorTypeVO typeVO = new ImageSelectorTypeVO();
        // Allows at most one image, and the edit callbacks read only the first entry of the
        // result.
        typeVO.setMaxSize(1);
        typeVO.setWaterType(3);
        DefineCameraUtils.showMultiImageSelector(this, this, typeVO);
    }


    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, ArrayList<String> resultList) {
        // Without a result preview, the editor is closed here before the path is handled.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }

        // Only the first path is used. An empty list or a destroyed screen changes nothing.
        if (isDestroy || Utils.isListEmpty(resultList)) return;
        String path = resultList.get(0);
        if (choosedImg != null) {
            switch (choosedImg.getId()) {
                case R.id.facade_img:
                    faceImgPath = path;
                    addFacadeImgBtn.setVisibility(View.GONE);
                    break;
                case R.id.side_img:
                    sideImgPath = path;
                    addSideImgBtn.setVisibility(View.GONE);
                    break;
            }

            // Shows the chosen file in the tapped view, after the add hint for that slot was
            // hidden above.
            GlideUtil.loadCommonImage(this, path, 0, choosedImg);
        }
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList) {
        if (isDestroy || Utils.isListEmpty(resultList)) return;
        String path = resultList.get(0);
        if (choosedImg != null) {
            switch (choosedImg.getId()) {
                case R.id.facade_img:
                    faceImgPath = path;
                    addFacadeImgBtn.setVisibility(View.GONE);
                    break;
                case R.id.side_img:
                    sideImgPath = path;
                    addSideImgBtn.setVisibility(View.GONE);
                    break;
            }

            GlideUtil.loadCommonImage(this, path, 0, choosedImg);
        }
    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {
        ToastUtil.show("选择的图片有误，请重新选择");
    }

    @RxBusReact(clazz = Integer.class, tag = "EVENT_TAG_DELETE_PHOTO")
    public void deletePhoto(Integer index, String tag) {
        GlideUtil.loadCommonImage(this, "", 0, choosedImg);
        // The event's index and tag are not used; the slot comes from choosedImg. Both the path
        // and the URL are cleared, so the next publish neither uploads nor sends the old photo.
        // The add hint shows again.
        switch (choosedImg.getId()) {
            case R.id.facade_img:
                faceImgUrl = "";
                faceImgPath = "";
                addFacadeImgBtn.setVisibility(View.VISIBLE);
                break;
            case R.id.side_img:
                sideImgUrl = "";
                sideImgPath = "";
                addSideImgBtn.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Writes the two extras that init reads, under the same keys.
     */
    public static void launchActivity(Context context, String slimcampId, String groupId) {
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("slimCampId", slimcampId);
        Utils.jumpUI(context, WeekSummaryActivity.class, bundle);
    }
}
