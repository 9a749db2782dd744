// Stand-in for the maker's main library: app-wide SharedPreferences.
package com.calbedor.mainlib.business.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.calbedor.mainlib.core.AHBaseApplication;

public class SpHelper {
    private static final String NAME = "ah_sp_helper";

    private static SharedPreferences sp() {
        return AHBaseApplication.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public static boolean commitLong(String key, long value) {
        return sp().edit().putLong(key, value).commit();
    }
}
