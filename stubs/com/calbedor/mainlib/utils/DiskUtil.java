// Stand-in for the maker's main library: the app's storage directories (created on demand).
package com.calbedor.mainlib.utils;

import android.content.Context;

import com.calbedor.mainlib.core.AHBaseApplication;

import java.io.File;

public class DiskUtil {

    public static class SaveDir {

        /** Web cache on external storage, or null when there is none. */
        public static File getSDCARDVcloudCache() {
            File ext = AHBaseApplication.getContext().getExternalCacheDir();
            return ext == null ? null : dir(ext, "vcloud");
        }

        public static File getROOTVcloudCache() {
            return dir(AHBaseApplication.getContext().getCacheDir(), "vcloud");
        }

        /** Compressed images ready for publishing. */
        public static File getSDCARDPublishPhoto() {
            return dir(filesDir(), "publish" + File.separator + "photo");
        }

        /** Temporary raw copies, deleted once compressed. */
        public static File getSDCARDPublishRawPhoto() {
            return dir(filesDir(), "publish" + File.separator + "raw");
        }

        private static File filesDir() {
            Context context = AHBaseApplication.getContext();
            File ext = context.getExternalFilesDir(null);
            return ext != null ? ext : context.getFilesDir();
        }

        private static File dir(File parent, String name) {
            File f = new File(parent, name);
            f.mkdirs();
            return f;
        }
    }
}
