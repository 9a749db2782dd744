// Stand-in for the maker's main library: the brand list grouped by letter, a letter index that jumps to a section
// (with an optional big-letter overlay), and brand click listeners.
package com.calbedor.mainlib.business.view.brandlistview;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.commontools.android.ScreenUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CarBrandListView extends FrameLayout {
    private final ListView mList;
    private final LinearLayout mIndex;
    private TextView mOverlay;
    /** Rows: a String is a letter header, a BrandEntity a brand. */
    private final List<Object> mRows = new ArrayList<Object>();
    private final List<String> mLetters = new ArrayList<String>();
    private final List<OnBrandClickListener> mListeners = new ArrayList<OnBrandClickListener>();
    private final BaseAdapter mAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return mRows.size();
        }

        @Override
        public Object getItem(int position) {
            return mRows.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public int getItemViewType(int position) {
            return mRows.get(position) instanceof String ? 0 : 1;
        }

        @Override
        public boolean isEnabled(int position) {
            return getItemViewType(position) == 1;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Object row = mRows.get(position);
            if (row instanceof String) {
                TextView header = convertView != null ? (TextView) convertView : header(parent.getContext());
                header.setText((String) row);
                return header;
            }
            LinearLayout item = convertView != null ? (LinearLayout) convertView : brandRow(parent.getContext());
            BrandEntity brand = (BrandEntity) row;
            AHPictureView icon = (AHPictureView) item.getChildAt(0);
            if (TextUtils.isEmpty(brand.getIcon())) {
                icon.setImageDrawable(null);
            } else {
                icon.setPictureUrl(brand.getIcon());
            }
            ((TextView) item.getChildAt(1)).setText(brand.getName());
            return item;
        }
    };

    public interface OnBrandClickListener {
        void onBrand(BrandEntity entity);
    }

    public CarBrandListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mList = new ListView(context);
        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Object row = mRows.get(position);
                if (row instanceof BrandEntity) {
                    for (OnBrandClickListener l : new ArrayList<OnBrandClickListener>(mListeners)) {
                        l.onBrand((BrandEntity) row);
                    }
                }
            }
        });
        addView(mList, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndex = new LinearLayout(context);
        mIndex.setOrientation(LinearLayout.VERTICAL);
        mIndex.setGravity(Gravity.CENTER);
        mIndex.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent e) {
                int count = mIndex.getChildCount();
                if (count == 0 || mIndex.getHeight() == 0) {
                    return false;
                }
                View first = mIndex.getChildAt(0);
                int i = (int) ((e.getY() - first.getTop()) / Math.max(1, first.getHeight()));
                jumpTo(Math.max(0, Math.min(count - 1, i)));
                if (e.getActionMasked() == MotionEvent.ACTION_UP || e.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    if (mOverlay != null) {
                        mOverlay.setVisibility(GONE);
                    }
                }
                return true;
            }
        });
        addView(mIndex, new LayoutParams(ScreenUtils.dpToPxInt(context, 24), LayoutParams.MATCH_PARENT, Gravity.END));
    }

    private TextView header(Context context) {
        TextView v = new TextView(context);
        int pad = ScreenUtils.dpToPxInt(context, 15);
        v.setPadding(pad, pad / 4, pad, pad / 4);
        v.setBackgroundColor(0xFFF2F2F2);
        v.setTextColor(0xFF999999);
        return v;
    }

    private LinearLayout brandRow(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        int pad = ScreenUtils.dpToPxInt(context, 15);
        row.setPadding(pad, pad / 2, pad, pad / 2);
        int size = ScreenUtils.dpToPxInt(context, 36);
        row.addView(new AHPictureView(context), new LinearLayout.LayoutParams(size, size));
        TextView name = new TextView(context);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        name.setTextColor(0xFF333333);
        name.setPadding(pad, 0, 0, 0);
        row.addView(name);
        return row;
    }

    private void jumpTo(int letterIndex) {
        String letter = mLetters.get(letterIndex);
        mList.setSelection(mRows.indexOf(letter));
        if (mOverlay != null) {
            mOverlay.setText(letter);
            mOverlay.setVisibility(VISIBLE);
        }
    }

    public ListView getBrandListView() {
        return mList;
    }

    public void addBrandClickListener(OnBrandClickListener listener) {
        mListeners.add(listener);
    }

    /** While a letter of the index is touched, it is shown large in the middle. */
    public void showLetterOverlay(Context context) {
        if (mOverlay != null) {
            return;
        }
        mOverlay = new TextView(context);
        mOverlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
        mOverlay.setTextColor(0xFFFFFFFF);
        mOverlay.setBackgroundColor(0x99000000);
        mOverlay.setGravity(Gravity.CENTER);
        mOverlay.setVisibility(GONE);
        int size = ScreenUtils.dpToPxInt(context, 80);
        addView(mOverlay, new LayoutParams(size, size, Gravity.CENTER));
    }

    /** Brands by letter, in the map's order. */
    public void setData(Map<String, ? extends List<? extends BrandEntity>> data) {
        mRows.clear();
        mLetters.clear();
        mIndex.removeAllViews();
        for (Map.Entry<String, ? extends List<? extends BrandEntity>> entry : data.entrySet()) {
            if (entry.getValue() == null || entry.getValue().isEmpty()) {
                continue;
            }
            mLetters.add(entry.getKey());
            mRows.add(entry.getKey());
            mRows.addAll(entry.getValue());
            TextView letter = new TextView(getContext());
            letter.setText(entry.getKey());
            letter.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            letter.setTextColor(0xFF3B7BEA);
            letter.setGravity(Gravity.CENTER);
            mIndex.addView(letter);
        }
        mAdapter.notifyDataSetChanged();
    }
}
