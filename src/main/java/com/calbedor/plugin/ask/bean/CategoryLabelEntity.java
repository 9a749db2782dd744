/*
 * A category label with an id, a name and a selected flag, passed between components as a
 * Parcelable. Equality and hashing use only categoryId. Two labels with the same id but a
 * different name or selected state are therefore equal, so list lookups find a label by id
 * whatever its selection.
 */
package com.calbedor.plugin.ask.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class CategoryLabelEntity implements Parcelable {

	private int categoryId;

	private String categoryName;

	private boolean selected;
	
	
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


	public boolean getSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.categoryId);
		dest.writeString(this.categoryName);
		// The boolean is written as byte 1 or 0; the fields go in int, string, byte order, which
		// the parcel constructor must match.
		dest.writeByte(selected ? (byte) 1 : (byte) 0);
	}

	public CategoryLabelEntity() {
	}

	protected CategoryLabelEntity(Parcel in) {
		this.categoryId = in.readInt();
		this.categoryName = in.readString();
		// Any nonzero byte reads back as true.
		this.selected = in.readByte() != 0;
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;

		// Null and objects of other types fall through to false; subclasses also compare by id.
		if (o instanceof CategoryLabelEntity) {
			CategoryLabelEntity that = (CategoryLabelEntity) o;
			return this.categoryId == that.categoryId;
		}
		return false;
	}

	@Override
	public int hashCode() {
		// Like equals, the hash uses the id alone.
		return categoryId;
	}

	public static final Creator<CategoryLabelEntity> CREATOR = new Creator<CategoryLabelEntity>() {
		@Override
		public CategoryLabelEntity createFromParcel(Parcel source) {
			return new CategoryLabelEntity(source);
		}

		@Override
		public CategoryLabelEntity[] newArray(int size) {
			return new CategoryLabelEntity[size];
		}
	};
}
