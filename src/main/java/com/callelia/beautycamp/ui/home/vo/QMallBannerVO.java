/*
 * Holds the click target of one banner: a URL, a jump type compared against the TYPE_ constants,
 * and a parameter string. fastjson fills these through the setters.
 */
package com.callelia.beautycamp.ui.home.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;

public class QMallBannerVO implements Serializable {

    public static int TYPE_QMALL = 0;
    public static int TYPE_H5 = 1;
    //总咨询页面
    public static int TYPE_TOPIC = 2;
    //详细咨询页面
    public static int TYPE_FEED = 3;

    private String clickUrl;
    private int jumpType;
    private String param;


    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setJumpType(int jumpType) {
        this.jumpType = jumpType;
    }

    public void setParam(String param) {
        this.param = param;
    }

    public String getClickUrl() {
        return clickUrl;
    }

    public int getJumpType() {
        return jumpType;
    }

    public String getParam() {
        return param;
    }

    /**
     * Maps the JSON keys clickUrl, jumpType and param onto the fields. Any exception during
     * parsing is printed and null is returned, so callers must check for null.
     */
    public static QMallBannerVO parseObject(String json) {
        QMallBannerVO vo = null;
        try {
            vo = JSON.parseObject(json, QMallBannerVO.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return vo;
    }
}
