// Stand-in for the maker's main library: one brand row of the brand list (name, icon URL, id), Parcelable.
package com.calbedor.mainlib.business.view.brandlistview;

import android.os.Parcel;
import android.os.Parcelable;

public class BrandEntity implements Parcelable {
    private String id;
    private String name;
    private String icon;

    public BrandEntity() {
    }

    protected BrandEntity(Parcel in) {
        id = in.readString();
        name = in.readString();
        icon = in.readString();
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

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(icon);
    }
}
