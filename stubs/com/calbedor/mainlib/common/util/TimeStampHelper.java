// Stand-in for the maker's app library: request timestamps.
package com.calbedor.mainlib.common.util;

public class TimeStampHelper {
    /** Seconds since the epoch. */
    public static String getTimeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
