package com.callelia.beautycamp.ui.sign.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A camp member who has not clocked in for a clock type. imAccount is the member's chat account,
 * used to @-mention them in the group or to open a one-to-one chat. Serializable because lists of
 * these travel in Intent extras and on RxBus.
 */
public class NoClockUserVO implements Serializable {
    private String userId;
    private String nickName;
    private String userPic;
    private String imAccount;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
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

    /**
     * Parses a JSON array of members. An empty or invalid text gives an empty list, never null.
     */
    public static List<NoClockUserVO> parseArray(String data) {
        try {
            List<NoClockUserVO> list = JSON.parseArray(data, NoClockUserVO.class);
            return list == null ? new ArrayList<NoClockUserVO>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<NoClockUserVO>();
        }
    }
}
