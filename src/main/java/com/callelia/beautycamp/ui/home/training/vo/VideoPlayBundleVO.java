/*
 * Packs the sport name, ids, training info text and the list of TrainingSportMetaModel items so
 * they can reach a video playback screen as one Parcelable.
 */
package com.callelia.beautycamp.ui.home.training.vo;

import android.os.Parcel;
import android.os.Parcelable;

import com.callelia.beautycamp.model.TrainingSportMetaModel;

import java.util.ArrayList;
import java.util.List;

public class VideoPlayBundleVO implements Parcelable {


    private String sportName;
    private String sportId;
    private String slimCampId;
    private String groupId;
    private String trainingInfo;
    /**
     * Starts as an empty list, but setData can replace it with null.
     */
    private List<TrainingSportMetaModel> data = new ArrayList<>();

    public VideoPlayBundleVO() {
    }

    public String getSportName() {
        return sportName;
    }

    public void setSportName(String sportName) {
        this.sportName = sportName;
    }

    public String getSportId() {
        return sportId;
    }

    public void setSportId(String sportId) {
        this.sportId = sportId;
    }

    public String getSlimCampId() {
        return slimCampId;
    }

    public void setSlimCampId(String slimCampId) {
        this.slimCampId = slimCampId;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getTrainingInfo() {
        return trainingInfo;
    }

    public void setTrainingInfo(String trainingInfo) {
        this.trainingInfo = trainingInfo;
    }

    public List<TrainingSportMetaModel> getData() {
        return data;
    }

    /**
     * Stores the passed list itself, so later changes by the caller show through.
     */
    public void setData(List<TrainingSportMetaModel> data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.sportName);
        dest.writeString(this.sportId);
        dest.writeString(this.slimCampId);
        dest.writeString(this.groupId);
        dest.writeString(this.trainingInfo);
        // Writes the item count, then each item through its own writeToParcel; a null list is
        // written as a count of -1.
        dest.writeTypedList(this.data);
    }

    protected VideoPlayBundleVO(Parcel in) {
        this.sportName = in.readString();
        this.sportId = in.readString();
        this.slimCampId = in.readString();
        this.groupId = in.readString();
        this.trainingInfo = in.readString();
        // Rebuilds items with TrainingSportMetaModel.CREATOR; a list written as null comes back
        // null rather than empty, and any list read here is a new ArrayList.
        this.data = in.createTypedArrayList(TrainingSportMetaModel.CREATOR);
    }

    /**
     * Looked up by name by Android when unparcelling this bundle.
     */
    public static final Creator<VideoPlayBundleVO> CREATOR = new Creator<VideoPlayBundleVO>() {
        @Override
        public VideoPlayBundleVO createFromParcel(Parcel source) {
            return new VideoPlayBundleVO(source);
        }

        @Override
        public VideoPlayBundleVO[] newArray(int size) {
            return new VideoPlayBundleVO[size];
        }
    };
}
