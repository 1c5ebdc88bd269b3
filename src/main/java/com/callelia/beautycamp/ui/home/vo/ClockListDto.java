/*
 * Holds one clock-in row and turns the "clockListDto" array of an org.json page object into a list
 * of rows. Parsing goes through text: the org.json array is written out as a string, and fastjson
 * parses that string, filling each row through its public setters. Parse failures are caught and
 * logged, so callers always get a list they can iterate, at worst an empty one.
 */
package com.callelia.beautycamp.ui.home.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One clock-in of a user's personal list (getuserclocklist), filled by fastjson by property name.
 * clockType holds a Contants.ClockTypeEnum value; createtime reads "yyyy-MM-dd HH:mm:ss".
 */
public class ClockListDto implements Serializable {

    /**
     * A fixed serialVersionUID keeps the serialized form stable across builds as long as the
     * fields are unchanged.
     */
    private static final long serialVersionUID = 1L;

    /**
     * A plain int, so a row with no clockType reads as 0.
     */
    private int clockType;
    private String nickName;
    private String userPic;
    private String createtime;
    private String title;
    private String content;
    /** 打卡卡片图片 */
    private String messageCardPic;
    private String campName;
    /** 当天已消耗的千卡数 */
    private String totalCalorie;
    /** 周记详情 H5 */
    private String detailUrl;
    /** 计划 H5, shown to staff only */
    private String schemeUrl;
    /**
     * Starts empty, so a row built without a comments array returns an empty list, although
     * setClockCommentListDto can still store null here.
     */
    private List<ClockCommentListDto> clockCommentListDto = new ArrayList<>();

    /**
     * The rows of the page object's "clockListDto" array. Never null: a missing or malformed
     * array gives an empty list.
     */
    public static List<ClockListDto> parseArray(JSONObject data) {
        List<ClockListDto> list = new ArrayList<>();
        if (data == null) {
            return list;
        }
        // optJSONArray gives null both when the key is absent and when it holds something other
        // than an array, and either case yields the empty list.
        JSONArray array = data.optJSONArray("clockListDto");
        if (array == null) {
            return list;
        }
        try {
            // Written out as text because the input is an org.json array and fastjson parses
            // strings. One bad element throws for the whole array, and addAll is never reached, so
            // the result is empty rather than partial.
            List<ClockListDto> parsed = JSON.parseArray(array.toString(), ClockListDto.class);
            // Guards against a null result, so addAll is never called with null.
            if (parsed != null) {
                list.addAll(parsed);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return list;
    }

    public int getClockType() {
        return clockType;
    }

    public void setClockType(int clockType) {
        this.clockType = clockType;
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

    public String getCreatetime() {
        return createtime;
    }

    public void setCreatetime(String createtime) {
        this.createtime = createtime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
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

    public String getTotalCalorie() {
        return totalCalorie;
    }

    public void setTotalCalorie(String totalCalorie) {
        this.totalCalorie = totalCalorie;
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

    /**
     * Stores the list it is given as it is; fastjson calls this while parsing.
     */
    public void setClockCommentListDto(List<ClockCommentListDto> clockCommentListDto) {
        this.clockCommentListDto = clockCommentListDto;
    }
}
