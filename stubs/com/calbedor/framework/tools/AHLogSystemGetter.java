// Stand-in for the maker's log system: error reports go to logcat and are kept for reading.
package com.calbedor.framework.tools;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AHLogSystemGetter {
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    public static void reportErrorLog(String url, String requestHeader, String requestBody, int httpCode,
                                      String responseHeader, String responseBody, int type, int subType,
                                      String message, String extra) {
        String report = type + "/" + subType + ": " + message + " (" + extra + ")";
        Log.e("AHLogSystem", report);
        REPORTS.add(report);
    }
}
