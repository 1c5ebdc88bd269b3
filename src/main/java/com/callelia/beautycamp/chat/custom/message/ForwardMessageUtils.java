/*
 * Re-sends an existing local message or an H5 card to another user or group. forwardMessage looks
 * the message up by id and dispatches on its type. Text goes through sendTextMessage and images
 * through sendImageMessage, and both finish in sendMessage, which sets the chat type and sends.
 * The card forwarders delegate to CustomMessageUtils. A toast reports the outcome.
 */
package com.callelia.beautycamp.chat.custom.message;

import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.EaseConstant;
import com.hyphenate.easeui.utils.EaseImageUtils;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.exceptions.HyphenateException;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.utils.StringUtils;
import com.callelia.beautycamp.utils.ToastUtil;

import java.io.File;

import org.json.JSONArray;

public class ForwardMessageUtils {
    /**
     * 消息转发
     *
     * @param messageId      消息ID
     * @param chatType       会话类型
     * @param forwarduserId  用户ID
     */
    public static void forwardMessage(String messageId, int chatType, String forwarduserId) {
        // Only messages in the local store can be forwarded; a lookup miss shows a failure toast.
        EMMessage forwardMessage = EMClient.getInstance().chatManager().getMessage(messageId);
        if (forwardMessage != null) {
            EMMessage.Type type = forwardMessage.getType();
            switch (type) {
                case TXT:
                    sendTextMessage(forwardMessage, forwarduserId, chatType);
                    break;
                case IMAGE:
                    // A null local path sends nothing and shows no toast. A missing full-size file
                    // falls back to the thumbnail path.
                    String filePath = ((EMImageMessageBody) forwardMessage.getBody()).getLocalUrl();
                    if (filePath != null) {
                        File file = new File(((EMImageMessageBody) forwardMessage.getBody()).getLocalUrl());
                        if (!file.exists()) {
                            // 不存在大图发送缩略图
                            filePath = ((EMImageMessageBody) forwardMessage.getBody()).thumbnailLocalPath();
                        }
                        sendImageMessage(filePath, forwarduserId, chatType);
                    }
                    break;
                // Any type other than text or image is skipped with no feedback.
                default:
                    break;
            }
        } else {
            ToastUtil.show("转发消息为空，转发失败");
        }

    }

    /**
     * 转发h5周小结卡片
     *
     * @param h5SummaryContent 周小结H5内容
     * @param chatType         会话类型
     */
    public static void forwardSummaryH5Message(ImMsgBody h5SummaryContent, int chatType) {
        // The card's userName is used as the recipient and its icon as the image. The success
        // toast follows the send call directly and does not wait for delivery.
        CustomMessageUtils.sendWeekSummaryH5Message(h5SummaryContent.getUserName(), chatType, h5SummaryContent.getNickName()
                , h5SummaryContent.getTitle(), h5SummaryContent.getContent(), h5SummaryContent.getIcon(), h5SummaryContent.getUrl());
        ToastUtil.show("发送成功");
    }

    /**
     * 转发普通H5卡片
     * @param h5Content
     * @param chatType
     */
    public static void forwardSummaryNormalH5Message(ImMsgBody h5Content, int chatType) {
        CustomMessageUtils.sendNormalH5Message(h5Content.getUserName(), chatType, h5Content.getNickName()
                , h5Content.getTitle(), h5Content.getContent(), h5Content.getIcon(), h5Content.getUrl());
        ToastUtil.show("发送成功");
    }

    private static void sendTextMessage(EMMessage forwardMessage, String forwardUerId, int chatType) {
        String content = ((EMTextMessageBody) forwardMessage.getBody()).getMessage();
        if (StringUtils.isEmpty(content)) {
            // Empty text is replaced with a fixed string so the copy is never blank.
            content = "text message";
        }
        EMMessage message = EMMessage.createTxtSendMessage(content, forwardUerId);
        if (message == null) {
            ToastUtil.show("转发失败");
        } else {
            // 保留自定义消息类型
            String messageTypeJsonStr = forwardMessage.getStringAttribute(EaseConstant.CUSTOM_MESSAGE_KEY, "");
            if (!StringUtils.isEmpty(messageTypeJsonStr)) {
                message.setAttribute(EaseConstant.CUSTOM_MESSAGE_KEY, messageTypeJsonStr);
            } else {
                // 保留特殊文本消息, IOS点击通知弹窗
                EaseSmileUtils.insertIOSPushContent(message, content);
            }
            // 保留@某人的消息
            try {
                // Copies the mention list. If reading it throws, the error is only printed and the
                // message is still sent.
                JSONArray atMsg = forwardMessage.getJSONArrayAttribute("em_at_list");
                message.setAttribute("em_at_list", atMsg);
            } catch (HyphenateException e) {
                e.printStackTrace();
            }
            sendMessage(message, chatType);
        }

    }

    private static void sendMessage(EMMessage message, int chatType) {
        if (message == null) {
            ToastUtil.show("发送失败");
            return;
        }
        // chatType 2 selects group chat and anything else one-to-one; the type must be set before
        // sending.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            message.setChatType(EMMessage.ChatType.Chat);
        }
        // 发送消息
        EMClient.getInstance().chatManager().sendMessage(message);
        ToastUtil.show("发送成功");
    }

    private static void sendImageMessage(String imagePath, String forwardUerId, int chatType) {
        // Passes false for the send-original flag. The image size is stored as a JSON attribute so
        // receivers can lay out the bubble.
        EMMessage message = EMMessage.createImageSendMessage(imagePath, false, forwardUerId);
        // 设置图片长宽
        message.setAttribute(EaseConstant.MESSAGE_ATTR_IMAGE_SIZE, JSONObject.toJSONString(EaseImageUtils.getImageSize(imagePath)));
        sendMessage(message, chatType);
    }
}
