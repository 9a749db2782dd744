// Stand-in for the maker's widget library: text toasts (the type picks an icon there: 0 plain, 1 success,
// 2 failure; here the text is what is shown).
package com.calbedor.commonlib.view.alert;

import android.content.Context;
import android.widget.Toast;

public class AHCustomToast {
    public static Toast makeText(Context context, String text, int duration) {
        return Toast.makeText(context, text, duration);
    }

    public static void makeTextShow(Context context, int type, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
