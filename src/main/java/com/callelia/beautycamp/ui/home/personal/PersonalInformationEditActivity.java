/*
 * Lets the signed-in user edit their avatar, nickname and sex. init takes the current UserModel
 * from applicationEx and fills the views. The avatar URL and the sex are held in mProtraitPath and
 * mSex until save. The avatar path runs through the image selector, an editor callback and
 * uploadUserLogo, which fetches an OSS token, uploads with RxJava and records the upload on the
 * server, keeping the returned URL. save checks the nickname and posts all fields; on success it
 * updates the local user record and the chat profile, then finishes. Both back routes ask for
 * confirmation only when isUpdate detects a change.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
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
import com.callelia.beautycamp.chat.ChatHelper;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.EmUserModel;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.AlertDialogUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.tusdk.constants.ImageSelectorTypeVO;
import com.callelia.beautycamp.utils.tusdk.definecamera.DefineCameraUtils;
import com.callelia.beautycamp.utils.tusdk.definefilter.TuEditTurnAndCutFragment;
import com.callelia.beautycamp.view.dialog.SelectStringDataDialog;
import com.callelia.beautycamp.view.dialog.TipsDialog;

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

/**
 * 个人资料修改
 */
public class PersonalInformationEditActivity extends BaseActivity implements View.OnClickListener, TuEditTurnAndCutFragment.TuEditTurnAndCutFragmentDelegate {

    /** 头像路径 */
    private String mProtraitPath = "";

    //昵称编辑框
    @Bind(R.id.personal_data_nickname_textview)
    EditText mNickNameEditText;
    //头像
    @Bind(R.id.profile_image)
    ProfileImageView mProfileImage;
    //性别
    @Bind(R.id.personal_data_sex_textview)
    TextView mSexTextview;

    /**
     * Built lazily on the first sex selection and reused afterwards, so its preselected value is
     * whatever mSex held at that first opening.
     */
    private SelectStringDataDialog selectPopupWindow;

    /**
     * The application's current user; save changes it in place only after the server accepts the
     * update, and isUpdate compares against it.
     */
    private UserModel mUser;
    /**
     * Replaced in initView by the stored sex and later by the dialog's choice; sent as "sex" in
     * save.
     */
    private String mSex = "女";
    /**
     * Kept in a field so the dialog's own click listener can close it.
     */
    private TipsDialog mTipsDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_information_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // Must run before initView, which reads mUser's picture, nickname and sex.
        mUser = this.applicationEx.getCurrentUser();
        initView();
    }

    private void initView() {

        //显示头像
        if(!StringUtils.isEmpty(mUser.getPic())){
            // Only a non-empty stored picture replaces the default empty path, so mProtraitPath is
            // never null at this point.
            mProtraitPath = mUser.getPic();
        }
        mProfileImage.loadProfileImaage("" + mProtraitPath);

        //昵称
        mNickNameEditText.setText(mUser.getNickName());

        // trim never makes text longer, so the selection index stays in range and the cursor lands
        // at the end of the visible name.
        int length = mNickNameEditText.getText().toString().trim().length();
        mNickNameEditText.setSelection(length);
        // Opens the soft keyboard on the nickname box as the screen appears.
        Utils.showInput(this, mNickNameEditText);

        //性别
        mSexTextview.setText(mUser.getSex());
        // Starts equal to the stored sex, so isUpdate reports no sex change until the dialog sets
        // another value.
        mSex = mUser.getSex();
    }

    @OnClick({R.id.personal_data_profile_linearlayout,R.id.personal_data_sex_linearlayout,R.id.title_back_textview,R.id.title_right_textview})
    @Override
    public void onClick(View v) {
        // There is no default branch; clicks from any other view are ignored.
        switch (v.getId()) {
            case R.id.personal_data_profile_linearlayout:
                chooseProfileImage();
                break;
            case R.id.personal_data_sex_linearlayout:
                showSelectSexPopWindow();
                break;
            case R.id.title_back_textview:
                showExitDialog();
                break;
            case R.id.title_right_textview:
                save();
                break;
        }
    }

    /**
     * 上传头像
     *
     * @param protraitPath 本地头像图片路径
     */
    public void uploadUserLogo(String protraitPath) {
        // protraitPath must not be null, since the File constructor rejects null; an empty or
        // nonexistent path skips the whole upload silently.
        File protraitFile = new File(protraitPath);

        if (!StringUtils.isEmpty(protraitPath) && protraitFile.exists()) {
            // The failure branches below dismiss this dialog, along with the success path of the
            // final request.
            showProgressDialog();

            // A one-element list; its size is the count of uploads that must succeed in
            // onCompleted.
            final List<String> paths = new ArrayList<>();
            paths.add(protraitPath);

            final JSONObject params = new JSONObject();

            try {
                // A JSONException is only logged, and the request then goes out without "userid".
                params.put("userid", applicationEx.getServerId());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            final String[] pathArray = paths.toArray(new String[paths.size()]);

            // Filled in onNext on the main thread with the remote path of each successful upload.
            final List<String> uploadPahts = new ArrayList<>();

            // 1.向服务器获取OSSToken
            RequestParams OSSTokenParams = new RequestParams();
            OSSTokenParams.put("flag", "logo");
            OSSTokenParams.put("product", "fit");
            ApiHttpClient.getUndefined(URLs.USER_OSSTOKEN_URL, OSSTokenParams, new ValidationHttpResponseHandler() {
                @Override
                public void onSuccess(int statusCode, String responseString) throws Exception {
                    super.onSuccess(statusCode, responseString);
                    // The parsed token serves both to build the OSS client and to sign each put
                    // below.
                    final OSSToken ossToken = OSSToken.parse(responseString);

                    final OSS OSSClient = OSSClientHelper.getOSSClient(applicationEx, ossToken);

                    // Each local path becomes an upload observable merged by flatMap. Uploads run
                    // on the io scheduler, and results arrive on the main thread, so the
                    // subscriber can touch views.
                    Observable.from(pathArray)
                            .flatMap(new Func1<String, Observable<String>>() {
                                @Override
                                public Observable<String> call(final String path) {
                                    return OSSClientHelper.getPutResultObservable(path, ossToken, OSSClient);
                                }
                            })
                            .filter(new Func1<String, Boolean>() {
                                @Override
                                public Boolean call(String uploadPath) {
                                    // Empty remote paths are dropped, so an upload that returns
                                    // nothing shows up as a count mismatch in onCompleted rather
                                    // than an error.
                                    return !StringUtils.isEmpty(uploadPath);
                                }
                            })
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Subscriber<String>() {
                                @Override
                                public void onCompleted() {
                                    LogUtil.d("onCompleted:", "onCompleted()");
                                    // All or nothing. Example: one local path, one remote path
                                    // collected, so 1 == 1 and the server call proceeds. If the
                                    // filter dropped the only result, 0 != 1 and the failure toast
                                    // is shown.
                                    if (uploadPahts.size() == paths.size()) {
                                        try {
                                            JSONArray uploadPathsJson = new JSONArray();

                                            for (String uploadPath : uploadPahts) {
                                                uploadPathsJson.put(uploadPath);
                                            }

                                            // The request body takes the shape {"data": {"userid":
                                            // id, "pics": [remote path]}}.
                                            params.put("pics", uploadPathsJson);

                                            JSONObject jsonRequest = new JSONObject();
                                            jsonRequest.put("data", params);

                                            // 2.保存上传图片的信息
                                            ApiHttpClient.post(PersonalInformationEditActivity.this, URLs.USER_GET_IMAGE_URL, jsonRequest, new ValidationHttpResponseHandler() {
                                                @Override
                                                public void onFailure(int statusCode, String errorMessage, String responseString) {
                                                    super.onFailure(statusCode, errorMessage, responseString);
                                                    dismissProgressDialog();
                                                    ToastUtil.show(errorMessage);
                                                }

                                                @Override
                                                public void onComplete(Result result) {
                                                    super.onComplete(result);
                                                    dismissProgressDialog();
                                                    if (result.OK()) {
                                                        // 设置头像,用于更新服务器
                                                        String bigUrl = (String) result.getData();
                                                        // The URL returned in data becomes the pending
                                                        // avatar that save sends as "pic"; it also makes
                                                        // isUpdate report a change when the stored picture
                                                        // is non-null.
                                                        mProtraitPath = bigUrl;
                                                        mProfileImage.loadProfileImaage(bigUrl);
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
                                    // flatMap emits in completion order, not input order; with a
                                    // single path the order does not matter.
                                    uploadPahts.add(uploadPath);
                                }
                            });
                }

                @Override
                public void onFailure(int statusCode, String errorMessage, String responseString) {
                    // A token request failure only dismisses the progress dialog; this override
                    // shows no message itself.
                    super.onFailure(statusCode, errorMessage, responseString);
                    dismissProgressDialog();
                }
            });
        }
    }

    /**
     * 保存
     */
    private void save() {

        // The nickname is trimmed only for the checks below. The request and the local update use
        // replaceBlank on the untrimmed text.
        String nickNameText = mNickNameEditText.getText().toString().trim();

        //判断昵称是否为空
        if (StringUtils.isEmpty(nickNameText)) {

            ToastUtil.show("取个昵称吧~");
        } else if ((nickNameText.length() - StringUtils.getChineseNum(nickNameText)) + (StringUtils.getChineseNum(nickNameText) * 2) > 25) {

            // The weighted length counts each Chinese character, as found by getChineseNum, twice
            // and every other character once. Example: 10 Chinese and 6 Latin characters give
            // (16-10)+10*2 = 26, which exceeds 25. 12 Chinese and 1 Latin give 1+24 = 25, which
            // passes.
            ToastUtil.show("昵称过长~");
        } else if (!TextUtils.isEmpty(nickNameText) && (StringUtils.isEmpty(nickNameText))) {

            ToastUtil.show("昵称格式不正确哦~");
        } else {
            // The handler is built first and passed to setPersonalInfo once the parameters are
            // ready.
            ValidationHttpResponseHandler responseHandler = new ValidationHttpResponseHandler() {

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

                    // When result is not OK, the dialog is dismissed but the screen stays open and
                    // nothing local changes.
                    if (result.OK()) {
                        // The server may return a picture URL in data; only a non-empty one
                        // replaces the stored picture.
                        if (!StringUtils.isEmpty(result.getData())) {
                            mUser.setPic((String) result.getData());
                        }
                        mUser.setNickName(StringUtils.replaceBlank(mNickNameEditText.getText().toString()));
                        mUser.setSex(mSex);

                        // Persists the edited user to the local database before the chat profile
                        // is synced.
                        applicationEx.getDBService().updateUser(mUser);

                        // The chat profile is looked up by the user's chat username. An existing
                        // entry gets the new nickname and picture; otherwise a full entry is built
                        // from mUser.
                        EmUserModel emUserModel = ApplicationEx.getInstance().getUserDaoHelper().getEmUserDao().getEmUserModel(mUser.getEmUserName());
                        if (emUserModel != null) {
                            emUserModel.setNickName(StringUtils.replaceBlank(mNickNameEditText.getText().toString()));
                            if (!StringUtils.isEmpty(result.getData())) {
                                emUserModel.setUserPic((String) result.getData());
                            }
                            ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(emUserModel);
                        } else {
                            emUserModel = new EmUserModel();
                            emUserModel.setNickName(mUser.getNickName());
                            emUserModel.setUserId(mUser.getServerId());
                            emUserModel.setUserName(mUser.getEmUserName());
                            emUserModel.setUserPic(mUser.getPic());
                            emUserModel.setRoleType(mUser.getType());
                            // parseInt needs codeid to hold a decimal integer string such as "12";
                            // any other value throws NumberFormatException here.
                            emUserModel.setCodeId(Integer.parseInt(mUser.getCodeid()));
                            ChatHelper.getInstance().getUserProfileManager().updateEmUserModel(emUserModel);
                        }

                        toast("保存成功");
                        // Reached only after both local stores are updated; the screen closes on
                        // success.
                        finish();
                    }
                }
            };

            showProgressDialog();
            try {
                JSONObject paramObject = new JSONObject();
                // The picture is always sent. It is the stored URL, the empty default or a freshly
                // uploaded URL.
                paramObject.put("pic", mProtraitPath);
                paramObject.put("sex",mSex);

                String nickname = StringUtils.replaceBlank(mNickNameEditText.getText().toString());
                paramObject.put("nickname", nickname);

                if (paramObject.length() > 0) {

                    // userId is added last, so the request carries pic, sex, nickname and userId.
                    paramObject.put("userId", mUser.getServerId());

                    D28MyApi.setPersonalInfo(PersonalInformationEditActivity.this, responseHandler, paramObject);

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
     * The system back key goes through the same confirmation as the title back button.
     */
    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        // Asks only when there are unsaved edits; otherwise the screen closes at once.
        if (isUpdate()) {
            mTipsDialog = AlertDialogUtil.getTipsDialog(this,
                    "温馨提示",
                    "资料还没保存哦？真的要退出吗？",
                    "确定",
                    "取消",
                    false,
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The listener serves both dialog buttons and tells them apart by view
                            // id.
                            switch (view.getId()) {
                                case R.id.cancle_btn:
                                    mTipsDialog.close();
                                    break;

                                case R.id.confirm_btn:
                                    mTipsDialog.close();
                                    // Confirming discards the edits, because nothing has been
                                    // saved to the server or to mUser.
                                    finish();
                                    break;
                            }
                        }
                    });
            mTipsDialog.show();

        } else {
            finish();
        }
    }

    private void showSelectSexPopWindow() {

        // The options offered are "男" and "女", in that order.
        final String[] stringArray = new String[]{"男", "女"};

        String selectDate = mSex;


        if (selectPopupWindow == null) {
            selectPopupWindow = new SelectStringDataDialog(this, "请选择性别", stringArray, selectDate, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectPopupWindow.dismiss();

                    // The dialog stores the chosen option as a tag on the clicked view, keyed by
                    // the confirm button id. The label updates at once, so isUpdate sees the
                    // change.
                    mSex = v.getTag(R.id.select_pop_confirm_button).toString();
                    mSexTextview.setText(mSex);
                }
            });
        }
        selectPopupWindow.show();
    }

    /**
     * 照片选择
     */
    private void chooseProfileImage() {

        ImageSelectorTypeVO imageSelectorTypeVO = new ImageSelectorTypeVO();
        // Limits the selector to a single image.
        imageSelectorTypeVO.setMaxSize(1);
        imageSelectorTypeVO.setWaterType(5);
        DefineCameraUtils.showSingleImageSelector(this, this, imageSelectorTypeVO);
    }

    /**
     * 判断内容是否有更新
     */
    private boolean isUpdate() {
        boolean isUpdate = false;
        // Three checks are made. The nickname is compared after trimming, so a stored "Amy"
        // against typed "Amy " is no change. The sex label is compared with the stored sex. The
        // picture counts only when a stored picture exists, so a first avatar uploaded over a null
        // picture is not detected here.
        if (!mUser.getNickName().equals(mNickNameEditText.getText().toString().trim()) ||
                !mUser.getSex().equals(mSexTextview.getText().toString().trim()) ||
                (mUser.getPic() != null && !mUser.getPic().equals(mProtraitPath))){

            isUpdate = true;
        }

        return isUpdate;
    }

    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(TuEditTurnAndCutFragment fragement, ArrayList<String> resultList) {
        // This variant closes the editor fragment right away unless it is set to show a result
        // preview.
        if (fragement != null && !fragement.isShowResultPreview()) {
            fragement.hubDismissRightNow();
            fragement.dismissActivityWithAnim();
        }
        // Stops when the activity is already destroyed, so no upload or progress dialog starts on
        // a finished screen.
        if (isDestroy) {
            return;
        }
        // A null or empty result list is ignored; otherwise only the first path is uploaded.
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        uploadUserLogo(resultList.get(0));
    }

    /**
     * This variant has no fragment to close; it applies the same guards and uploads the first
     * path.
     */
    @Override
    public void onTuEditTurnAndCutFragmentEditedUrlList(ArrayList<String> resultList) {
        if (isDestroy) {
            return;
        }
        if (resultList == null || resultList.size() == 0) {
            return;
        }
        uploadUserLogo(resultList.get(0));

    }

    @Override
    public void onComponentError(TuFragment tuFragment, TuSdkResult tuSdkResult, Error error) {

    }
}
