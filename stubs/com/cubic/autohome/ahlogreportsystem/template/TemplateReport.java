// Stand-in for the maker's log report library: template reports go to logcat and are kept for reading.
package com.cubic.autohome.ahlogreportsystem.template;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TemplateReport {
    public static final List<String> REPORTS = Collections.synchronizedList(new ArrayList<String>());

    public static void generalTempReportLog(int type, int subType, String message, String extra) {
        String report = type + "/" + subType + ": " + message + " " + extra;
        Log.w("TemplateReport", report);
        REPORTS.add(report);
    }
}
