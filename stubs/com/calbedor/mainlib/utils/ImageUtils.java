// Stand-in for the maker's main library: saving images to the publish directory and reading their size.
package com.calbedor.mainlib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtils {

    /** Writes the bitmap as a JPEG into the publish photo directory; returns its path, or null on failure. */
    public static String saveCache(Bitmap bitmap) {
        try {
            File file = File.createTempFile("img_", ".jpg", DiskUtil.SaveDir.getSDCARDPublishPhoto());
            FileOutputStream out = new FileOutputStream(file);
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } finally {
                out.close();
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** {height, width} of the image file, read from its header. */
    public static int[] getImgSize(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        try {
            FileInputStream in = new FileInputStream(path);
            try {
                BitmapFactory.decodeStream(in, null, opt);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return new int[]{opt.outHeight, opt.outWidth};
    }

    /** Lets the media scanner add the file to the photo album. */
    public static void updatePhotoAblumDB(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
