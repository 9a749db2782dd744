// Stand-in for the maker's common tools: logging through android.util.Log.
package com.calbedor.commontools.android;

import android.util.Log;

public class LogUtils {

    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }
}
