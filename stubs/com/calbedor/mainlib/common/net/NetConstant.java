// Stand-in for the maker's app library: net constants.
package com.calbedor.mainlib.common.net;

import android.os.Build;

public class NetConstant {
    public static final String USER_AGENT = "Android " + Build.VERSION.RELEASE + " carforum-ask/1.0";
}
