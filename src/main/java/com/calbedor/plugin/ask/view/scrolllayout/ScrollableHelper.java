package com.calbedor.plugin.ask.view.scrolllayout;

import android.view.View;

/**
 * Tells ScrollableLayout whether the scrollable view of the page on screen is at its top.
 */
public class ScrollableHelper {

    private ScrollableContainer mCurrentContainer;

    public interface ScrollableContainer {
        /** The vertically scrolling view (list) of this page. */
        View getScrollableView();
    }

    public void setCurrentScrollableContainer(ScrollableContainer container) {
        // Must be switched whenever another page comes on screen, or isTop answers for the wrong
        // list.
        mCurrentContainer = container;
    }

    /** True when there is no scrollable view yet or it cannot scroll further up. */
    public boolean isTop() {
        View view = mCurrentContainer == null ? null : mCurrentContainer.getScrollableView();
        // A missing view counts as at the top, so the header can always be pulled back down.
        return view == null || !view.canScrollVertically(-1);
    }
}
