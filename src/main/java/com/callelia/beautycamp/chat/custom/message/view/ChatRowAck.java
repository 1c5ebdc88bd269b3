/*
 * Renders a system-style notice row in the chat list for custom event messages. The JSON attribute
 * stored under Constant.CUSTOM_MESSAGE_KEY is parsed into an EaseMobExt, and its numeric type
 * picks a helper that writes one line of text into a single TextView, which onSetUpView expects
 * onFindViewById to have bound already. Types 6, 10 and 11 build the text from the ImMsgBody
 * payload, while types 7 and 12 delegate to CustomMessageUtils with modes 1 and 2.
 */
package com.callelia.beautycamp.chat.custom.message.view;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.chatrow.EaseChatRow;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.R;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.chat.custom.message.CustomMessageUtils;
import com.callelia.beautycamp.utils.LogUtil;

public class ChatRowAck extends EaseChatRow {

    private TextView mTvMessage;


    public ChatRowAck(Context context, EMMessage message, int position, BaseAdapter adapter) {
        super(context, message, position, adapter);
    }

    @Override
    protected void onInflateView() {
        inflater.inflate(message.direct() == EMMessage.Direct.RECEIVE ?
                R.layout.em_row_ack : R.layout.em_row_ack, this);

    }

    @Override
    protected void onFindViewById() {
        mTvMessage = ((TextView) findViewById(R.id.message_hint_text));
    }

    @Override
    protected void onUpdateView() {
    }

    @Override
    protected void onSetUpView() {

        // A missing attribute defaults to an empty string before parsing. When EaseMobExt.parse
        // yields null, the row is left as inflated, with no text and no click handler.
        JSONObject jsonObject = JSON.parseObject(message
                .getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));

        EaseMobExt easeMobExt = EaseMobExt.parse(jsonObject);
        if (easeMobExt == null) {
            return;
        }

        // Tapping the hint only writes the raw custom JSON to the info log; it does not change the
        // row.
        mTvMessage.setOnClickListener(v -> LogUtil.i("nieqi", jsonObject.toJSONString()));

        // Types not listed here, such as 8, fall to default and leave the text view as inflated.
        switch (easeMobExt.getType()) {

            case 6:
                setWeekSummaryMessage(easeMobExt);
                break;
            case 7:
                setGroupMessage(message);
                break;
            case 12:
                setGroupRemoveUser(message);
                break;
            case 11:
                setSuperAdminMessageContent(easeMobExt);
                break;
            case 10:
                setNoticeMessage(easeMobExt);
                break;
            default:
                break;
        }

    }

    /**
     * Picks the wording by comparing the logged-in user with the payload's userName. The sender
     * sees 你 followed by desc, and everyone else sees the quoted nickName followed by content, so
     * the two audiences read different fields. A null body shows the fixed error text.
     */
    private void setWeekSummaryMessage(EaseMobExt easeMobExt) {
        ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
        if (imMsgBody == null) {
            mTvMessage.setText("啊哦！消息出错了，无法正常显示");
            return;
        }
        if (EMClient.getInstance().getCurrentUser().equals(imMsgBody.getUserName())) { // 如果是自己发的
            mTvMessage.setText("你" + imMsgBody.getDesc());
        } else {// 不是自己发的
            mTvMessage.setText("\"" + imMsgBody.getNickName() + "\"" + imMsgBody.getContent());
        }

    }

    private void setWeightClockMessage(EaseMobExt easeMobExt) {
        ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
        if (imMsgBody == null) {
            mTvMessage.setText("啊哦！消息出错了，无法正常显示");
            return;
        }
        if (EMClient.getInstance().getCurrentUser().equals(imMsgBody.getUserName())) { // 如果是自己发的
            mTvMessage.setText("你" + imMsgBody.getDesc());
        } else {// 不是自己发的
            mTvMessage.setText("\"" + imMsgBody.getNickName() + "\"" + imMsgBody.getContent());
        }

    }

    /**
     * 群公告
     */
    public void setNoticeMessage(EaseMobExt easeMobExt) {

        ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
        if (imMsgBody == null) {
            mTvMessage.setText("啊哦！消息出错了，无法正常显示");
            return;
        } else {
            // The sender sees only the fixed update phrase. Others get the quoted nickname, the
            // phrase, a line break and the quoted notice: nickname Kit and content Hi give
            // "Kit"更新了群公告, a newline, then "Hi".
            mTvMessage.setText(EMClient.getInstance().getCurrentUser().equals(imMsgBody.getUserName()) ? "你" + "更新了群公告" : "\"" + imMsgBody.getNickName() + "\"更新了群公告\n\""
                    + imMsgBody.getContent() + "\""); //内容
        }
    }

    public void setSuperAdminMessageContent(EaseMobExt easeMobExt) {
        ImMsgBody imMsgBody = easeMobExt.getImMsgBody();
        if (imMsgBody == null) {
            mTvMessage.setText("啊哦！消息出错了，无法正常显示");
            return;
        } else {
            // Content is shown verbatim with no sender prefix, unlike the other payload types.
            mTvMessage.setText(imMsgBody.getContent()); //内容
        }

    }

    /**
     * 设置群消息
     */
    private void setGroupMessage(EMMessage message) {

        //获取成员减少 还是增加
        mTvMessage.setText(CustomMessageUtils
                .getGroupMembersMessage(message, 1));

    }

    /**
     * 获取群删除用户
     */
    private void setGroupRemoveUser(EMMessage message) {

        // Uses the same helper as setGroupMessage and differs only in passing mode 2 instead of 1.
        mTvMessage.setText(CustomMessageUtils
                .getGroupMembersMessage(message, 2));

    }

    @Override
    protected void onBubbleClick() {


    }
}
