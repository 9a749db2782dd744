// Stand-in for the maker's main library: the host application base; keeps the application context.
package com.calbedor.mainlib.core;

import android.app.Application;
import android.content.Context;

import com.calbedor.framework.core.PluginContext;

public class AHBaseApplication extends Application {
    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sContext = this;
        PluginContext.getInstance().setContext(this);
    }
}
