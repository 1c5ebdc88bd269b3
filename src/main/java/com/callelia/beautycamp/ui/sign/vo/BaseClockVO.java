package com.callelia.beautycamp.ui.sign.vo;

import java.io.Serializable;
import java.util.List;

/**
 * The clock-in being composed: who clocks in, in which camp, the text, the photos and the card
 * picture. SignApi sends it as "baseClockDto" through fastjson, so the property names are the
 * JSON keys.
 */
public class BaseClockVO implements Serializable {

    private static final long serialVersionUID = 1L;

    /** 训练营 id */
    private String slimCampId;
    /** 打卡用户 id */
    private String customerId;
    /** 打卡用户昵称 */
    private String nickName;
    /** 打卡用户头像 */
    private String userPic;
    /** 打卡用户性别 */
    private String sex;
    /** 打卡内容 */
    private String content;
    /** 打卡照片地址 */
    private List<String> pic;
    /** 打卡卡片图片 */
    private String messageCardPic;

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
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

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public List<String> getPic() {
        return pic;
    }

    public void setPic(List<String> pic) {
        this.pic = pic;
    }

    public String getMessageCardPic() {
        return messageCardPic;
    }

    public void setMessageCardPic(String messageCardPic) {
        this.messageCardPic = messageCardPic;
    }
}
