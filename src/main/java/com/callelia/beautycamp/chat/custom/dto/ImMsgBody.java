package com.callelia.beautycamp.chat.custom.dto;

import java.io.Serializable;
import java.util.List;

/**
 * Body of a custom chat message (the "imMsgBody" part of EaseMobExt). It is also passed between
 * screens as an Intent extra, so it stays Serializable. Field names are the JSON keys.
 */
public class ImMsgBody implements Serializable {

    /** Chat account of the sender, or of the @-target in a clock-in reply. */
    private String userName;
    private String nickName;
    private String content;
    /** Text the sender sees instead of content (week summary notices). */
    private String desc;
    private String icon;
    private String title;
    private String url;
    private List<String> imgUrl;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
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

    public List<String> getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(List<String> imgUrl) {
        this.imgUrl = imgUrl;
    }
}
