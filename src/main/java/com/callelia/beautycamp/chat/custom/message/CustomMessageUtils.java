/*
 * Builds and sends the app's custom group and chat messages on the Hyphenate chat SDK, and turns
 * received ones back into display text. Each sender creates a text message whose body is only a
 * bracketed label. The real payload is an EaseMobExt, which holds an ImMsgBody plus a numeric type
 * and sometimes a subType. It is serialized with fastjson into the Constant.CUSTOM_MESSAGE_KEY
 * attribute. The readers parse that attribute to classify a message or build its conversation
 * digest. Two static fields are shared across calls: a hint-text cache keyed by message id, and
 * campType, which changes how weight-clock digests read.
 */
package com.callelia.beautycamp.chat.custom.message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.model.EaseAtMessageHelper;
import com.hyphenate.easeui.utils.EaseUserUtils;
import com.callelia.beautycamp.Constant;
import com.callelia.beautycamp.chat.custom.dto.EaseMobExt;
import com.callelia.beautycamp.chat.custom.dto.GroupInvite;
import com.callelia.beautycamp.chat.custom.dto.ImInvitation;
import com.callelia.beautycamp.chat.custom.dto.ImMsgBody;
import com.callelia.beautycamp.utils.Contants;
import com.callelia.beautycamp.utils.LogUtil;
import com.callelia.beautycamp.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class CustomMessageUtils {

    public enum ClockType {
        DIET, EXERCISE
    }

    /**
     * subType codes for type-6 messages: the H5 senders write them, and getWeekSummaryType and
     * getMessageDigest branch on them.
     */
    public static final int WEEK_SUMMARY_SUB_TYPE_NOTICE = 0;
    public static final int WEEK_SUMMARY_SUB_TYPE_H5 = 1;
    public static final int WEEK_SUMMARY_SUB_TYPE_LINK = 2;

    /**
     * Maps a message id to the member-change sentence built for it, so getGroupMembersMessage
     * parses each message only once however often it is rendered.
     */
    public static HashMap<String, String> groupMembersHintStringHashMap = new HashMap<>();
    /**
     * Read by getMessageDigest for type 8 only, so it must hold the current camp's value before
     * digests are built.
     */
    public static int campType = 0;
    /**
     * 邀请群消息
     */
    public static final int TYPE_INVITE_USER = 1;
    /**
     * 移除群消息
     */
    public static final int TYPE_REMOVE_USER = 2;

    /**
     * 自定义文本消息
     *
     * @param toId
     * @param content
     * @param desc
     */
    public static void sendWeightClockMessage(String toId, String content, String desc) {
        // The body text is only a visible label; receivers that understand the custom attribute
        // ignore it and use the JSON payload instead.
        EMMessage message = EMMessage.createTxtSendMessage("[体重打卡消息]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EaseMobExt easeMobExt = new EaseMobExt();

        ImMsgBody imMsgBody=new ImMsgBody();
        imMsgBody.setUserName(EMClient.getInstance().getCurrentUser());
        imMsgBody.setNickName(EaseUserUtils.getUserNick(EMClient.getInstance().getCurrentUser()));
        imMsgBody.setContent(content);
        imMsgBody.setDesc(desc);
        easeMobExt.setImMsgBody(imMsgBody);
        // Type 8 is the code getMessageDigest maps to a weight-clock digest.
        easeMobExt.setType(8);
        // The whole EaseMobExt travels as one JSON string; getCustomMessageType and
        // getMessageDigest parse it back from this same key.
        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        LogUtil.i("zhaoxin",JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * D5发送体重信息图片
     *
     * @param toId
     * @param picUrl
     */
    public static void sendWeightClockMessageD5(String toId, String picUrl) {
        // The D5 variant carries only a one-image list with no sender name, content or desc; its
        // digest depends on campType, not on the body.
        EMMessage message = EMMessage.createTxtSendMessage("[体重打卡消息]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EaseMobExt easeMobExt = new EaseMobExt();

        ImMsgBody imMsgBody=new ImMsgBody();
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(picUrl);
        imMsgBody.setImgUrl(imageUrl);
        easeMobExt.setImMsgBody(imMsgBody);
        easeMobExt.setType(8);
        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送周小结更新消息
     *
     * @param toId
     * @param content
     * @param desc
     */
    public static void sendWeekSummaryMessage(String toId, String content, String desc) {
        EMMessage message = EMMessage.createTxtSendMessage("[周小结更新消息]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);
        EaseMobExt easeMobExt = new EaseMobExt();

        ImMsgBody imMsgBody=new ImMsgBody();
        imMsgBody.setUserName(EMClient.getInstance().getCurrentUser());
        imMsgBody.setNickName(EaseUserUtils.getUserNick(EMClient.getInstance().getCurrentUser()));
        imMsgBody.setContent(content);
        imMsgBody.setDesc(desc);
        easeMobExt.setImMsgBody(imMsgBody);
        // Content and desc are both filled because the notice digest shows desc to the user named
        // in the body and content to everyone else.
        easeMobExt.setType(6);
        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 发送群公告消息
     *
     * @param text
     * @param toId
     */
    public static void sendGroupNoticeMessage(String text, String toId) {
        EMMessage message = EMMessage.createTxtSendMessage("[群公告更新]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);

        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        imMsgBody.setContent(text);
        imMsgBody.setUserName(EMClient.getInstance().getCurrentUser());
        imMsgBody.setNickName(EaseUserUtils.getUserNick(EMClient.getInstance().getCurrentUser()));

        easeMobExt.setImMsgBody(imMsgBody);
        // Type 10 always yields the fixed digest "[群公告更新]", so the text set above is carried only
        // in the payload.
        easeMobExt.setType(10);

        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 自定义饮食打卡图片消息
     *
     * @param toId
     * @param image
     */
    public static void sendDietClockMessage(String toId, String image) {
        EMMessage message = EMMessage.createTxtSendMessage("[饮食打卡消息]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);

        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(image);
        imMsgBody.setImgUrl(imageUrl);
        easeMobExt.setImMsgBody(imMsgBody);
        // Type 4 maps to the "[饮食打卡]" digest; the image list holds exactly the one passed path.
        easeMobExt.setType(4);

        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 自定义运动打卡图片消息
     *
     * @param toId
     * @param image
     */
    public static void sendSportClockMessage(String toId, String image) {
        EMMessage message = EMMessage.createTxtSendMessage("[运动打卡消息]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);

        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(image);
        imMsgBody.setImgUrl(imageUrl);
        easeMobExt.setImMsgBody(imMsgBody);
        // Type 5 maps to the "[运动打卡]" digest; same one-image layout as the diet clock message.
        easeMobExt.setType(5);

        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 自定义打卡回复消息
     *
     * @param toId
     * @param image
     * @param atId
     * @param atName
     * @param content
     */
    public static void sendDietClockReplyMessage(String toId, String image,
                                                 String atId, String atName, String content, int clockType) {
        EMMessage message = EMMessage.createTxtSendMessage("[打卡内容回复]", toId);
        message.setChatType(EMMessage.ChatType.GroupChat);

        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        // userName and nickName here name the user being replied to, not the sender; the digest
        // renders them as "@nick content".
        imMsgBody.setNickName(atName);
        imMsgBody.setUserName(atId);
        imMsgBody.setContent(content);
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(image);
        imMsgBody.setImgUrl(imageUrl);
        easeMobExt.setImMsgBody(imMsgBody);
        easeMobExt.setType(9);
        // The clock kind rides in subType as the caller's int.
        easeMobExt.setSubType(clockType);
        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));

        List<String> atList=new ArrayList<>();
        atList.add(atId);
        // A one-element mention list under "em_at_list" makes EaseAtMessageHelper treat atId as
        // mentioned by this reply.
        message.setAttribute("em_at_list", EaseAtMessageHelper.get().atListToJsonArray(atList));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 自定义周小结转发H5卡片消息
     */
    public static void sendWeekSummaryH5Message(String toId, int chatType, String nickName, String title, String content, String image, String url) {
        EMMessage message = EMMessage.createTxtSendMessage("[周小结转发H5卡片]", toId);
        // chatType 2 means a group conversation and any other value a one-to-one chat, the same
        // rule ForwardMessageUtils.sendMessage uses.
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            message.setChatType(EMMessage.ChatType.Chat);
        }

        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        imMsgBody.setTitle(title);
        imMsgBody.setContent(content);
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(image);
        imMsgBody.setImgUrl(imageUrl);
        imMsgBody.setUrl(url);
        imMsgBody.setNickName(nickName);

        easeMobExt.setImMsgBody(imMsgBody);
        easeMobExt.setType(6);
        // Subtype H5 gives the digest "[链接]" plus "nick的" when a nickname is present, then "周小结".
        easeMobExt.setSubType(CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_H5);

        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 自定义H5卡片消息
     */
    public static void sendNormalH5Message(String toId, int chatType, String nickName, String title, String content, String image, String url) {
        EMMessage message = EMMessage.createTxtSendMessage("[转发H5卡片]", toId);
        if (chatType == 2) {
            message.setChatType(EMMessage.ChatType.GroupChat);
        } else {
            message.setChatType(EMMessage.ChatType.Chat);
        }
        EaseMobExt easeMobExt = new EaseMobExt();
        ImMsgBody imMsgBody=new ImMsgBody();
        imMsgBody.setTitle(title);
        imMsgBody.setContent(content);
        List<String> imageUrl = new ArrayList<>();
        imageUrl.add(image);
        imMsgBody.setImgUrl(imageUrl);
        imMsgBody.setUrl(url);
        imMsgBody.setNickName(nickName);

        easeMobExt.setImMsgBody(imMsgBody);
        easeMobExt.setType(6);
        // This differs from the week-summary card only in label and subType; LINK makes the digest
        // "[链接]" followed by the title.
        easeMobExt.setSubType(CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_LINK);

        message.setAttribute(Constant.CUSTOM_MESSAGE_KEY, JSON.toJSONString(easeMobExt));
        EMClient.getInstance().chatManager().sendMessage(message);
    }

    /**
     * 获取自定义消息
     *
     * @param emMessage
     * @return
     */
    public static int getCustomMessageType(EMMessage emMessage) {
        // Returns -1 when the custom attribute is absent or empty; otherwise it returns the JSON
        // "type", which fastjson's getIntValue reports as 0 if the key is missing.
        int type = -1;
        if (!StringUtils.isEmpty(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""))) {
            JSONObject jsonObject = JSON.parseObject(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));
            type = jsonObject.getIntValue("type");
        }
        return type;
    }


    /**
     * 判断周小结类型
     *
     * @param emMessage
     * @return
     */
    public static int getWeekSummaryType(EMMessage emMessage) {
        // Returns -1 unless the message is type 6 and its subType is 0, 1 or 2. The switch only
        // filters, because each case maps a value to itself.
        int weekSummaryType = -1;
        int subType = -1;
        if (!StringUtils.isEmpty(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""))) {
            JSONObject jsonObject = JSON.parseObject(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));
            if (jsonObject.getIntValue("type") == 6) {
                subType = jsonObject.getIntValue("subType");
                switch (subType) {
                    case WEEK_SUMMARY_SUB_TYPE_NOTICE:
                        weekSummaryType = CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_NOTICE;
                        break;
                    case WEEK_SUMMARY_SUB_TYPE_H5:
                        weekSummaryType = CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_H5;
                        break;
                    case WEEK_SUMMARY_SUB_TYPE_LINK:
                        weekSummaryType = CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_LINK;
                        break;
                }
            }
        }
        return weekSummaryType;
    }

    /**
     * 获取群成员变动提示
     *
     * @param emMessage
     * @param type      邀请用户类型/移出用户类型
     * @return
     */
    public static String getGroupMembersMessage(EMMessage emMessage, int type) {
        String messageStr = "";
        // A cache hit skips JSON parsing entirely.
        if (groupMembersHintStringHashMap.containsKey(emMessage.getMsgId())) {
            messageStr = groupMembersHintStringHashMap.get(emMessage.getMsgId());
        }else{
            // Expects the custom attribute to hold an imInvitation: invited is the acting user and
            // beInvited the affected members.
            JSONObject jsonObject = JSON.parseObject(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));

            EaseMobExt easeMobExt=EaseMobExt.parse(jsonObject);
            ImInvitation imInvitation=easeMobExt.getImInvitation();


            GroupInvite groupInvite=imInvitation.getInvited();
            List<GroupInvite> beInvite=imInvitation.getBeInvited();

            String inviterStr = "";
            // The acting user is shown as "你" when it is the current user, otherwise as the quoted
            // nickname.
            if (groupInvite.getUserName().equals(EMClient.getInstance().getCurrentUser())) {
                inviterStr = "你";
            } else {
                inviterStr = "\"" + groupInvite.getNickName() + "\"";
            }

            String beInviterStr = "";
            boolean isInclude = false;
            if (beInvite != null && beInvite.size() > 0) {
                // The current user is left out here and prepended as "你、" below, so it always
                // comes first in the list.
                for (GroupInvite invite : beInvite) {
                    if (invite.getUserName().equals(EMClient.getInstance().getCurrentUser())) {
                        isInclude = true;
                    } else {
                        beInviterStr += "\"" + invite.getNickName() + "\"、";
                    }
                }
            }
            if (isInclude) {
                beInviterStr = "你、" + beInviterStr;
            }

            // Drops the trailing separator. For example, invitees {me, "B"} give "你、\"B\"、", which
            // becomes "你、\"B\"".
            if (beInviterStr.length() > 0) {
                beInviterStr = beInviterStr.substring(0, beInviterStr.length() - 1);
            }
            // A type other than 1 or 2 leaves the empty string, and that empty result is cached
            // too.
            switch (type) {
                case TYPE_INVITE_USER:
                    messageStr = inviterStr + "邀请了" + beInviterStr + "加入了群聊";
                    break;
                case TYPE_REMOVE_USER:
                    messageStr = inviterStr + "将" + beInviterStr + "移出了群聊";
                    break;
            }
            // Caches the sentence so later digest and list rendering reuse it.
            groupMembersHintStringHashMap.put(emMessage.getMsgId(), messageStr);
        }
        return messageStr;
    }


    /**
     * 获取消息摘要
     *
     * @param emMessage
     * @return
     */
    public static String getMessageDigest(EMMessage emMessage) {
        String messageStr = "";
        // EaseMobExt.parse may yield null, and then the digest stays empty.
        JSONObject jsonObject = JSON.parseObject(emMessage.getStringAttribute(Constant.CUSTOM_MESSAGE_KEY, ""));
        EaseMobExt easeMobExt=EaseMobExt.parse(jsonObject);
        if(easeMobExt!=null){
            ImMsgBody imMsgBody=easeMobExt.getImMsgBody();
            // Types without a case, such as 1 or 2, fall through to the empty string.
            switch (easeMobExt.getType()){
                case 3://系统消息
                    if (imMsgBody != null){
                        messageStr = imMsgBody.getContent();
                    }else{
                        messageStr = "[系统消息]";
                    }
                    break;
                case 4://饮食打卡消息
                    messageStr = "[饮食打卡]";
                    break;
                case 5://运动打卡消息
                    messageStr = "[运动打卡]";
                    break;
                case 6://周小结
                    // The notice digest shows desc to the user named in the body and content to
                    // others.
                    if(easeMobExt.getSubType()==CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_NOTICE){
                        if (EMClient.getInstance().getCurrentUser().equals(imMsgBody.getUserName())){
                            messageStr = imMsgBody.getDesc();
                        }else{
                            messageStr = imMsgBody.getContent();
                        }
                    }else if(easeMobExt.getSubType()==CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_H5){
                        // For example, nickname "Li" gives "[链接]Li的周小结" and an empty nickname
                        // gives "[链接]周小结".
                        messageStr = "[链接]"+(StringUtils.isEmpty(imMsgBody.getNickName())?"":imMsgBody.getNickName()+"的")+"周小结";
                    }else if(easeMobExt.getSubType()==CustomMessageUtils.WEEK_SUMMARY_SUB_TYPE_LINK){
                        messageStr = "[链接]"+(StringUtils.isEmpty(imMsgBody.getTitle())?"":imMsgBody.getTitle());
                    }
                    break;
                case 7://增加群成员
                    // Types 7 and 12 share one builder and differ only in the verb; the result
                    // comes from the per-message cache.
                    messageStr = CustomMessageUtils.getGroupMembersMessage(emMessage, CustomMessageUtils.TYPE_INVITE_USER);
                    break;
                case 8://体重打卡
                    // Only a D5 camp shows the plain weight label; every other camp type shows the
                    // "lost weight" text.
                    if(campType == Contants.CampTypeEnum.D5_CAMP_TYPE){
                        messageStr = "[体重打卡]";
                    }else{
                        messageStr = "[刚更新了个人信息，又瘦了！]";
                    }
                    break;
                case 9://打卡内容回复
                    if (imMsgBody != null){
                        // For example, nickname "Anna" and content "nice" give "@Anna nice".
                        messageStr = "@"+imMsgBody.getNickName()+" "+imMsgBody.getContent();
                    }else{
                        messageStr = "[打卡评论]";
                    }
                    break;
                case 10://群公告更新
                    messageStr = "[群公告更新]";
                    break;
                case 11://新消息
                    if (imMsgBody != null){
                        messageStr = imMsgBody.getContent();
                    }else{
                        messageStr = "[新消息]";
                    }
                    break;
                case 12://移除用户
                    messageStr = CustomMessageUtils.getGroupMembersMessage(emMessage, CustomMessageUtils.TYPE_REMOVE_USER);
                    break;
            }
        }
        return messageStr;
    }

}
