// Stand-in for the maker's common library: tablet and foldable detection from the configuration.
package com.calbedor.commonlib.tools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;

public class AHPadAdaptUtil {

    public static boolean isPad(Context context) {
        Configuration c = context.getResources().getConfiguration();
        return c.smallestScreenWidthDp >= 600
                || (c.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static boolean isFoldable(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_SENSOR_HINGE_ANGLE);
    }
}
