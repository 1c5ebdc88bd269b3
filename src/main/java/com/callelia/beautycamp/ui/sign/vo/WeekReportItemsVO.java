package com.callelia.beautycamp.ui.sign.vo;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * One week of the camp in the week-summary chooser (getweekreportitems), in week order. name is
 * the label ("第1周"); isCurrentWeek is 0 for the camp's current week and 1 otherwise; isDone is 1
 * for a week that has begun, so a summary can be written for it, and 0 for a week still to come.
 */
public class WeekReportItemsVO {

    private String name;
    private int isCurrentWeek;
    private int isDone;

    /**
     * Parses a JSON array of weeks. An empty or invalid text gives an empty list, never null.
     */
    public static List<WeekReportItemsVO> parseArray(String data) {
        try {
            List<WeekReportItemsVO> list = JSON.parseArray(data, WeekReportItemsVO.class);
            return list == null ? new ArrayList<WeekReportItemsVO>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<WeekReportItemsVO>();
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsCurrentWeek() {
        return isCurrentWeek;
    }

    public void setIsCurrentWeek(int isCurrentWeek) {
        this.isCurrentWeek = isCurrentWeek;
    }

    public int getIsDone() {
        return isDone;
    }

    public void setIsDone(int isDone) {
        this.isDone = isDone;
    }
}
