/*
 * Parses strings to int, returning a fallback instead of throwing; the overloads differ in the
 * fallback and in whether failures are reported.
 */
package com.calbedor.plugin.ask.utils;

import android.net.Uri;

public class NumberFormatUtil {
    /**
     * Null or non-numeric input gives -1, which cannot be told apart from a parsed "-1".
     */
    public static int parseInt(String numstr) {
        int num = -1;
        try {
            num = Integer.parseInt(numstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static int parseInt(String numstr, int defualtNum) {
        int num = defualtNum;
        try {
            num = Integer.parseInt(numstr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return num;
    }

    public static int parseInt(String numstr, int defualtNum,Uri uri) {
        int num = defualtNum;
        try {
            num = Integer.parseInt(numstr);
        } catch (Exception e) {
            e.printStackTrace();
            // The failing text and the uri are reported; a null uri would throw from inside this
            // catch.
            SchemeCheckUtil.reportError("parse"+numstr+"to int error"+uri.toString(),"");
        }
        return num;
    }
}
