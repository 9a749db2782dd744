// Stand-in for the support multidex library: on API 21 and later the platform loads every dex
// file itself, so install does nothing, as the library does there.
package android.support.multidex;

import android.content.Context;

public class MultiDex {

    public static void install(Context context) {
    }
}
