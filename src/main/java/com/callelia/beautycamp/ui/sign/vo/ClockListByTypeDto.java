package com.callelia.beautycamp.ui.sign.vo;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.callelia.beautycamp.ui.home.vo.ClockListDto;

import java.util.ArrayList;
import java.util.List;

/**
 * One clock-in of a camp's list by clock type (getcampclocklist), filled by fastjson by property
 * name: a clock-in as the personal list has it, with its owner and camp. canComment is 0 when
 * the viewer may comment, 1 when not; userid is the owner's server id and imAccount the owner's
 * chat account.
 */
public class ClockListByTypeDto extends ClockListDto {

    private static final long serialVersionUID = 1L;

    private String clockId;
    private String userid;
    private String imAccount;
    private String slimCampId;
    private int canComment;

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

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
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

    public int getCanComment() {
        return canComment;
    }

    public void setCanComment(int canComment) {
        this.canComment = canComment;
    }

}
