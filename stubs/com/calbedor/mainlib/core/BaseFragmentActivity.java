// Stand-in for the maker's main library: base of the host's screens (support-v4 FragmentActivity); once a label
// is set, a page view runs from resume to pause while page views are enabled.
package com.calbedor.mainlib.core;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class BaseFragmentActivity extends FragmentActivity {
    /** 1 = the page fades in and out instead of the system's transition. */
    protected int activityAnimationStyle;
    protected UmsParams mBaseParams;
    protected boolean isViewCreated;
    private String mPvLabel;
    private boolean mPvEnabled = true;
    private boolean mPvBegun;

    public void onSkinChangedFragmentActivity() {
    }

    public void setPvLabel(String label) {
        mPvLabel = label;
    }

    /** When disabled, resume and pause leave page views to the page's own beginPv / endPv calls. */
    public void setPvEnabled(boolean enabled) {
        mPvEnabled = enabled;
    }

    public void beginPv(UmsParams params) {
        if (mPvLabel != null && !mPvBegun) {
            mPvBegun = true;
            UmsAnalytics.beginPv(mPvLabel, params);
        }
    }

    public void endPv() {
        if (mPvBegun) {
            mPvBegun = false;
            UmsAnalytics.endPv(mPvLabel);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (activityAnimationStyle == 1) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mPvEnabled) {
            beginPv(mBaseParams);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mPvEnabled) {
            endPv();
        }
    }

    @Override
    public void finish() {
        super.finish();
        if (activityAnimationStyle == 1) {
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
    }
}
