/*
 * Asks the user to type the characters from a captcha image before a text-message code is
 * requested for a phone number. create stores the theme, the phone and the caller tag as
 * arguments. onCreateDialog builds the dialog, binds the views, loads the image and hooks the OK
 * button to a validation request. Only a successful response closes the dialog, after the caller
 * tag is posted on RxBus, and tapping the refresh text clears the input and fetches a new image.
 */
package com.callelia.beautycamp.view.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.callelia.beautycamp.base.rxbus.RxBus;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.URLs;
import com.callelia.beautycamp.utils.ToastUtil;

/**
 * Project: BeautyCamp
 * Package: com.callelia.beautycamp.view.dialog
 * Description: 获取图像验证码对话框
 */
public class ImageAuthCodeDialog extends DialogFragment {

    @Bind(R.id.image_auth_code_edittext)
    EditText mAuthCodeEditText;
    @Bind(R.id.image_auth_code_image)
    ImageView mAuthCodeImage;

    private String codeUrl;
    private String phone;
    private String from;

    /**
     * from is used only as the payload of the success event, sent back unchanged.
     */
    public static ImageAuthCodeDialog create(boolean darkTheme, String phone, String from) {
        ImageAuthCodeDialog dialog = new ImageAuthCodeDialog();
        Bundle args = new Bundle();
        args.putBoolean("dark_theme", darkTheme);
        args.putString("phone", phone);
        args.putString("from",from);
        dialog.setArguments(args);
        return dialog;
    }

    @SuppressLint("InflateParams")
    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        View customView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_auth_code,null);
        // Not cancelable, so the user can leave only through the buttons; the custom view is
        // placed without a scroll wrapper.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .theme(getArguments().getBoolean("dark_theme") ? Theme.DARK : Theme.LIGHT)
                .title("请输入验证码")
                .cancelable(false)
                .customView(customView,false)
                .positiveColor(getResources().getColor(R.color.icon_primary))
                .positiveText(android.R.string.ok)
                .negativeColor(getResources().getColor(R.color.icon_primary))
                .negativeText(android.R.string.cancel)
                .build();

        // Must run before loadImageCode, which needs mAuthCodeImage to be bound.
        ButterKnife.bind(this,dialog);
        phone = getArguments().getString("phone");
        from = getArguments().getString("from");
        // Every refresh reuses this same URL; a new image comes from loadImageCode skipping the
        // caches.
        codeUrl = URLs.V4_GET_APTCHA+"?phone="+phone;
        loadImageCode(codeUrl,mAuthCodeImage);

        // Setting the listener directly on the OK button replaces the dialog's own handling of it,
        // so OK does not close the dialog; only getCodeHandler does.
        dialog.getActionButton(DialogAction.POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String code = mAuthCodeEditText.getText().toString();
                // An empty entry shows an error on the field and sends no request.
                if(TextUtils.isEmpty(code)){
                    mAuthCodeEditText.setError("请输入图形验证码");
                }else{
                    D28MyApi.validatorcode(getCodeHandler, phone ,"2", code);
                }
            }
        });
        return dialog;
    }

    /**
     * Created along with the fragment, so every OK press reuses this one handler.
     */
    private NaturalHttpResponseHandler getCodeHandler = new NaturalHttpResponseHandler() {
        @Override
        public void onFailure(int statusCode, String errorMessage, String responseString) {
            super.onFailure(statusCode, errorMessage, responseString);
            ToastUtils.showShortToast(errorMessage);
        }

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);
            if(result.OK()) {
                // Posts from under the tag TAG_EVENT_GETSMSCODE. dismissAllowingStateLoss avoids
                // an exception when the reply arrives after the activity has saved its state.
                RxBus.getDefault().post(from, "TAG_EVENT_GETSMSCODE");
                ImageAuthCodeDialog.this.dismissAllowingStateLoss();
            } else {
                // A rejected code leaves the dialog open and shows the server's message.
                ToastUtil.show(result.getMsg());
            }
        }
    };

    @OnClick({R.id.image_auth_code_text})
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_auth_code_text:
                //更换验证码
                mAuthCodeEditText.setText("");
                loadImageCode(codeUrl,mAuthCodeImage);
                break;
            default:
                break;
        }
    }

    private void loadImageCode(String url, ImageView imageView) {
        // Both the disk and memory caches are skipped, so loading the same URL fetches a fresh
        // image each time.
        Glide.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(imageView);
    }
}
