/*
 * A bottom drawer that offers photo options as a single-choice list plus a cancel text. init
 * inflates the layout into the drawer and wires the cancel click. Callers then supply the adapter
 * and one item listener. That listener receives both real row clicks and cancel, which arrives
 * with the CANCEL position. changeColor restyles the views with colours looked up by name.
 */
package com.calbedor.plugin.ask.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.drawer.AHUpDrawer;
import com.calbedor.mainlib.common.util.ResUtil;
import com.calbedor.plugin.ask.R;
import com.calbedor.plugin.ask.adapter.AskPhotoOptionAdapter;

public class AHPhotoUpDrawer extends AHUpDrawer implements View.OnClickListener {

    /**
     * Position handed to the item listener when the cancel text is clicked, alongside a null
     * parent, a null view and id -1.
     */
    public static final int CANCEL = 999;

    private TextView mCancelView;
    private ListView mOptionListView;
    private ImageView cancelLine;
    private ImageView listBeforeLine;
    private LinearLayout mClubPhotoOption;

    /**
     * Kept as well as registered on the list so onClick can forward cancel to the same listener.
     */
    private AdapterView.OnItemClickListener mItemClickListener;

    public AHPhotoUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AHPhotoUpDrawer(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setCancelButtonEnable(false);
        View view = View.inflate(context, R.layout.ask_photo_pic_dialog_layout, null);
        addDrawerChildView(view);

        mClubPhotoOption = (LinearLayout) view.findViewById(R.id.club_photo_container);
        mOptionListView = (ListView) view.findViewById(R.id.lv_photo_item);
        // Single choice keeps at most one row checked, so setItemChecked replaces any earlier
        // check and getCheckedItemPosition yields one position.
        mOptionListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        cancelLine = (ImageView) view.findViewById(R.id.photo_cancel_line);
        listBeforeLine = (ImageView) view.findViewById(R.id.photo_list_befor_line);
        mCancelView = (TextView) view.findViewById(R.id.photo_item_cancel);
        mCancelView.setOnClickListener(this);
    }

    public void changeColor() {
        // Colours and the selector are resolved by name through ResUtil with the inherited
        // context; the divider becomes one pixel high.
        cancelLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
        listBeforeLine.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor04"));
        mCancelView.setTextColor(ResUtil.getColor(context, "ahlib_textcolor02"));
        mCancelView.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor03"));
        mClubPhotoOption.setBackgroundColor(ResUtil.getColor(context, "ahlib_bgcolor01"));
        mOptionListView.setDivider(new ColorDrawable(ResUtil.getColor(context,
                "ahlib_bgcolor04")));
        mOptionListView.setDividerHeight(1);
        mOptionListView.setSelector(ResUtil.getDrawable(context, "ahlib_bg_list_item"));
    }

    public int getCheckItemPosition() {
        // Returns -1 (ListView.INVALID_POSITION) when no row is checked.
        return mOptionListView.getCheckedItemPosition();
    }

    public void setItemChecked(int itemposition) {
        mOptionListView.setItemChecked(itemposition, true);
    }

    public void setListAdapter(AskPhotoOptionAdapter adapter) {
        mOptionListView.setAdapter(adapter);
    }

    public void setListOnItemClickListener(AdapterView.OnItemClickListener listener) {
        mItemClickListener = listener;
        mOptionListView.setOnItemClickListener(listener);
    }

    public int getListCount() {
        return mOptionListView.getCount();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.photo_item_cancel:
                // Cancel is reported to the item listener with the CANCEL position
                if (mItemClickListener != null) {
                    // Parent and view are null here, so a listener must test for CANCEL before
                    // touching them.
                    mItemClickListener.onItemClick(null, null, CANCEL, -1L);
                }
                break;
            default:
                break;
        }
        // The drawer closes only if it is currently open; the superclass click handling then still
        // runs.
        if (isOpenDrawer()) {
            closeDrawer();
        }
        super.onClick(v);
    }
}
