// Stand-in for the maker's net library: global settings (context for the cache, logging, forum host redirect).
package com.calbedor.net;

import android.content.Context;
import android.util.Log;

public class AHNetConfigs {
    private static final AHNetConfigs sInstance = new AHNetConfigs();
    private Context mContext;
    private boolean mRuntimeLog;
    private boolean mDebugLog;

    public static AHNetConfigs getInstance() {
        return sInstance;
    }

    public void regist(Context context) {
        mContext = context == null || context.getApplicationContext() == null ? context : context.getApplicationContext();
    }

    public Context getContext() {
        return mContext;
    }

    public void enableRuntimeLog(boolean enable) {
        mRuntimeLog = enable;
    }

    public void enableDebugLog(boolean enable) {
        mDebugLog = enable;
    }

    /** Runtime log: one line per request; debug log: also the bodies. */
    public void log(boolean debug, String msg) {
        if (debug ? mDebugLog : mRuntimeLog) {
            Log.d("AHNet", msg);
        }
    }

    /** With system property ask.forum.url set, an http(s) URL's scheme://host[:port] is replaced by it. */
    public static String mapUrl(String url) {
        String base = System.getProperty("ask.forum.url");
        if (base == null || base.isEmpty() || url == null || !url.matches("(?s)https?://.*")) {
            return url;
        }
        if (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        int start = url.indexOf("://") + 3;
        int end = start;
        while (end < url.length() && "/?#".indexOf(url.charAt(end)) < 0) {
            end++;
        }
        return base + url.substring(end);
    }
}
