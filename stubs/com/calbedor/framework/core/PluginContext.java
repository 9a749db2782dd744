// Stand-in for the maker's plug-in framework: the context the plug-in runs in.
package com.calbedor.framework.core;

import android.content.Context;

public class PluginContext {
    private static final PluginContext sInstance = new PluginContext();
    private Context mContext;

    public static PluginContext getInstance() {
        return sInstance;
    }

    public Context getContext() {
        return mContext;
    }

    public void setContext(Context context) {
        mContext = context;
    }
}
