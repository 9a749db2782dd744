// Stand-in for the maker's widget library: the tip bar at the top of a screen; it shows a message for a
// while, and goes when the list below is pulled or scrolled on.
package com.calbedor.commonlib.view.refreshableview.tipview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class RefreshableTopView extends TextView {
    private final Runnable mHide = new Runnable() {
        @Override
        public void run() {
            hideTip();
        }
    };

    public RefreshableTopView(Context context) {
        this(context, null);
    }

    public RefreshableTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(0xFFFFFFFF);
        setBackgroundColor(0xE6F5A623);
        setMinHeight(ScreenUtils.dpToPxInt(context, 36));
        setVisibility(GONE);
    }

    public void showTip(String message, long durationMs) {
        removeCallbacks(mHide);
        setText(message);
        setVisibility(VISIBLE);
        postDelayed(mHide, durationMs);
    }

    public void hideTip() {
        removeCallbacks(mHide);
        setVisibility(GONE);
    }

    /** The list header is being pulled: the tip makes way. */
    public void onPullHeader() {
        hideTip();
    }

    /** The list under the tip scrolled: once its first row is gone, so is the tip. */
    public void onScroll(AbsListView listView, int firstVisibleItem) {
        if (firstVisibleItem > 0 && getVisibility() == VISIBLE) {
            hideTip();
        }
    }
}
