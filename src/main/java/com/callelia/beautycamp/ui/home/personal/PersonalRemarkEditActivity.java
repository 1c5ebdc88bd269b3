/*
 * Lets the user edit a remark about another user and submit it to the server. init reads the
 * current remark and the target userId from the intent extras. It caps input at 100 characters and
 * keeps a live remaining-count label. The confirm text in the title bar calls saveInfo, which
 * trims the text, shows a progress dialog and posts operUserId, remark and userId. The screen
 * closes only when the result reports OK; the back control just finishes.
 */
package com.callelia.beautycamp.ui.home.personal;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.D28MyApi;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.ValidationHttpResponseHandler;
import com.callelia.beautycamp.base.BaseActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 备注编辑
 */
public class PersonalRemarkEditActivity extends BaseActivity implements View.OnClickListener {
    @Bind(R.id.title_page_name)
    TextView mTitleTextView;
    @Bind(R.id.title_right_text)
    TextView mTitleRightTextView;
    @Bind(R.id.remark_edittext)
    EditText mInfoEditText;
    @Bind(R.id.num_text)
    TextView                          num_text;

    private String                    remark;
    private String                    userId;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_remark_edit;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        this.mTitleTextView.setText("修改备注");
        this.mTitleRightTextView.setText("确定");
        Bundle bundle = getIntent().getExtras();
        // Without extras none of the setup below runs: no length cap, no counter, and userId stays
        // null for a later save.
        if (null != bundle) {
            remark = bundle.getString("remark");
            userId = bundle.getString("userId");

            num_text.setVisibility(View.VISIBLE);
            mInfoEditText.setSingleLine(false);
            mInfoEditText.setMinLines(4);
            // LengthFilter cuts off anything past 100 characters, typed or pasted, so the text
            // never exceeds that length.
            InputFilter[] filters = { new InputFilter.LengthFilter(100) };
            mInfoEditText.setFilters(filters);
            mInfoEditText.addTextChangedListener(new TextWatcher() {

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // remaining characters out of the 100 allowed
                    int num = 100 - s.toString().length();
                    // With 37 characters entered the label shows 63. Because of the filter it
                    // bottoms out at 0.
                    num_text.setText(String.valueOf(num));
                }
            });

            // The watcher is attached first so this setText fires afterTextChanged and fills the
            // counter for the existing remark.
            mInfoEditText.setText(remark);
            // Places the cursor after the loaded text.
            mInfoEditText.setSelection(remark.length());
        }
    }

    @OnClick({ R.id.title_left, R.id.title_right_text })
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.title_right_text:
                saveInfo();
                break;


            default:
                break;
        }
    }

    private void saveInfo() {
        // The trimmed text is what is sent, so surrounding spaces the counter included are
        // dropped.
        remark = mInfoEditText.getText().toString().trim();
        ValidationHttpResponseHandler handler = new ValidationHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, String error_msg, String responseString) {
                // The progress dialog is dismissed and the server's message shown. The screen
                // stays open so the user can retry.
                super.onFailure(statusCode, error_msg, responseString);
                dismissProgressDialog();
                toast(error_msg);
            }

            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                dismissProgressDialog();
                // On a non-OK result the dialog closes with no message and the screen stays open.
                if(result.OK()){
                    toast("修改备注成功");
                    finish();
                }
            }
        };
        // Shown before the request is built. Both handler callbacks dismiss it.
        showProgressDialog();
        JSONObject paramObject = null;
        try {
            paramObject = new JSONObject();
            paramObject.put("operUserId", applicationEx.getServerId());
            paramObject.put("remark", remark);
            paramObject.put("userId", userId);
            D28MyApi.setUserRemark(this,  handler, paramObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
