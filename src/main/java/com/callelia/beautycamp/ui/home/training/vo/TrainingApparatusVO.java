package com.callelia.beautycamp.ui.home.training.vo;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.List;

/**
 * One piece of apparatus a training day needs: its name, icon and a short note on what to use
 * instead. Serializable, because the list travels to TrainingDeviceListActivity in an Intent.
 */
public class TrainingApparatusVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String name;
    private String icon;
    private String desc;

    public TrainingApparatusVO() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    /**
     * The data of the apparatus answer: a JSON array. Null or unparsable text gives null.
     */
    public static List<TrainingApparatusVO> parseArray(String json) {
        try {
            return JSON.parseArray(json, TrainingApparatusVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
