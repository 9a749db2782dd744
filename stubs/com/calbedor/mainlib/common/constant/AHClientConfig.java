// Stand-in for the maker's main library: client build settings; debug = the app is debuggable.
package com.calbedor.mainlib.common.constant;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.calbedor.mainlib.core.AHBaseApplication;

public class AHClientConfig {
    private static final AHClientConfig sInstance = new AHClientConfig();

    public static AHClientConfig getInstance() {
        return sInstance;
    }

    public boolean isDebug() {
        Context context = AHBaseApplication.getContext();
        return context != null && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
