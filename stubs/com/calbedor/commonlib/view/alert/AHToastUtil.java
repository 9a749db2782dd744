// Stand-in for the maker's widget library: a text toast of the given type (icon) and duration.
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHToastUtil {
    public static Toast makeText(Context context, int type, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
