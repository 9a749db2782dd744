/*
 * Shows each SeriesClubEntity's forum name in a club_card_recommend_club_item row, reusing rows
 * through a ViewHolder kept in the row's tag. It also hides the divider line on the last row only.
 */
package com.calbedor.plugin.ask.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.bean.SeriesClubEntity;

public class SeriesSelectAdapter extends ArrayListAdapter<SeriesClubEntity> {

	public SeriesSelectAdapter(Activity context) {
		super(context);
		this.mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		final SeriesClubEntity seriesClub = mList.get(position);
		if (null == convertView) {
			convertView = LayoutInflater.from(
					this.mContext).inflate(
					R.layout.club_card_recommend_club_item, null);
			viewHolder = new ViewHolder();
			viewHolder.clubName = (TextView) convertView
					.findViewById(R.id.tv_recommend_club_item_name);
			// Set only when the row is inflated, since a recycled row keeps its background.
			convertView.setBackgroundResource(R.drawable.series_item_bg);
			viewHolder.line = convertView.findViewById(R.id.line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// 最后一项不显示分割线
		if (position == this.getCount() - 1) {
			viewHolder.line.setVisibility(View.GONE);
		} else {
			// Visibility is set in both branches because a recycled row may have been the last
			// one, with its line hidden, before.
			viewHolder.line.setVisibility(View.VISIBLE);
		}

		viewHolder.clubName.setText(seriesClub.getBbsName());

		return convertView;
	}

	/**
	 * Holds the name text and divider views found once per inflated row.
	 */
	static class ViewHolder {
		TextView clubName;
		View line;
	}


}
