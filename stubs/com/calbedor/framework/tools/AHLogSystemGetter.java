// Stand-in for the maker's log system: error reports go to logcat.
package com.calbedor.framework.tools;

import android.util.Log;

public class AHLogSystemGetter {

    public static void reportErrorLog(String url, String requestHeader, String requestBody, int httpCode,
                                      String responseHeader, String responseBody, int type, int subType,
                                      String message, String extra) {
        Log.e("AHLogSystem", type + "/" + subType + ": " + message + " (" + extra + ")");
    }
}
