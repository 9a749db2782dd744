// Stand-in for the maker's main library: day/night skin mode; the plug-in reads no skin mode, so none is kept.
package com.calbedor.mainlib.common.skin;

import android.content.Context;

public class SkinHelper {

    public static void initSkinMode(Context context) {
    }
}
