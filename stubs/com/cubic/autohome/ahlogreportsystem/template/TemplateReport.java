// Stand-in for the maker's log report library: template reports go to logcat.
package com.cubic.autohome.ahlogreportsystem.template;

import android.util.Log;

public class TemplateReport {

    public static void generalTempReportLog(int type, int subType, String message, String extra) {
        Log.w("TemplateReport", type + "/" + subType + ": " + message + " " + extra);
    }
}
