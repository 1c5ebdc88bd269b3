/*
 * Holds one exercise record as a row of the SGINSPORTRECORDS table and as a Parcelable. The FIELD_
 * constants give the column names for queries. writeToParcel and the Parcel constructor must
 * handle the fields in the same order. A null createTime is carried across the Parcel as -1.
 */
package com.callelia.beautycamp.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * 运动记录
 */
@com.j256.ormlite.table.DatabaseTable(tableName = "SGINSPORTRECORDS")
public class SignSportRecordsModel implements Parcelable {

    /**
     * The database assigns this id on insert; it stays -1 until the row is created.
     */
    @DatabaseField(generatedId = true)
    private long id = -1;

    /**
     * The field is slimCampId but its column is "slicampId", so queries must use FIELD_SLIMCAMPID
     * rather than the field name.
     */
    @DatabaseField(columnName = "slicampId")
    private String slimCampId;

    @DatabaseField(columnName = "calorie")
    private double calorie;

    @DatabaseField(columnName = "sportDay")
    private int sportDay;

    @DatabaseField(columnName = "sportId")
    private String sportId;

    @DatabaseField(columnName = "sportName")
    private String sportName;

    @DatabaseField(columnName = "time")
    private long time;

    @DatabaseField(columnName = "createTime")
    private Date createTime;

    /**
     * Each constant must stay equal to its field's columnName string.
     */
    public static final String FIELD_SLIMCAMPID = "slicampId";
    public static final String FIELD_CALORIE = "calorie";
    public static final String FIELD_SPORTID = "sportId";
    public static final String FIELD_SPORTDAY = "sportDay";
    public static final String FIELD_SPORTNAME = "sportName";
    public static final String FIELD_TIME = "time";
    public static final String FIELD_CREATETIME = "createTime";

    public SignSportRecordsModel() {
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public Date getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Date createTime) {
        this.createTime = createTime;
    }

    public double getCalorie() {
        return calorie;
    }

    public void setCalorie(double calorie) {
        this.calorie = calorie;
    }

    public int getSportDay() {
        return sportDay;
    }

    public void setSportDay(int sportDay) {
        this.sportDay = sportDay;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order must match the read order in the Parcel constructor; adding a field
        // means changing both in the same place.
        dest.writeLong(this.id);
        dest.writeString(this.slimCampId);
        dest.writeDouble(this.calorie);
        dest.writeInt(this.sportDay);
        dest.writeString(this.sportId);
        dest.writeString(this.sportName);
        dest.writeLong(this.time);
        // A null createTime is written as -1 milliseconds, so a Date of exactly -1 ms would come
        // back as null.
        dest.writeLong(this.createTime != null ? this.createTime.getTime() : -1);
    }

    protected SignSportRecordsModel(Parcel in) {
        this.id = in.readLong();
        this.slimCampId = in.readString();
        this.calorie = in.readDouble();
        this.sportDay = in.readInt();
        this.sportId = in.readString();
        this.sportName = in.readString();
        this.time = in.readLong();
        long tmpCreateTime = in.readLong();
        // The -1 sentinel from writeToParcel is turned back into null; any other value becomes a
        // Date of those milliseconds.
        this.createTime = tmpCreateTime == -1 ? null : new Date(tmpCreateTime);
    }

    /**
     * Android rebuilds records from a Parcel through this CREATOR, which calls the Parcel
     * constructor.
     */
    public static final Creator<SignSportRecordsModel> CREATOR = new Creator<SignSportRecordsModel>() {
        @Override
        public SignSportRecordsModel createFromParcel(Parcel source) {
            return new SignSportRecordsModel(source);
        }

        @Override
        public SignSportRecordsModel[] newArray(int size) {
            return new SignSportRecordsModel[size];
        }
    };
}
