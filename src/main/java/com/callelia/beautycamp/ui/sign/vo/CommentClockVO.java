/*
 * A plain serializable bean for one clock-in and the person commenting on it, with no logic beyond
 * one getter and setter per property. Two identities sit side by side: customerId, nickName,
 * userPic and imAccount belong to the person who clocked in, while commentUserId, commentName and
 * commentPic belong to the commenter.
 */
package com.callelia.beautycamp.ui.sign.vo;

import java.io.Serializable;

/**
 * A clock-in being commented on or forwarded: who clocked in, what, the card picture and detail
 * page, and who comments. Passed between screens as the "mCommentClockVO" extra.
 */
public class CommentClockVO implements Serializable {

    /**
     * Fixed at 1 so that a serialized instance still reads back after compatible field changes.
     * Changing it makes previously serialized forms fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /** 打卡 id */
    private String clockId;
    /** Contants.ClockTypeEnum value */
    private int clockType;
    /** 评论人昵称 */
    private String commentName;
    /** 评论人头像 */
    private String commentPic;
    /** 评论人 id */
    private String commentUserId;
    /** 评论或打卡内容 */
    private String content;
    /** 被评论打卡的用户 id */
    private String customerId;
    /** 训练营 id */
    private String slimCampId;
    /** 打卡人昵称 */
    private String nickName;
    /** 打卡人头像 */
    private String userPic;
    /** 周记标题 */
    private String title;
    /** 详情 H5 */
    private String url;
    /** 打卡卡片图片 */
    private String picUrl;
    /** 群 id */
    private String groupId;
    /** 打卡人 IM 账号 */
    private String imAccount;

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    /**
     * The type is kept as a raw int rather than the enum, so it holds whatever code the caller
     * stores. Nothing here checks it against the enum.
     */
    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public String getCommentName() {
        return commentName;
    }

    public void setCommentName(String commentName) {
        this.commentName = commentName;
    }

    public String getCommentPic() {
        return commentPic;
    }

    public void setCommentPic(String commentPic) {
        this.commentPic = commentPic;
    }

    public String getCommentUserId() {
        return commentUserId;
    }

    public void setCommentUserId(String commentUserId) {
        this.commentUserId = commentUserId;
    }

    /**
     * A single field holds either the comment or the clock-in text, so whichever caller sets it
     * last decides which one it holds.
     */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }
}
