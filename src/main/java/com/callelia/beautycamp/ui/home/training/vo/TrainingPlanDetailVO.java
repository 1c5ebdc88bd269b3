/*
 * Carries the full detail of one training plan, built from JSON by parseObject or rebuilt from a
 * Parcel, with a getter and setter per field. writeToParcel and the Parcel constructor handle the
 * same thirty fields in the same order, and that order is the only thing tying the two together,
 * so any added or moved field must change both alike. Constants give the training-type and
 * structure codes, and getTrainingTypeName turns the type into a label.
 */
package com.callelia.beautycamp.ui.home.training.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;

public class TrainingPlanDetailVO implements android.os.Parcelable {


    /**
     * 训练类型
     */
    public static final int TRAININGTYPE_POWER = 0;

    /**
     * getTrainingTypeName gives this label to every value other than TRAININGTYPE_POWER, not only
     * to 1.
     */
    public static final int TRAININGTYPE_MSTAGE = 1;

    /**
     * 结构类型
     */
    public static final String STRUCTURE_ALL = "1";

    public static final String STRUCTURE_AEROBIC = "2";

    public static final String STRUCTURE_REST = "3";

    public static final String STRUCTURE_D14 = "4";

    private String apparatusDesc;
    private String attentionMatter;
    /**
     * currentDay, totalDay, strength and the other int fields stay 0 when the JSON has no such key
     * or the object comes from the no-arg constructor.
     */
    private int currentDay;
    private String domain;
    private String frequency;
    private String introduction;
    private String mstageSportId;
    private String name;
    private String position;
    private String powerPicUrl;
    private String staticTrainingPicUrl;
    private int strength;
    /**
     * Holds one of the STRUCTURE_ codes as text; being a String it has to be compared with equals,
     * not ==.
     */
    private String structure;
    private String titlePicUrl;
    private int totalDay;
    private String trainingTime;
    private String unsuitable;
    private String version;

    private String schemeData;

    private String sportId;

    private String weeks;

    private String groupId;

    private String powerDesc;

    private String aerobicPicUrl;

    private String powerBannerPicUrl;

    private String qrCodeUrl;

    private int sportDay;

    private String userExerciseId;

    private String slimCampId;

    /**
     * Defaults to 0, which equals TRAININGTYPE_POWER, so a plan whose JSON lacks this key is
     * labelled as power training.
     */
    private int trainingType;

    public String getAerobicPicUrl() {
        return aerobicPicUrl;
    }

    public void setAerobicPicUrl(String aerobicPicUrl) {
        this.aerobicPicUrl = aerobicPicUrl;
    }

    public String getPowerBannerPicUrl() {
        return powerBannerPicUrl;
    }

    public void setPowerBannerPicUrl(String powerBannerPicUrl) {
        this.powerBannerPicUrl = powerBannerPicUrl;
    }

    /**
     * Only this getter maps null to an empty string; the others return null when unset.
     * writeToParcel writes the raw field, so a null value stays null after a parcel round trip.
     */
    public String getQrCodeUrl() {
        return qrCodeUrl == null ? "" : qrCodeUrl;
    }

    public void setQrCodeUrl(String qrCodeUrl) {
        this.qrCodeUrl = qrCodeUrl;
    }

    public int getTrainingType() {
        return trainingType;
    }

    public void setTrainingType(int trainingType) {
        this.trainingType = trainingType;
    }

    public String getPowerDesc() {
        return powerDesc;
    }

    public void setPowerDesc(String powerDesc) {
        this.powerDesc = powerDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public int getSportDay() {
        return sportDay;
    }

    public void setSportDay(int sportDay) {
        this.sportDay = sportDay;
    }

    public String getUserExerciseId() {
        return userExerciseId;
    }

    public void setUserExerciseId(String userExerciseId) {
        this.userExerciseId = userExerciseId;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getWeeks() {
        return weeks;
    }

    public void setWeeks(String weeks) {
        this.weeks = weeks;
    }

    public String getPowerPicUrl() {
        return powerPicUrl;
    }

    public void setPowerPicUrl(String powerPicUrl) {
        this.powerPicUrl = powerPicUrl;
    }

    public String getStaticTrainingPicUrl() {
        return staticTrainingPicUrl;
    }

    public void setStaticTrainingPicUrl(String staticTrainingPicUrl) {
        this.staticTrainingPicUrl = staticTrainingPicUrl;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public int getStrength() {
        return strength;
    }

    public void setStrength(int strength) {
        this.strength = strength;
    }

    public String getStructure() {
        return structure;
    }

    public void setStructure(String structure) {
        this.structure = structure;
    }

    public String getTitlePicUrl() {
        return titlePicUrl;
    }

    public void setTitlePicUrl(String titlePicUrl) {
        this.titlePicUrl = titlePicUrl;
    }

    public int getTotalDay() {
        return totalDay;
    }

    public void setTotalDay(int totalDay) {
        this.totalDay = totalDay;
    }

    public String getTrainingTime() {
        return trainingTime;
    }

    public void setTrainingTime(String trainingTime) {
        this.trainingTime = trainingTime;
    }

    public String getUnsuitable() {
        return unsuitable;
    }

    public void setUnsuitable(String unsuitable) {
        this.unsuitable = unsuitable;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApparatusDesc() {
        return apparatusDesc;
    }

    public void setApparatusDesc(String apparatusDesc) {
        this.apparatusDesc = apparatusDesc;
    }

    public String getAttentionMatter() {
        return attentionMatter;
    }

    public void setAttentionMatter(String attentionMatter) {
        this.attentionMatter = attentionMatter;
    }

    public int getCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(int currentDay) {
        this.currentDay = currentDay;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getFrequency() {
        return frequency;
    }

    public void setFrequency(String frequency) {
        this.frequency = frequency;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getMstageSportId() {
        return mstageSportId;
    }

    public void setMstageSportId(String mstageSportId) {
        this.mstageSportId = mstageSportId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getSchemeData() {
        return schemeData;
    }

    public void setSchemeData(String schemeData) {
        this.schemeData = schemeData;
    }

    /**
     * Leaves every String null and every int 0 until setters or JSON parsing fill them.
     */
    public TrainingPlanDetailVO() {
    }

    /**
     * fastjson maps JSON keys onto the fields by property name; keys with no matching property are
     * ignored and missing ones keep their defaults.
     */
    public static TrainingPlanDetailVO parseObject(String json) {
        return JSON.parseObject(json, TrainingPlanDetailVO.class);
    }

    /**
     * Example: trainingType 0 gives 力量训练; 1, or any other value such as 5, gives 经期训练.
     */
    public String getTrainingTypeName() {
        return trainingType == TRAININGTYPE_POWER ? "力量训练" : "经期训练";
    }

    @Override
    public int describeContents() {
        // No field holds a file descriptor, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes fields in declaration order, mixing writeString and writeInt. The Parcel
        // constructor must read the same types in the same sequence, since a parcel carries no
        // field names and one mismatch shifts every value after it, for example reading currentDay
        // as a string.
        dest.writeString(this.apparatusDesc);
        dest.writeString(this.attentionMatter);
        dest.writeInt(this.currentDay);
        dest.writeString(this.domain);
        dest.writeString(this.frequency);
        dest.writeString(this.introduction);
        dest.writeString(this.mstageSportId);
        dest.writeString(this.name);
        dest.writeString(this.position);
        dest.writeString(this.powerPicUrl);
        dest.writeString(this.staticTrainingPicUrl);
        dest.writeInt(this.strength);
        dest.writeString(this.structure);
        dest.writeString(this.titlePicUrl);
        dest.writeInt(this.totalDay);
        dest.writeString(this.trainingTime);
        dest.writeString(this.unsuitable);
        dest.writeString(this.version);
        dest.writeString(this.schemeData);
        dest.writeString(this.sportId);
        dest.writeString(this.weeks);
        dest.writeString(this.groupId);
        dest.writeString(this.powerDesc);
        dest.writeString(this.aerobicPicUrl);
        dest.writeString(this.powerBannerPicUrl);
        dest.writeString(this.qrCodeUrl);
        dest.writeInt(this.sportDay);
        dest.writeString(this.userExerciseId);
        dest.writeString(this.slimCampId);
        dest.writeInt(this.trainingType);
    }

    /**
     * Mirror of writeToParcel; keep the two lists in step line for line.
     */
    protected TrainingPlanDetailVO(Parcel in) {
        this.apparatusDesc = in.readString();
        this.attentionMatter = in.readString();
        this.currentDay = in.readInt();
        this.domain = in.readString();
        this.frequency = in.readString();
        this.introduction = in.readString();
        this.mstageSportId = in.readString();
        this.name = in.readString();
        this.position = in.readString();
        this.powerPicUrl = in.readString();
        this.staticTrainingPicUrl = in.readString();
        this.strength = in.readInt();
        this.structure = in.readString();
        this.titlePicUrl = in.readString();
        this.totalDay = in.readInt();
        this.trainingTime = in.readString();
        this.unsuitable = in.readString();
        this.version = in.readString();
        this.schemeData = in.readString();
        this.sportId = in.readString();
        this.weeks = in.readString();
        this.groupId = in.readString();
        this.powerDesc = in.readString();
        this.aerobicPicUrl = in.readString();
        this.powerBannerPicUrl = in.readString();
        this.qrCodeUrl = in.readString();
        this.sportDay = in.readInt();
        this.userExerciseId = in.readString();
        this.slimCampId = in.readString();
        this.trainingType = in.readInt();
    }

    /**
     * Android finds this public static CREATOR by name to rebuild instances from a Parcel, for
     * example when the object is passed in an Intent or Bundle.
     */
    public static final Parcelable.Creator<TrainingPlanDetailVO> CREATOR = new Parcelable.Creator<TrainingPlanDetailVO>() {
        @Override
        public TrainingPlanDetailVO createFromParcel(Parcel source) {
            return new TrainingPlanDetailVO(source);
        }

        @Override
        public TrainingPlanDetailVO[] newArray(int size) {
            // Returns an array of nulls of the given size.
            return new TrainingPlanDetailVO[size];
        }
    };
}
