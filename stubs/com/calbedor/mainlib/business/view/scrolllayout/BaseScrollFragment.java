// Stand-in for the maker's main library: base of the pages of a scrolling layout; the page on screen (shown in a
// view pager, else resumed) holds a page view with mPvParams.
package com.calbedor.mainlib.business.view.scrolllayout;

import com.calbedor.mainlib.business.analysis.UmsParams;
import com.calbedor.mainlib.common.view.BaseFragment;

public class BaseScrollFragment extends BaseFragment {
    protected UmsParams mPvParams;
    private boolean mInViewPager;
    private boolean mShown = true;

    public void setIsExistViewPage(boolean exist) {
        mInViewPager = exist;
    }

    /** The page's data changed: the running page view ends and one with the new params begins. */
    public void endCurrentDataBeginPv(UmsParams params) {
        endPv();
        beginPv(params);
    }

    /** The page became the shown one; params are null until its data has loaded. */
    public void addPvForMenuVisible(UmsParams params) {
        if (params != null) {
            beginPv(params);
        }
    }

    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        mShown = menuVisible;
        if (!menuVisible) {
            endPv();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mPvParams != null && (!mInViewPager || mShown)) {
            beginPv(mPvParams);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        endPv();
    }
}
