// Stand-in for the maker's main library: logging through android.util.Log.
package com.calbedor.mainlib.common.util;

import android.util.Log;

public class LogUtil {

    public static void v(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
