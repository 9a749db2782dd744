// Stand-in for the host's router: starts the intent (host pages are reached by their scheme URIs).
package com.calbedor.mainlib.common.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class IntentHelper {

    public static void startActivity(Context context, Intent intent) {
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("IntentHelper", "no page for " + intent, e);
        }
    }
}
