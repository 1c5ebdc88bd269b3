/*
 * Shows a small comment box for a clock entry passed in as a CommentClockVO and posts the trimmed
 * text through SignApi. On success it sends a chat reply message, posts a feed refresh event and
 * closes. When the activity is destroyed, unsent text is kept in the static cacheMap under the
 * clock id and is put back into the box the next time the same clock is opened. The screen closes
 * on a tap on the root layout, on back, or when the soft keyboard hides after having been shown.
 */
package com.callelia.beautycamp.ui.sign;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import butterknife.Bind;

import com.jude.swipbackhelper.SwipeBackHelper;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.api.NaturalHttpResponseHandler;
import com.callelia.beautycamp.api.Result;
import com.callelia.beautycamp.api.SignApi;
import com.callelia.beautycamp.base.BaseActivity;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.ui.sign.vo.CommentClockVO;
import com.callelia.beautycamp.utils.CustomEventUtil;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;
import com.callelia.beautycamp.utils.UIUtils;
import com.callelia.beautycamp.utils.Utils;
import com.callelia.beautycamp.utils.observer.ClassConcrete;
import com.callelia.beautycamp.utils.observer.EventBean;

import java.util.HashMap;
import java.util.Map;

public class CommentQuickReplyActivity extends BaseActivity implements View.OnClickListener, UIUtils.OnSoftKeyboardChangeListener {

    @Bind(R.id.comment_send_btn)
    ImageButton commentSendBtn;

    @Bind(R.id.comment_edit)
    EditText commentEdit;

    @Bind(R.id.root_layout)
    RelativeLayout rootLayout;

    @Bind(R.id.comment_send_layout)
    RelativeLayout commentSendLayout;

    /**
     * Set only from the "vo" extra in init and stays null when the activity starts without extras;
     * senComment and saveCache then do nothing with it.
     */
    private CommentClockVO mCommentClockVO;

    /**
     * Reused for the restored draft, the text being sent and the text being cached.
     */
    private String        sendContent;

    /**
     * Static, so drafts outlive this activity and are shared by every instance for the life of the
     * process. An entry is removed once its draft is sent or cleared.
     */
    public static Map<String, String> cacheMap = new HashMap<String, String>();

    /**
     * Set only after a successful post, and read by saveCache in onDestroy so that sent text is
     * removed from cacheMap instead of being saved as a draft.
     */
    private boolean isSended;

    /**
     * Becomes true the first time the keyboard is reported visible; until then, a hidden-keyboard
     * report does not close the screen.
     */
    private boolean isShowedKeyBoard;

    /**
     * Static and public so other classes can read it: the top of the send bar within its parent,
     * recorded each time the keyboard becomes visible. It keeps the last value after this activity
     * is gone.
     */
    public static int keyBoardY = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_comment_quick_reply;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);

        // Disable swipe back
        SwipeBackHelper.getCurrentPage(this).setSwipeBackEnable(false);

        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            mCommentClockVO = (CommentClockVO) extras.getSerializable("vo");

            // Restores the unsent draft for this clock id, or null when none is cached.
            sendContent = cacheMap.get(mCommentClockVO.getClockId());

            commentSendBtn.setEnabled(!StringUtils.isEmpty(sendContent));
            commentEdit.setText(sendContent);
            // Puts the cursor after the restored text so typing continues at its end.
            commentEdit.setSelection(commentEdit.getText().toString().length());
        }

        this.setListener();
    }

    private void setListener() {
        UIUtils.observeSoftKeyboard(this, this);

        rootLayout.setOnClickListener(this);
        commentSendBtn.setOnClickListener(this);
        // Re-checks the text after every edit, so the send button is enabled only while the box
        // has content.
        commentEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String content = commentEdit.getText().toString();
                commentSendBtn.setEnabled(!StringUtils.isEmpty(content));
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.root_layout:
                // A tap on the root layout closes the screen, and onDestroy then caches any draft.
                this.finish();
                break;
            case R.id.comment_send_btn:
                CustomEventUtil.onEvent(view.getContext(), "聊天设置_打卡评论发布_1_0");
                senComment();
                break;
            default:
                break;
        }
    }

    /**
     * Validates and posts the comment, and the result arrives in mSendCommentHandler. The text is
     * trimmed before the empty check, so a box of spaces shows the prompt toast and sends no
     * request.
     */
    private void senComment() {
        if (mCommentClockVO == null) {
            return;
        }

        sendContent = commentEdit.getText().toString().trim();

        if (StringUtils.isEmpty(sendContent)) {
            ToastUtil.show("请填写评论内容");
        } else {
            Utils.hideInput(this);
            showProgressDialog();
            // The text is written into the shared VO before posting, so the request, the chat
            // message and the refresh event all carry the same content.
            mCommentClockVO.setContent(sendContent);
            SignApi.postCommentClockFeed(mSendCommentHandler, mCommentClockVO);
        }
    }

    /**
     * The progress dialog is dismissed on both success and failure. On failure the error message
     * is shown and the screen stays open with the text intact.
     */
    private NaturalHttpResponseHandler mSendCommentHandler = new NaturalHttpResponseHandler() {

        @Override
        public void onComplete(Result result) {
            super.onComplete(result);

            CommentQuickReplyActivity.this.dismissProgressDialog();

            // A completed call whose result is not OK does nothing more: the dialog is gone and
            // the screen stays open.
            if (result.OK()) {

                // Clock type 3 sends the chat reply with reply type 2, and types 0, 1 and 2 send
                // it with reply type 1. Any other type sends no chat message but still shows the
                // toast, refreshes and closes.
                if (mCommentClockVO.getClockType() == 3) {
                    // 发送自定义的评论消息
                    int rplytype = 2;
                    CustomMessageUtils.sendDietClockReplyMessage(mCommentClockVO.getGroupId(), mCommentClockVO.getPicUrl(), mCommentClockVO.getImAccount(), mCommentClockVO.getNickName(), mCommentClockVO.getContent(), rplytype);

                } else if (mCommentClockVO.getClockType() == 0 || mCommentClockVO.getClockType() == 1 || mCommentClockVO.getClockType() == 2) {
                    // 发送自定义的评论消息
                    int rplytype = 1;
                    CustomMessageUtils.sendDietClockReplyMessage(mCommentClockVO.getGroupId(), mCommentClockVO.getPicUrl(), mCommentClockVO.getImAccount(), mCommentClockVO.getNickName(), mCommentClockVO.getContent(), rplytype);
                }

                ToastUtil.show("点评成功！");
                // Set before finish so that saveCache in onDestroy removes the cached draft
                // instead of storing the sent text again.
                isSended = true;

                //刷新接口
                ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.refresh_feed_list_item, mCommentClockVO));

                CommentQuickReplyActivity.this.finish();

            }
        }

        @Override
        public void onFailure(int statusCode, String errorMessage, String errorResponse) {
            super.onFailure(statusCode, errorMessage, errorResponse);

            CommentQuickReplyActivity.this.dismissProgressDialog();

            ToastUtil.show(errorMessage);
        }

    };

    /**
     * Opens the screen only for a logged-in user and otherwise does nothing. The VO travels in the
     * "vo" extra that init reads.
     */
    public static void launchActivity(Context ctx, CommentClockVO mCommentClockVO) {
        if (Utils.isLogin()) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("vo", mCommentClockVO);
            Utils.jumpUI(ctx, CommentQuickReplyActivity.class, bundle);
        }
	}

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key closes the screen here and is then still passed on to the superclass
        // handler.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            Utils.hideInput(this);
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        Utils.hideInput(this);
        this.finish();
    }

    /**
     * Every close path goes through here, and passing 0 and 0 turns off the enter and exit
     * animations.
     */
    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(0, 0);
    }

    @Override
    public void onDestroy() {
        // Runs however the screen was closed, so the draft is saved or cleared on every exit path.
        this.saveCache();
        Utils.hideInput(this);
        super.onDestroy();
    }

    /**
     * Example: typing "  hi " and leaving stores "hi" under the clock id. Leaving after a
     * successful send, or with an empty box, removes that id's entry. Without a VO, nothing is
     * written or removed.
     */
    private void saveCache() {
        sendContent = commentEdit.getText().toString().trim();
        // Stores only an unsent, non-empty draft. A sent or emptied draft clears the entry cached
        // earlier.
        if (!isSended && (mCommentClockVO != null) && !StringUtils.isEmpty(sendContent)) {
            cacheMap.put(mCommentClockVO.getClockId(), sendContent);
        } else if (mCommentClockVO != null) {
            cacheMap.remove(mCommentClockVO.getClockId());
        }
    }

    @Override
    public void onSoftKeyBoardChange(int softKeybardHeight, boolean visible) {
        LogUtil.e("onSoftKeyBoardChange", visible + "");
        if (isShowedKeyBoard && !visible) {
            this.onBackPressed();
        } else if (visible) {
            isShowedKeyBoard = true;
            keyBoardY = commentSendLayout.getTop();
            ClassConcrete.getInstance().postDataUpdate(new EventBean(2, R.id.show_keybord, mCommentClockVO));
        }

    }

}
