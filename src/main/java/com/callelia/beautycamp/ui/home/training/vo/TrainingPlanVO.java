/*
 * Summarizes one training plan for list display: ids, name, creation date, weeks, banner URL and a
 * status code. Lists come from a JSON array through parseArray, and single plans travel as
 * Parcelables. The parcel order differs from the field declaration order, so the write method and
 * the Parcel constructor are the pair that must agree.
 */
package com.callelia.beautycamp.ui.home.training.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class TrainingPlanVO implements android.os.Parcelable {

    /**
     * 计划状态(0:进行中;1:已结束)
     *
     * */
    public static final int STATUS_GOING = 0;

    /**
     * getStatusInfo reports every status other than STATUS_GOING as ended, not only this value.
     */
    public static final int STATUS_OVER = 1;


    private String slimCampId;
    private String createDate;
    private String name;
    private String sportId;
    /**
     * Defaults to 0, STATUS_GOING, when unset.
     */
    private int status;
    private String userExerciseId;

    private String weeks;

    private String bannerUrl;

    public String getBannerUrl() {
        return bannerUrl;
    }

    public void setBannerUrl(String bannerUrl) {
        this.bannerUrl = bannerUrl;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getName() {
        return name;
    }

    /**
     * Takes the value under the parameter name activityName but stores it in name.
     */
    public void setName(String activityName) {
        this.name = activityName;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getUserExerciseId() {
        return userExerciseId;
    }

    public void setUserExerciseId(String userExerciseId) {
        this.userExerciseId = userExerciseId;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public TrainingPlanVO() {
    }

    /**
     * Builds one TrainingPlanVO per array element, in array order.
     */
    public static List<TrainingPlanVO> parseArray(String json) {
        return JSON.parseArray(json, TrainingPlanVO.class);
    }

    /**
     * Example: status 0 gives 进行中; 1, or an unexpected 2, gives 已结束.
     */
    public String getStatusInfo() {
        if(status == STATUS_GOING) {
            return "进行中";
        } else {
            return "已结束";
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Order here is slimCampId, name, sportId, status, userExerciseId, weeks, createDate,
        // bannerUrl, not the declaration order; the constructor below reads the same sequence.
        dest.writeString(this.slimCampId);
        dest.writeString(this.name);
        dest.writeString(this.sportId);
        dest.writeInt(this.status);
        dest.writeString(this.userExerciseId);
        dest.writeString(this.weeks);
        dest.writeString(this.createDate);
        dest.writeString(this.bannerUrl);
    }

    protected TrainingPlanVO(Parcel in) {
        this.slimCampId = in.readString();
        this.name = in.readString();
        this.sportId = in.readString();
        this.status = in.readInt();
        this.userExerciseId = in.readString();
        this.weeks = in.readString();
        this.createDate = in.readString();
        this.bannerUrl = in.readString();
    }

    public static final Parcelable.Creator<TrainingPlanVO> CREATOR = new Parcelable.Creator<TrainingPlanVO>() {
        @Override
        public TrainingPlanVO createFromParcel(Parcel source) {
            return new TrainingPlanVO(source);
        }

        @Override
        public TrainingPlanVO[] newArray(int size) {
            return new TrainingPlanVO[size];
        }
    };
}
