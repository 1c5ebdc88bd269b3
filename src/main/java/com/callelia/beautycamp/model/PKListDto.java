package com.callelia.beautycamp.model;

import com.alibaba.fastjson.JSON;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One row of a camp's weight ranking. Weights are in kg. For the whole camp or a week,
 * loseWeight is the weight lost over that span; for a day of a D5 camp, it is the change since
 * the day before. A gain is a negative loseWeight.
 */
public class PKListDto implements Serializable {

    /**
     * 名次，从1开始
     */
    private int rank;
    private String userId;
    private String nickName;
    private String userPic;
    private int roleType;

    /**
     * 初始体重
     */
    private double startWeight;

    /**
     * 当前体重（按天排名时为当天体重）
     */
    private double currentWeight;

    /**
     * 减重
     */
    private double loseWeight;

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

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

    public int getRoleType() {
        return roleType;
    }

    public void setRoleType(int roleType) {
        this.roleType = roleType;
    }

    public double getStartWeight() {
        return startWeight;
    }

    public void setStartWeight(double startWeight) {
        this.startWeight = startWeight;
    }

    public double getCurrentWeight() {
        return currentWeight;
    }

    public void setCurrentWeight(double currentWeight) {
        this.currentWeight = currentWeight;
    }

    public double getLoseWeight() {
        return loseWeight;
    }

    public void setLoseWeight(double loseWeight) {
        this.loseWeight = loseWeight;
    }

    /**
     * Parses a JSON array of rows. An empty or invalid text gives an empty list, never null.
     */
    public static List<PKListDto> parse(String data) {
        try {
            List<PKListDto> list = JSON.parseArray(data, PKListDto.class);
            return list == null ? new ArrayList<PKListDto>() : list;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<PKListDto>();
        }
    }
}
