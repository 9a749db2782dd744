// Stand-in for the maker's image library: the Uri the picture loader takes for a local file.
package com.calbedor.commonlib.view.imageview;

import android.net.Uri;

import java.io.File;

public class AHUriUtil {
    public static Uri getUriForFile(File file) {
        return Uri.fromFile(file);
    }
}
