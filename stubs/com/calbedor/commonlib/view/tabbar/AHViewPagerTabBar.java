// Stand-in for the maker's widget library: a scrollable row of tabs, one per page title of the ViewPager's adapter;
// a tap selects the page, the current tab is marked. Style 1: tabs as wide as their titles, else sharing the width.
package com.calbedor.commonlib.view.tabbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHViewPagerTabBar extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    private static final int COLOR_SELECTED = 0xFF3B7BEA;
    private static final int COLOR_NORMAL = 0xFF333333;
    private final LinearLayout mTabs;
    private final TabAdapter mAdapter = new TabAdapter();
    private final Paint mIndicator = new Paint();
    private final int mGap;
    private ViewPager mPager;
    private ViewPager.OnPageChangeListener mListener;
    private int mStyle;
    private int mSelected;
    private boolean mHeadTailZero;
    private int mFirstLeft = -1;
    private int mLastRight = -1;

    /** Tells the bar that the pager adapter's titles changed. */
    public class TabAdapter {
        public void notifyDataSetChanged() {
            buildTabs();
        }
    }

    public AHViewPagerTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        setFillViewport(true);
        setMinimumHeight(ScreenUtils.dpToPxInt(context, 40));
        mGap = ScreenUtils.dpToPxInt(context, 12);
        mIndicator.setColor(COLOR_SELECTED);
        mTabs = new LinearLayout(context);
        addView(mTabs, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setStyle(int style) {
        mStyle = style;
    }

    public void setHeadAndTailTabGapZero() {
        mHeadTailZero = true;
    }

    public void setFirstTabPaddingLeft(int px) {
        mFirstLeft = px;
    }

    public void setLastTabPaddingRight(int px) {
        mLastRight = px;
    }

    public TabAdapter getAdapter() {
        return mAdapter;
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    public void setViewPager(ViewPager pager) {
        mPager = pager;
        pager.setOnPageChangeListener(this);
        buildTabs();
    }

    private void buildTabs() {
        mTabs.removeAllViews();
        PagerAdapter adapter = mPager == null ? null : mPager.getAdapter();
        int count = adapter == null ? 0 : adapter.getCount();
        int edge = mHeadTailZero ? 0 : mGap;
        for (int i = 0; i < count; i++) {
            final int page = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            int left = i == 0 ? (mFirstLeft >= 0 ? mFirstLeft : edge) : mGap;
            int right = i == count - 1 ? (mLastRight >= 0 ? mLastRight : edge) : mGap;
            tab.setPadding(left, 0, right, 0);
            tab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPager.setCurrentItem(page);
                }
            });
            mTabs.addView(tab, mStyle == 1
                    ? new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT)
                    : new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        mTabs.getLayoutParams().width = mStyle == 1 ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT;
        select(mPager == null ? 0 : mPager.getCurrentItem());
    }

    private void select(int position) {
        mSelected = position;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            TextView tab = (TextView) mTabs.getChildAt(i);
            tab.setTextColor(i == position ? COLOR_SELECTED : COLOR_NORMAL);
            tab.setTypeface(i == position ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            tab.setSelected(i == position);
        }
        final View tab = mTabs.getChildAt(position);
        if (tab != null) {
            post(new Runnable() {
                @Override
                public void run() {
                    smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
                }
            });
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        View tab = mTabs.getChildAt(mSelected);
        if (tab != null) {
            int h = ScreenUtils.dpToPxInt(getContext(), 2);
            canvas.drawRect(mTabs.getLeft() + tab.getLeft() + tab.getPaddingLeft(), getHeight() - h,
                    mTabs.getLeft() + tab.getRight() - tab.getPaddingRight(), getHeight(), mIndicator);
        }
    }

    @Override
    public void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, offset, offsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        select(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
