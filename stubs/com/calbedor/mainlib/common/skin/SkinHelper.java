// Stand-in for the maker's main library: day/night skin mode, taken from the system's night mode.
package com.calbedor.mainlib.common.skin;

import android.content.Context;
import android.content.res.Configuration;

public class SkinHelper {
    private static boolean sNightMode;

    public static void initSkinMode(Context context) {
        int night = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        sNightMode = night == Configuration.UI_MODE_NIGHT_YES;
    }
}
