/*
 * Shows a group's notice and lets a manager edit and save it. The visible edit box is chosen by
 * whether a notice was passed in, and it starts locked. The title bar's right-hand text doubles as
 * the mode flag, so editOrSaveNotice decides between editing and saving by reading that text.
 * Saving posts the text to the server, and the completion callback returns a freshly built
 * NoticeDto to the caller before finishing.
 */
package com.callelia.beautycamp.chat.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.KeyboardUtils;
import com.hyphenate.easeui.ui.EaseBaseActivity;
import com.hyphenate.easeui.widget.EaseTitleBar;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.chat.ImServiceApi;
import com.callelia.beautycamp.chat.dto.NoticeDto;
import com.callelia.beautycamp.main.ApplicationEx;
import com.callelia.beautycamp.model.UserModel;
import com.callelia.beautycamp.utils.DateUtils;
import com.callelia.beautycamp.utils.GlideUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

public class GroupNoticeActivity extends EaseBaseActivity {

    EaseTitleBar mEaseTitleBar;
    /**
     * Used only when no notice was passed in, so a manager can write the first one.
     */
    EditText nullEditText;
    EditText reEditText;
    ImageView avatarimage;
    TextView nameText,timeText;
    RelativeLayout noticeInfoLayout;
    LinearLayout editHintLayout;
    /**
     * Null when the Intent carried no "noticeDto"; every choice between nullEditText and
     * reEditText tests this field.
     */
    NoticeDto mNoticeDto;
    String groupId;
    boolean isGroupManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.em_activity_group_notice);

        mEaseTitleBar = (EaseTitleBar) findViewById(R.id.title_bar);
        mEaseTitleBar.setLeftLayoutClickListener(view -> GroupNoticeActivity.this.finish());
        nullEditText = (EditText) findViewById(R.id.group_notice_null_edit);
        reEditText = (EditText) findViewById(R.id.group_notice_edit);
        avatarimage = (ImageView) findViewById(R.id.group_notice_publisher_avatar);
        nameText = (TextView) findViewById(R.id.group_notice_publisher_name);
        timeText = (TextView) findViewById(R.id.group_notice_publish_time);
        noticeInfoLayout = (RelativeLayout) findViewById(R.id.group_notice_publisher_layout);
        editHintLayout = (LinearLayout) findViewById(R.id.group_notice_edit_hint_layout);

        mNoticeDto = (NoticeDto) getIntent().getSerializableExtra("noticeDto");
        groupId = getIntent().getStringExtra("groupId");
        // Any user not reported as a normal user is treated as a manager.
        isGroupManager = !ApplicationEx.getInstance().isNormalUser();;

        // This listener is installed for every user. For non-managers the right text is set to
        // empty below, so a tap matches neither branch of editOrSaveNotice and does nothing.
        mEaseTitleBar.setRightLayoutClickListener(view -> editOrSaveNotice());

        if (isGroupManager){
            editHintLayout.setVisibility(View.GONE);
            mEaseTitleBar.setRightText("编辑");
            mEaseTitleBar.setRightLayoutClickListener(view -> editOrSaveNotice());
        }else{
            editHintLayout.setVisibility(View.VISIBLE);
            mEaseTitleBar.setRightText("");
        }

        if(mNoticeDto==null){
            noticeInfoLayout.setVisibility(View.GONE);
            nullEditText.setVisibility(View.VISIBLE);

            forbidEdit(nullEditText);
        }else{
            nullEditText.setVisibility(View.GONE);
            noticeInfoLayout.setVisibility(View.VISIBLE);

            forbidEdit(reEditText);
            GlideUtil.loadRoundUserAvatar(this,"" ,mNoticeDto.getUserPic(),avatarimage);
            nameText.setText(mNoticeDto.getNickName());
            timeText.setText(mNoticeDto.getLastUpTime());
            reEditText.setText(mNoticeDto.getDesc());
        }
    }

    /**
     * Acts as a two-state toggle driven by the title text. "编辑" unlocks the active box and flips
     * the label to "保存". "保存" flips it back, relocks the box, reads its text and, unless the text
     * is empty, sends it to the server. Any other label is ignored.
     */
    public void editOrSaveNotice(){

        if (mEaseTitleBar.getRightText().equals("编辑")) {

            if(mNoticeDto==null){
                allowEdit(nullEditText);
            }else{
                allowEdit(reEditText);
            }

            mEaseTitleBar.setRightText("保存");

        } else if(mEaseTitleBar.getRightText().equals("保存")) {

            // The label and lock are reset before validation, so an empty notice leaves the page
            // back in view mode with only a toast.
            mEaseTitleBar.setRightText("编辑");

            String desc;

            if (mNoticeDto == null) {
                forbidEdit(nullEditText);
                desc = nullEditText.getText().toString();
            } else {
                forbidEdit(reEditText);
                desc = reEditText.getText().toString();
            }

            hideSoftKeyboard();

            if(StringUtils.isEmpty(desc)){
                ToastUtil.show("群公告不能为空");
                return;
            }

            final String finalDesc = desc;

            // The dialog blocks touches outside it while the request runs and is dismissed only in
            // onComplete.
            final ProgressDialog loadingProgressDialog = new ProgressDialog(this);
            loadingProgressDialog.setMessage("正在保存.....");
            loadingProgressDialog.setCanceledOnTouchOutside(false);
            loadingProgressDialog.show();

            ImServiceApi.saveGroupNotice(this, groupId, desc, new NaturalHttpResponseHandler() {
                @Override
                public void onComplete(Result result) {
                    super.onComplete(result);

                    loadingProgressDialog.dismiss();

                    // The success toast and the returned notice do not depend on the Result, which
                    // is only handed to super.
                    ToastUtil.show("保存成功");

                    // The returned notice is rebuilt locally from the current user and the text
                    // just sent, not read back from the server. Its publisher name, avatar and ids
                    // are therefore those of whoever saved it.
                    UserModel mUserModel = ApplicationEx.getInstance().getCurrentUser();
                    NoticeDto noticeDto = new NoticeDto();
                    noticeDto.setNickName(mUserModel.getNickName());
                    noticeDto.setUserPic(mUserModel.getPic());
                    noticeDto.setDesc(finalDesc);
                    noticeDto.setCodeId(mUserModel.getCodeid());
                    noticeDto.setRoleType(String.valueOf(mUserModel.getType()));
                    noticeDto.setLastUpTime(DateUtils.getCurrentDate("yyyy-MM-dd HH:mm:ss"));
                    noticeDto.setUserId(mUserModel.getServerId());

                    // The caller receives the new notice under "newNoticeDto" with RESULT_OK.
                    // Leaving via the title bar's left button finishes without setting any result.
                    setResult(Activity.RESULT_OK, new Intent().putExtra("newNoticeDto",noticeDto));
                    GroupNoticeActivity.this.finish();
                }
            });
        }
    }

    /**
     * Restores both focusability flags, focuses the box, places the cursor at the end of the text
     * (offset 0 when empty) and opens the soft keyboard.
     */
    private void allowEdit(EditText editText){
        editText.setFocusableInTouchMode(true);
        editText.setFocusable(true);
        editText.requestFocus();
        //将光标移动到最后
        if (StringUtils.isEmpty(editText.getText().toString())) {
            editText.setSelection(0);
        } else {
            editText.setSelection(editText.getText().length());
        }

        KeyboardUtils.showSoftInput(editText);
    }

    /**
     * Clearing both flags keeps the text visible but stops the box from taking focus or typing.
     */
    private void forbidEdit(EditText editText){
        editText.setFocusable(false);
        editText.setFocusableInTouchMode(false);
    }


}
