/*
 * Turns a list of option strings into drawer rows. getView inflates a row only when the list has
 * none to recycle, then sets that position's string as the row's text.
 */
package com.calbedor.plugin.ask.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.calbedor.mainlib.business.ui.selectimg.adapter.ArrayListAdapter;
import com.calbedor.plugin.ask.R;

/**
 * Rows of the photo drawer: one text option per row (take a photo, pick from the gallery).
 */
public class AskPhotoOptionAdapter extends ArrayListAdapter<String> {

    public AskPhotoOptionAdapter(Activity context) {
        super(context);
        this.mContext = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false, so the parent only supplies layout params and the list adds
            // the row itself.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ask_photo_option_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tv_club_photo_option_item)).setText(mList.get(position));
        return convertView;
    }
}
