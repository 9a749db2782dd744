/*
 * Carries one category's id and name together with its topics across a Parcel, so the whole
 * category can travel in an Intent or Bundle. The topics are written as a typed list and rebuilt
 * through the topic class's own CREATOR.
 */
package com.calbedor.plugin.ask.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A series guide category with its topics.
 */
public class CarSeriesGuideQuestionLabelEntity implements Parcelable {

    private int categoryId;
    private String categoryName;
    private List<CarSeriesGuideTopicEntity> topicEntities;

    public CarSeriesGuideQuestionLabelEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes: int, string, then typed list. Changing the
     * order on either side shifts every later value.
     */
    protected CarSeriesGuideQuestionLabelEntity(Parcel in) {
        categoryId = in.readInt();
        categoryName = in.readString();
        // A null list written by writeTypedList reads back as null, so callers of getTopicEntities
        // must allow for it.
        topicEntities = in.createTypedArrayList(CarSeriesGuideTopicEntity.CREATOR);
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<CarSeriesGuideTopicEntity> getTopicEntities() {
        return topicEntities;
    }

    public void setTopicEntities(List<CarSeriesGuideTopicEntity> topicEntities) {
        this.topicEntities = topicEntities;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(categoryId);
        dest.writeString(categoryName);
        dest.writeTypedList(topicEntities);
    }

    /**
     * The framework finds this field by name when unparceling, so it must stay public static
     * final.
     */
    public static final Creator<CarSeriesGuideQuestionLabelEntity> CREATOR = new Creator<CarSeriesGuideQuestionLabelEntity>() {
        @Override
        public CarSeriesGuideQuestionLabelEntity createFromParcel(Parcel source) {
            return new CarSeriesGuideQuestionLabelEntity(source);
        }

        @Override
        public CarSeriesGuideQuestionLabelEntity[] newArray(int size) {
            return new CarSeriesGuideQuestionLabelEntity[size];
        }
    };
}
