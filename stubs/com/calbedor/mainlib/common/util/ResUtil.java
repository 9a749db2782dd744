// Stand-in for the maker's main library: theme colours and drawables looked up by resource name.
package com.calbedor.mainlib.common.util;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class ResUtil {

    /** Colour of the named resource in the context's package; 0 (transparent) when the package has none. */
    public static int getColor(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "color", context.getPackageName());
        return id == 0 ? 0 : context.getResources().getColor(id, context.getTheme());
    }

    /** Named drawable (or colour) resource; a drawable of getColor's value when the package has neither. */
    public static Drawable getDrawable(Context context, String name) {
        int id = context.getResources().getIdentifier(name, "drawable", context.getPackageName());
        return id == 0 ? new ColorDrawable(getColor(context, name)) : context.getResources().getDrawable(id, context.getTheme());
    }
}
