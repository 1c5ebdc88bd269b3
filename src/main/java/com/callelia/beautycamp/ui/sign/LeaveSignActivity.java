/*
 * Shows a text form with a live length counter and, on submit, checks the text and camp id, builds
 * a BaseClockVO from the text, the camp id and the current user, and posts it. The submit button
 * stays disabled while the request runs and is enabled again only on failure, because success
 * closes the screen.
 */
package com.callelia.beautycamp.ui.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.ui.sign.vo.BaseClockVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.Utils;

/**
 * 请假打卡: the camper writes why they cannot clock in today and sends it as a leave clock-in of
 * the camp (SignApi.postLeaveClock). The day then counts as leave, not as a missed day. Opened from
 * the camp chat's menu with the camp id only, so nothing is posted to the group.
 */
public class LeaveSignActivity extends BaseActivity implements View.OnClickListener {

    /** The same limit as the other clock-ins' text. */
    private static final int MAX_LENGTH = 300;

    private EditText contentEdit;
    private TextView countText;
    private TextView submitBtn;

    private String slimCampId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_leave_sign;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        // May be null if the screen is started without launchActivity; submit checks it again
        // before sending.
        slimCampId = getIntent().getStringExtra("slimCampId");

        contentEdit = (EditText) findViewById(R.id.leave_content_edit);
        countText = (TextView) findViewById(R.id.leave_count_text);
        submitBtn = (TextView) findViewById(R.id.leave_submit_btn);

        findViewById(R.id.title_left).setOnClickListener(this);
        submitBtn.setOnClickListener(this);
        // Runs after every edit, including pastes and deletions; the counter only reports the
        // length, so submit checks the limit itself.
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts the raw text, spaces included, while submit checks the trimmed text; e.g.
                // "  abc  " shows 7/300 but is sent as "abc".
                showCount(s.length());
            }
        });
        // Shows 0/300 before any typing, since afterTextChanged has not fired yet.
        showCount(0);
    }

    private void showCount(int length) {
        countText.setText(length + "/" + MAX_LENGTH);
    }

    @Override
    public void onClick(View v) {
        // Taps on any other view fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.title_left:
                finish();
                break;
            case R.id.leave_submit_btn:
                submit();
                break;
        }
    }

    private void submit() {
        // Trimmed first, so text of only spaces counts as empty and is rejected below.
        String content = contentEdit.getText().toString().trim();
        if (StringUtils.isEmpty(content)) {
            ToastUtil.show("请填写请假原因");
            return;
        }
        if (content.length() > MAX_LENGTH) {
            ToastUtil.show("请假原因不得超过300字");
            return;
        }
        // Checked after the text, so the user sees a problem with the text before a missing camp
        // id.
        if (StringUtils.isEmpty(slimCampId)) {
            ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
            return;
        }
        UserModel user = applicationEx.getCurrentUser();
        BaseClockVO baseClockVO = new BaseClockVO();
        baseClockVO.setSlimCampId(slimCampId);
        // With no current user the leave is still posted, carrying only the camp id and the text;
        // the customer fields stay unset.
        if (user != null) {
            baseClockVO.setCustomerId(user.getServerId());
            baseClockVO.setUserPic(user.getPic());
            baseClockVO.setNickName(user.getNickName());
            baseClockVO.setSex(user.getSex());
        }
        baseClockVO.setContent(content);

        // Logged before the request, so the event is counted even when posting fails.
        CustomEventUtil.onEvent(this, "营期群聊_请假打卡_1_0");
        // Disabled while the request runs, so one tap sends one leave.
        submitBtn.setEnabled(false);
        showProgressDialog();
        SignApi.postLeaveClock(new NaturalHttpResponseHandler() {
            @Override
            public void onComplete(Result result) {
                super.onComplete(result);
                // Once the activity is destroyed its views and dialog are not touched.
                if (isDestroy) return;
                dismissProgressDialog();
                // Shows the server's message when it sends one, else a default success text.
                ToastUtil.show(StringUtils.isEmpty(result.getMsg()) ? "请假成功" : result.getMsg());
                finish();
            }

            @Override
            public void onFailure(int statusCode, String errorMessage, String responseString) {
                super.onFailure(statusCode, errorMessage, responseString);
                if (isDestroy) return;
                dismissProgressDialog();
                // Only a failure enables the button again, so the user can retry the same text.
                submitBtn.setEnabled(true);
                ToastUtil.show(errorMessage);
            }
        }, baseClockVO);
    }

    /**
     * Opens the leave form for a camp. Without a camp id there is nothing to ask leave from, so
     * only a hint is given.
     */
    public static void launchActivity(Context context, String slimCampId) {
        // With no context the call returns without opening anything or showing a hint.
        if (context == null) {
            return;
        }
        // Stops here with a hint rather than opening a form whose submit would fail on the same
        // check.
        if (StringUtils.isEmpty(slimCampId)) {
            ToastUtil.show("未能读取到减肥营id，请返回重新进入打卡");
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("slimCampId", slimCampId);
        Utils.jumpUI(context, LeaveSignActivity.class, bundle);
    }
}
