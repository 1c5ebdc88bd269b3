package com.callelia.beautycamp.ui.home.diet.vo;

import com.alibaba.fastjson.JSON;

import java.util.List;

/**
 * One diet plan of the user, as the diet plan list reads it. url is the H5 page of the plan.
 */
public class DietPlanVO {

    /**
     * 方案状态(0:进行中;1:已结束)
     */
    public static final int STATUS_GOING = 0;
    public static final int STATUS_OVER = 1;

    private String id;
    private String slimCampId;
    private String name;
    private String weeks;
    private int status;
    private String createDate;
    private String bannerUrl;
    private String url;

    public DietPlanVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * "yyyy-MM-dd HH:mm:ss"
     */
    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The data of the diet plan list: a JSON array of plans. Null or unparsable text gives null.
     */
    public static List<DietPlanVO> parseArray(String json) {
        try {
            return JSON.parseArray(json, DietPlanVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
