/*
 * Extends BrandEntity with a list of series clubs that travels through a Parcel. writeToParcel
 * writes the parent's fields and then the list. The parcel constructor reads them in that same
 * order, so the two must stay aligned.
 */
package com.calbedor.plugin.ask.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.calbedor.mainlib.business.view.brandlistview.BrandEntity;

import java.util.ArrayList;
import java.util.List;

public class BrandClubEntity extends BrandEntity {
	public List<SeriesClubEntity> getSeriesClubList() {
		return seriesClubList;
	}

	public void setSeriesClubList(List<SeriesClubEntity> seriesClubList) {
		this.seriesClubList = seriesClubList;
	}

	private List<SeriesClubEntity> seriesClubList;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeList(this.seriesClubList);
	}

	/**
	 * Leaves the club list null until setSeriesClubList is called.
	 */
	public BrandClubEntity() {
	}

	protected BrandClubEntity(Parcel in) {
		super(in);
		// readList fills an existing list, so it is allocated first; SeriesClubEntity's class
		// loader is used to rebuild the elements.
		this.seriesClubList = new ArrayList<SeriesClubEntity>();
		in.readList(this.seriesClubList, SeriesClubEntity.class.getClassLoader());
	}

	public static final Parcelable.Creator<BrandClubEntity> CREATOR = new Parcelable.Creator<BrandClubEntity>() {
		@Override
		public BrandClubEntity createFromParcel(Parcel source) {
			return new BrandClubEntity(source);
		}

		@Override
		public BrandClubEntity[] newArray(int size) {
			return new BrandClubEntity[size];
		}
	};
}
