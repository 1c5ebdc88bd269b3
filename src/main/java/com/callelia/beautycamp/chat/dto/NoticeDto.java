package com.callelia.beautycamp.chat.dto;

import java.io.Serializable;

/**
 * A group's notice: its text, who wrote it and when. Serializable so it can be passed between the
 * group detail and notice screens as an Intent extra; it is also read from the group details JSON
 * with fastjson, so the bean getters and setters must keep their names.
 */
public class NoticeDto implements Serializable {

    /**
     * 公告内容
     */
    private String desc;

    /**
     * Avatar, name, code and role of the user who last saved the notice.
     */
    private String userPic;
    private String nickName;
    private String codeId;
    private String roleType;
    private String userId;

    /**
     * 最后修改时间
     */
    private String lastUpTime;

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getUserPic() {
        return userPic;
    }

    public void setUserPic(String userPic) {
        this.userPic = userPic;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getRoleType() {
        return roleType;
    }

    public void setRoleType(String roleType) {
        this.roleType = roleType;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLastUpTime() {
        return lastUpTime;
    }

    public void setLastUpTime(String lastUpTime) {
        this.lastUpTime = lastUpTime;
    }
}
