// Stand-in for the maker's plug-in framework: access to the application context.
package com.calbedor.framework.core;

import android.content.Context;

public class Optimus {

    public static Context getApplicationContext() {
        Context context = PluginContext.getInstance().getContext();
        return context == null ? null : context.getApplicationContext();
    }
}
