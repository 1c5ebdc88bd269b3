package com.callelia.beautycamp.ui.sign.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.ui.home.vo.ClockCommentListDto;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One clock-in of a camp's list by clock type (getcampclocklist), filled by fastjson by property
 * name. clockType holds a Contants.ClockTypeEnum value; createtime reads "yyyy-MM-dd HH:mm:ss";
 * canComment is 0 when the viewer may comment, 1 when not; userid is the owner's server id and
 * imAccount the owner's chat account.
 */
public class ClockListByTypeDto implements Serializable {

    private static final long serialVersionUID = 1L;

    private String clockId;
    private int clockType;
    private String userid;
    private String nickName;
    private String userPic;
    private String imAccount;
    private String slimCampId;
    private String createtime;
    private String content;
    private String title;
    /** 打卡卡片图片 */
    private String messageCardPic;
    private String campName;
    private int canComment;
    /** 周记详情 H5 */
    private String detailUrl;
    /** 计划 H5, shown to staff only */
    private String schemeUrl;
    private List<ClockCommentListDto> clockCommentListDto = new ArrayList<>();

    /**
     * The rows of a page: a JSON array, or an object holding it as "clockListDto". Never null: an
     * empty or malformed text gives an empty list.
     */
    public static List<ClockListByTypeDto> parseArray(String data) {
        List<ClockListByTypeDto> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        try {
            String text = data.trim();
            List<ClockListByTypeDto> parsed = null;
            if (text.startsWith("[")) {
                parsed = JSON.parseArray(text, ClockListByTypeDto.class);
            } else if (text.startsWith("{")) {
                JSONObject object = JSON.parseObject(text);
                if (object.getJSONArray("clockListDto") != null) {
                    parsed = JSON.parseArray(object.getJSONArray("clockListDto").toJSONString(), ClockListByTypeDto.class);
                }
            }
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    public String getClockId() {
        return clockId;
    }

    public void setClockId(String clockId) {
        this.clockId = clockId;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMessageCardPic() {
        return messageCardPic;
    }

    public void setMessageCardPic(String messageCardPic) {
        this.messageCardPic = messageCardPic;
    }

    public String getCampName() {
        return campName;
    }

    public void setCampName(String campName) {
        this.campName = campName;
    }

    public int getCanComment() {
        return canComment;
    }

    public void setCanComment(int canComment) {
        this.canComment = canComment;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getSchemeUrl() {
        return schemeUrl;
    }

    public void setSchemeUrl(String schemeUrl) {
        this.schemeUrl = schemeUrl;
    }

    public List<ClockCommentListDto> getClockCommentListDto() {
        return clockCommentListDto;
    }

    public void setClockCommentListDto(List<ClockCommentListDto> clockCommentListDto) {
        this.clockCommentListDto = clockCommentListDto;
    }
}
