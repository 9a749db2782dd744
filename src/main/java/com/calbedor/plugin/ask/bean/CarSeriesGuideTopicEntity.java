/*
 * Parcelable topic of a guide category: an id, a short title and a full title, flattened and
 * rebuilt in a fixed order so a category can carry its topics in a typed list.
 */
package com.calbedor.plugin.ask.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One guide topic of a series guide category.
 */
public class CarSeriesGuideTopicEntity implements Parcelable {

    private int topicId;
    private String shortTitle;
    private String title;

    public CarSeriesGuideTopicEntity() {
    }

    /**
     * Field order must match writeToParcel: topicId, shortTitle, then title. The two strings have
     * the same type, so swapping them would not fail; it would just exchange the titles.
     */
    protected CarSeriesGuideTopicEntity(Parcel in) {
        topicId = in.readInt();
        shortTitle = in.readString();
        title = in.readString();
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(topicId);
        dest.writeString(shortTitle);
        dest.writeString(title);
    }

    /**
     * Used by the category's createTypedArrayList to rebuild each topic.
     */
    public static final Creator<CarSeriesGuideTopicEntity> CREATOR = new Creator<CarSeriesGuideTopicEntity>() {
        @Override
        public CarSeriesGuideTopicEntity createFromParcel(Parcel source) {
            return new CarSeriesGuideTopicEntity(source);
        }

        @Override
        public CarSeriesGuideTopicEntity[] newArray(int size) {
            return new CarSeriesGuideTopicEntity[size];
        }
    };
}
