/*
 * Screen where a user fills in a nickname, a sex and optionally an avatar before reaching the main
 * screen. Tapping the avatar opens a single-image selector. The edited image path comes back
 * through the TuEditTurnAndCutFragment delegate callbacks and goes to uploadUserLogo.
 * uploadUserLogo fetches an OSS token, uploads the file on an IO thread, then posts the uploaded
 * path to the server. The returned URL is kept in mProtraitPath and the user model. save validates
 * the input and sends nickname, sex and that URL to the server. On success it updates the local
 * user record and jumps to SmartMainActivity. The back key is swallowed, so saving is the way out
 * of the screen.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.OSS;
import com.hyphenate.easeui.widget.ProfileImageView;
import com.loopj.android.http.RequestParams;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.ApiHttpClient;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.OSSClientHelper;
import com.callelia.beautycamp.api.OSSToken;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.main.SmartMainActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.lasque.tusdk.core.TuSdkResult;
import org.lasque.tusdk.impl.activity.TuFragment;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class FillPersonalInfoActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    @Bind(R.id.profile_image)
    ProfileImageView mProfileImage;
    @Bind(R.id.personal_data_nickname_edittext)
    EditText mNickNameEditText;

    @Bind(R.id.personal_data_male_sex_textview)
    TextView mMaleSexTextView;
    @Bind(R.id.personal_data_female_sex_textview)
    TextView mFemaleSexTextView;
    @Bind(R.id.personal_data_male_sex_imageview)
    ImageView mMaleSexImageView;
    @Bind(R.id.personal_data_female_sex_imageview)
    ImageView mFemaleSexImageView;

    /**
     * Taken from the application's current user in init. Both a successful avatar upload and a
     * successful save modify it and write it back through the DB service.
     */
    private UserModel mUser;
    /**
     * Starts empty and is set only after the server accepts an uploaded avatar. save sends it as
     * "pic", so the value is empty when no avatar was uploaded.
     */
    private String mProtraitPath = "";
    /**
     * Empty until one of the sex rows is tapped, then "男" or "女". save refuses to submit while it
     * is empty.
     */
    private String mSex = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_fill_personal_info;
    }

    @Override
    protected void init(final Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // init runs before any click, so mUser is available to save and to the upload callbacks.
        mUser = applicationEx.getCurrentUser();
    }

    @OnClick({R.id.profile_image, R.id.personal_data_male_sex_linearlayout, R.id.personal_data_female_sex_linearlayout
            , R.id.fill_personal_sure_button})
    @Override
    public void onClick(View v) {
        // The ViewBinder's debounced listeners call this for all four ids.
        switch (v.getId()) {
            case R.id.profile_image:
                //选择头像
                chooseProfileImage();
                break;
            case R.id.personal_data_male_sex_linearlayout:
                changeSex("男");
                break;
            case R.id.personal_data_female_sex_linearlayout:
                changeSex("女");
                break;
            case R.id.fill_personal_sure_button:
                // The analytics event is sent on every tap, before validation, even when save then
                // rejects the input.
                CustomEventUtil.onEvent(v.getContext(), "基础资料编辑完成_1_0");
                save();
                break;
        }
    }

    /**
     * At most one image can be chosen. The activity implements the edit fragment delegate, whose
     * callbacks further down pass the first resulting path to uploadUserLogo.
     */
    private void chooseProfileImage() {
        ImageSelectorTypeVO typeVO = new ImageSelectorTypeVO();
        typeVO.setMaxSize(1);
        typeVO.setWaterType(5);
        DefineCameraUtils.showSingleImageSelector(this, this, typeVO);
    }

    /**
     * Only the exact strings "男" and "女" have an effect; any other value changes neither the views
     * nor mSex. The chosen side gets black text and its selected icon, and the other side goes
     * grey.
     */
    private void changeSex(String sex) {
        if (sex.equals("女")) {
            mMaleSexTextView.setTextColor(Color.parseColor("#cccccc"));
            mFemaleSexTextView.setTextColor(Color.parseColor("#000000"));
            mMaleSexImageView.setBackgroundResource(R.mipmap.camp_login_icon_male);
            mFemaleSexImageView.setBackgroundResource(R.mipmap.camp_login_icon_femalesel);
            mSex = "女";
        } else if (sex.equals("男")) {
            mMaleSexTextView.setTextColor(Color.parseColor("#000000"));
            mFemaleSexTextView.setTextColor(Color.parseColor("#cccccc"));
            mMaleSexImageView.setBackgroundResource(R.mipmap.camp_login_icon_man_sel);
            mFemaleSexImageView.setBackgroundResource(R.mipmap.camp_login_icon_female);
            mSex = "男";
        }
    }

    /**
     * Checks run in order and stop at the first failure: empty nickname, then length, then missing
     * sex. The length check counts each Chinese character twice, because length minus Chinese plus
     * twice Chinese equals length plus the Chinese count. Example: 12 Chinese characters plus 1
     * Latin letter gives 13 + 12 = 25 and passes, while 13 Chinese characters give 26 and fail.
     */
    private void save() {
        String nickNameText = mNickNameEditText.getText().toString().trim();
        if (StringUtils.isEmpty(nickNameText)) {
            ToastUtil.show("取个昵称吧~");
        } else if ((nickNameText.length() - StringUtils.getChineseNum(nickNameText) + StringUtils.getChineseNum(nickNameText) * 2) > 25) {
            ToastUtil.show("昵称过长~");
        } else if (!TextUtils.isEmpty(nickNameText) && StringUtils.isEmpty(nickNameText)) {
            ToastUtil.show("昵称格式不正确哦~");
        } else if (StringUtils.isEmpty(mSex)) {
            ToastUtil.show("没有性别？你难道是火星人？");
        } else {
            // On failure, the handler hides the progress dialog and shows the server's message. On
            // completion it hides the dialog; local state changes only when the result is OK.
            ValidationHttpResponseHandler handler = new ValidationHttpResponseHandler() {
                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    super.onFailure(statusCode, errorMessage, responseString);
                    dismissProgressDialog();
                    toast(errorMessage);
                }

                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);
                    dismissProgressDialog();
                    if (result.OK()) {

                        // A non-empty data field from the server replaces the stored picture. The
                        // nickname is then read again from the edit text when the response
                        // arrives, not taken from the value that was sent.
                        if (!StringUtils.isEmpty(result.getData())) {
                            mUser.setPic(result.getData());
                        }

                        //更新
                        mUser.setNickName(StringUtils.replaceBlank(mNickNameEditText.getText().toString()));
                        mUser.setSex(mSex);
                        applicationEx.getDBService().updateUser(mUser);
                        toast("保存成功");
                        Utils.jumpUI(FillPersonalInfoActivity.this, SmartMainActivity.class, false, true);
                    }
                }
            };

            // The dialog is shown before the request is built and is hidden by whichever handler
            // callback runs.
            showProgressDialog();
            try {
                // The request carries the avatar URL (possibly empty), the sex, a sync flag and
                // the nickname with blanks removed.
                JSONObject paramObject = new JSONObject();
                paramObject.put("pic", mProtraitPath);
                paramObject.put("sex", mSex);
                paramObject.put("sync", true);
                String nickname = StringUtils.replaceBlank(mNickNameEditText.getText().toString());
                paramObject.put("nickname", nickname);

                if (paramObject.length() > 0) {
                    // userId is the server-side id of the current user, not the local one.
                    paramObject.put("userId", mUser.getServerId());
                    D28MyApi.setPersonalInfo(this, handler, paramObject);
                } else {
                    dismissProgressDialog();
                    ToastUtil.show("保存成功");
                    finish();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns silently, without a dialog, when the path is empty or the file does not exist.
     * Otherwise it makes three chained calls: it gets an OSS token, uploads the file, and posts
     * the uploaded path. The progress dialog stays up until the last callback of whichever step
     * ends the chain.
     */
    public void uploadUserLogo(String protraitPath) {

        final File protraitFile = new File(protraitPath);
        // The File is created before the emptiness check; constructing it does not touch the disk.
        if (StringUtils.isEmpty(protraitPath) || !protraitFile.exists()) {
            return;
        }
        showProgressDialog();
        final List<String> paths = new ArrayList<String>();
        paths.add(protraitPath);

        // The user id is stored under the lowercase key "userid". The "pics" array is added to
        // this object only after every upload has succeeded.
        final JSONObject params = new JSONObject();
        try {
            params.put("userid", applicationEx.getServerId());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final String[] pathArray = paths.toArray(new String[paths.size()]);
        // Filled by onNext with each non-empty upload result. Because results are observed on the
        // main thread, onCompleted sees the list only after every add has happened.
        final List<String> uploadPahts = new ArrayList<>();

        // The token is requested with flag "logo" and product "fit"; the upload below uses the
        // same token to build its client.
        RequestParams OSSTokenParams = new RequestParams();
        OSSTokenParams.put("flag", "logo");
        OSSTokenParams.put("product", "fit");
        ApiHttpClient.get(URLs.USER_OSSTOKEN_URL, OSSTokenParams, new ValidationHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, String responseString) throws Exception {
                super.onSuccess(statusCode, responseString);

                // The OSS client is built from this token and shared by every upload in the
                // stream.
                final OSSToken ossToken = OSSToken.parse(responseString);

                final OSS OSSClient = OSSClientHelper.getOSSClient(applicationEx, ossToken);

                // Each local path becomes one upload observable. The filter then drops empty
                // upload results, so a failed upload shows up as a shorter uploadPahts list rather
                // than as an error.
                Observable.from(pathArray).flatMap(new Func1<String, Observable<String>>() {

                    @Override
                    public Observable<String> call(String path) {
                        return OSSClientHelper.getPutResultObservable(path, ossToken, OSSClient);
                    }
                }).filter(new Func1<String, Boolean>() {
                    // Returning false here removes an empty result before it reaches onNext.
                    @Override
                    public Boolean call(String uploadPath) {
                        return !StringUtils.isEmpty(uploadPath);
                    }
                }).subscribeOn(Schedulers.io()).
                        observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<String>() {
                    // Uploads run on the IO scheduler and these callbacks run on the main thread,
                    // which lets them touch the dialog and the views.
                    @Override
                    public void onCompleted() {
                        LogUtil.d("onCompleted:", "onCompleted()");
                        // Proceeds only when every local file produced an upload path. Example:
                        // with one file and its result filtered out, the sizes are 0 and 1, so the
                        // failure toast is shown.
                        if (uploadPahts.size() == paths.size()) {
                            try {
                                // Builds the body {"data": {"userid": id, "pics": [path, ...]}}.
                                JSONArray uploadPathsJson = new JSONArray();
                                for (String uploadPath : uploadPahts) {
                                    uploadPathsJson.put(uploadPath);
                                }

                                params.put("pics", uploadPathsJson);

                                JSONObject jsonRequest = new JSONObject();
                                jsonRequest.put("data", params);

                                ApiHttpClient.post(FillPersonalInfoActivity.this, URLs.USER_GET_IMAGE_URL, jsonRequest, new ValidationHttpResponseHandler() {
                                    @Override
                                    public void onFailure(int statusCode, String errorMessage, String responseString) {
                                        super.onFailure(statusCode, errorMessage, responseString);
                                        dismissProgressDialog();
                                        ToastUtil.show(errorMessage);
                                    }

                                    @Override
                                    public void onComplete(Result _result) {
                                        super.onComplete(_result);
                                        dismissProgressDialog();
                                        // When the result is OK, its data is the image URL. The
                                        // URL is stored in the user model, kept in mProtraitPath
                                        // for save to send, written to the database and loaded
                                        // into the avatar view.
                                        if (_result.OK()) {
                                            String bigUrl = _result.getData();
                                            mUser.setPic(bigUrl);
                                            mProtraitPath = bigUrl;
                                            applicationEx.getDBService().updateUser(mUser);
                                            mProfileImage.loadProfileImageByUrl(bigUrl, mUser.getType());
                                            ToastUtil.show("头像上传成功");

                                        } else {
                                            ToastUtil.show("头像上传失败,请重新选择照片上传");
                                        }
                                    }
                                });
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        } else {
                            dismissProgressDialog();
                            ToastUtil.show("头像上传失败,请重新选择照片上传");
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.d("onError:", e.getMessage());
                        dismissProgressDialog();
                        ToastUtil.show("头像上传失败,请重新选择照片上传");
                    }

                    @Override
                    public void onNext(String uploadPath) {
                        LogUtil.d("onNext:", "uploadPath:" + uploadPath);
                        uploadPahts.add(uploadPath);
                    }
                });
            }

            // A failed token request only hides the dialog; no upload is attempted and no toast is
            // shown.
            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                dismissProgressDialog();
            }
        });
    }

    @Override
    public void onBackPressed() {
        ToastUtil.show("请先完善资料");
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragment, ArrayList<String> resultList) {
        // When the editor is not showing its own preview, its progress hub and activity are closed
        // here before the result is used.
        if (!fragment.isShowResultPreview()) {
            fragment.hubDismissRightNow();
            fragment.dismissActivityWithAnim();
        }
        // Ignores results that arrive after this activity has been destroyed, so the upload
        // callbacks do not touch dead views.
        if (isDestroy)
            return;

        // A null or empty result list does nothing. Otherwise only the first path is used,
        // matching the selector's limit of one image.
        if (resultList == null || resultList.size() == 0)
            return;

        uploadUserLogo(resultList.get(0));

    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList) {
        // Same guards and handling as the overload above, but with no fragment to dismiss.
        if (isDestroy)
            return;

        if (resultList == null || resultList.size() == 0)
            return;

        uploadUserLogo(resultList.get(0));

    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }
}
