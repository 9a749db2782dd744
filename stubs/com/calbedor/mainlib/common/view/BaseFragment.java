// Stand-in for the maker's main library: base of the host's fragments; calls fillStaticUIData() once the activity
// exists, _handler messages 1, 3 and 4 set the error layout's type; page views by label.
package com.calbedor.mainlib.common.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;

import com.calbedor.mainlib.business.analysis.UmsAnalytics;
import com.calbedor.mainlib.business.analysis.UmsParams;

public class BaseFragment extends Fragment {
    /** The host's switch for loading on a worker thread; nothing here loads on one. */
    protected boolean openThread = true;
    protected AHErrorLayout mErrorLayout;
    protected final Handler _handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AHErrorLayout layout = getErrorLayout();
            if (layout != null && (msg.what == AHErrorLayout.TYPE_NET_ERROR || msg.what == AHErrorLayout.TYPE_NO_DATA
                    || msg.what == AHErrorLayout.TYPE_LOADING)) {
                layout.setErrorType(msg.what);
            }
        }
    };
    private String mPvLabel;
    private boolean mPvBegun;

    protected AHErrorLayout getErrorLayout() {
        return mErrorLayout;
    }

    /** Fills the page once its view exists. */
    public void fillStaticUIData() {
    }

    public void onSkinChangedFragment() {
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        fillStaticUIData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        _handler.removeCallbacksAndMessages(null);
    }

    public void setPvLabel(String label) {
        mPvLabel = label;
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
}
