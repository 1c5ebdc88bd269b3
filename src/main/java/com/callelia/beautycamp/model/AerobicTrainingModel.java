/*
 * Holds one aerobic exercise as a row of the AEROBICTRAINING table and as a Parcelable, and
 * parseArray builds lists of it from a JSON array string with fastjson. getCalories estimates the
 * calories burned in 60 minutes from mets and a body weight, and caches the result together with
 * the weight it was computed for. getCaliesInfo formats that number as a label. Only the five
 * stored columns cross a Parcel; the cached calorie values start empty on the receiving side.
 */
package com.callelia.beautycamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.JSON;
import com.j256.ormlite.field.DatabaseField;

import java.util.List;

@com.j256.ormlite.table.DatabaseTable(tableName = "AEROBICTRAINING")
public class AerobicTrainingModel implements Parcelable {
    /**
     * The id is a plain primary key rather than a generated one, so it has to be set before the
     * row is stored; it stays -1 until then.
     */
    @DatabaseField(id = true)
    private long id = -1;

    @DatabaseField(columnName="mets")
    private double mets;

    @DatabaseField(columnName="name")
    private String name;

    @DatabaseField(columnName="type")
    private int type;

    @DatabaseField(columnName="videourl")
    private String videourl;

    public static final String FIELD_NAME = "name";
    public static final String FIELD_METS = "mets";
    public static final String FIELD_TYPE = "type";
    public static final String FIELD_VIDEOURL = "videourl";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_HOT = 1;
    public static final int TYPE_RECOMMEND = 2;

    /**
     * calories and caloriesWeight are neither columns nor parcelled, and getCalories uses them as
     * its cache.
     */
    private int calories;

    private double caloriesWeight;

    public AerobicTrainingModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public double getMets() {
        return mets;
    }

    public void setMets(double mets) {
        this.mets = mets;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public static List<AerobicTrainingModel> parseArray(String content){
        return JSON.parseArray(content,AerobicTrainingModel.class);
    }

    public String getTypeInfo(){
        // Only TYPE_RECOMMEND and TYPE_HOT have a label; TYPE_NORMAL or any other value gives
        // null.
        return TYPE_RECOMMEND == this.type ? "推荐运动" : TYPE_HOT == this.type ? "热门运动" : null;
    }

    public String getCaloriesInfo(double weight) {
        return getCalories(weight) + "千卡 / 60分钟";
    }

    public int getCalories(double weight) {
        // The value is recomputed when nothing is cached or the weight has changed. For mets 8 and
        // weight 60: 1.34 * 7 * 60 = 562.8, plus 0.5 gives 563.3, and the cast gives 563. If the
        // result is 0 (for example mets 1), the cache looks empty and the value is recomputed on
        // every call.
        if(calories == 0 || caloriesWeight != weight) {
            caloriesWeight = weight;
            calories = (int) (1.34 * (mets - 1) * weight + 0.5);
        }
        return calories;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the read order in the Parcel constructor, or the fields
        // come back shifted.
        dest.writeLong(this.id);
        dest.writeDouble(this.mets);
        dest.writeString(this.name);
        dest.writeInt(this.type);
        dest.writeString(this.videourl);
    }

    protected AerobicTrainingModel(Parcel in) {
        this.id = in.readLong();
        this.mets = in.readDouble();
        this.name = in.readString();
        this.type = in.readInt();
        this.videourl = in.readString();
    }

    public static final Creator<AerobicTrainingModel> CREATOR = new Creator<AerobicTrainingModel>() {
        @Override
        public AerobicTrainingModel createFromParcel(Parcel source) {
            return new AerobicTrainingModel(source);
        }

        @Override
        public AerobicTrainingModel[] newArray(int size) {
            return new AerobicTrainingModel[size];
        }
    };
}
