// Stand-in for the maker's common library: double-click guard by elapsed time.
package com.calbedor.commonlib.tools;

import android.os.SystemClock;

public class ClickUtil {
    private long lastClickTime = -1;

    /** True when the previous accepted click was less than interval ms ago. */
    public boolean isFastDoubleClick(long interval) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime >= 0 && now - lastClickTime < interval) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
