/*
 * Places children in rows from left to right: onMeasure decides each child's row, and onLayout
 * positions the children from what onMeasure recorded. Measuring walks the children in order. It
 * opens a new row when the per-row label cap is reached or the next label would pass the inner
 * width, and it stops at the first label that would need a row beyond mMaxLine. Each child's row,
 * each row's top and each row's used width go into three arrays that onLayout reads, so a layout
 * pass relies on the measure pass before it.
 */
package com.calbedor.plugin.ask.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Lays label views out in rows, left to right, wrapping when a row is full. A child's leftMargin
 * is the gap to the label before it in the same row, its topMargin the gap above its row.
 * Labels past the last allowed row are not shown.
 */
public class FlowLayout extends ViewGroup {

    /**
     * Row limit. A value of 0 or below makes the first visible label stop measuring, so nothing is
     * shown.
     */
    private int mMaxLine = Integer.MAX_VALUE;
    private int mLineMaxLabel = Integer.MAX_VALUE;
    private int mLabelMargin;
    private boolean mCenter;
    private boolean mFixedHeight;
    /** row index of each child after measuring, -1 when it does not fit in mMaxLine rows */
    private int[] mRows = new int[0];
    /**
     * Top of each row relative to the content top, indexed by row; row 0 always starts at 0.
     */
    private int[] mRowTops = new int[0];
    /**
     * Width a row takes: each label's width and right margin, plus the left margins between
     * labels, with none before the first label.
     */
    private int[] mRowWidths = new int[0];

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxLine(int maxLine) {
        mMaxLine = maxLine;
        requestLayout();
    }

    public void setEveryLineMaxLable(int max) {
        mLineMaxLabel = max > 0 ? max : Integer.MAX_VALUE;
        requestLayout();
    }

    /** Space kept free at both ends of every row. */
    public void setLableMargin(int margin) {
        mLabelMargin = margin;
        requestLayout();
    }

    public void setIsLabelCenter(boolean center) {
        mCenter = center;
        requestLayout();
    }

    /** The height always takes the full max line count of rows, even when fewer are filled. */
    public void setShowFixedHeight(boolean fixed) {
        mFixedHeight = fixed;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        // Width the rows may fill. For example, a 720 px spec with 16 px padding each side and a
        // label margin of 20 leaves 720 - 32 - 40 = 648. With no width limit it is unbounded, and
        // only the label cap breaks rows.
        int maxRowWidth = unbounded ? Integer.MAX_VALUE : widthSize - getPaddingLeft() - getPaddingRight() - 2 * mLabelMargin;
        int count = getChildCount();
        mRows = new int[count];
        mRowTops = new int[count + 1];
        mRowWidths = new int[count + 1];
        int row = -1, inRow = 0, rowWidth = 0, rowHeight = 0, top = 0, widest = 0;
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            mRows[i] = -1;
            if (child.getVisibility() == GONE) {
                continue;
            }
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // leftMargin is left out because it counts only between labels in one row, while the
            // right margin always counts.
            int w = child.getMeasuredWidth() + lp.rightMargin;
            int h = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            // A row breaks on its first label, at the per-row cap, or on overflow. With 648 free,
            // 600 used, a gap of 10 and a 50 px label, 660 > 648 wraps. A label wider than the
            // whole row still opens a row and stays there alone.
            if (row < 0 || inRow >= mLineMaxLabel || rowWidth + lp.leftMargin + w > maxRowWidth) {
                if (row + 1 >= mMaxLine) {
                    break;
                }
                top += rowHeight;
                row++;
                mRowTops[row] = top;
                inRow = 0;
                rowWidth = 0;
                rowHeight = 0;
            }
            rowWidth += (inRow > 0 ? lp.leftMargin : 0) + w;
            rowHeight = Math.max(rowHeight, h);
            mRowWidths[row] = rowWidth;
            widest = Math.max(widest, rowWidth);
            mRows[i] = row;
            inRow++;
        }
        int rows = row + 1;
        int contentHeight = top + rowHeight;
        // The mMaxLine check keeps first-row height times the limit from overflowing when no limit
        // is set. mRowTops[1] equals the first row's height because row 0 starts at 0.
        if (mFixedHeight && rows > 0 && mMaxLine != Integer.MAX_VALUE) {
            // every row is taken as tall as the first one
            int firstRowHeight = rows > 1 ? mRowTops[1] : rowHeight;
            contentHeight = Math.max(contentHeight, firstRowHeight * mMaxLine);
        }
        int width = unbounded ? widest + 2 * mLabelMargin + getPaddingLeft() + getPaddingRight() : widthSize;
        // AT_MOST shrinks to the widest row plus margins and padding, while EXACTLY keeps the
        // given size.
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
            width = Math.min(widthSize, widest + 2 * mLabelMargin + getPaddingLeft() + getPaddingRight());
        }
        setMeasuredDimension(width, resolveSize(contentHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight() - 2 * mLabelMargin;
        int row = -1, x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A child added after the last measure, or one left without a row, gets empty bounds
            // and takes no space.
            if (i >= mRows.length || mRows[i] < 0) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            if (mRows[i] != row) {
                row = mRows[i];
                // Centring splits a row's free width: a 648 px inner width and a 400 px row start
                // it 124 px in. A row wider than the inner width starts at the left edge.
                x = getPaddingLeft() + mLabelMargin + (mCenter ? Math.max(0, (innerWidth - mRowWidths[row]) / 2) : 0);
            } else {
                x += lp.leftMargin;
            }
            // Labels share their row's top and differ only by their own topMargin, so shorter
            // labels are not centred vertically.
            int y = getPaddingTop() + mRowTops[row] + lp.topMargin;
            child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
            x += child.getMeasuredWidth() + lp.rightMargin;
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        // The measure and layout passes cast every child's params to MarginLayoutParams, so these
        // overrides make sure each child gets that type.
        return p instanceof MarginLayoutParams;
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }
}
