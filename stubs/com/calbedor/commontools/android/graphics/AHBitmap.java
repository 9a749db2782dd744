// Stand-in for the maker's common tools: bitmap creation through android.graphics.Bitmap.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class AHBitmap {

    public static Bitmap createBitmap(Bitmap src) {
        return Bitmap.createBitmap(src);
    }

    public static Bitmap createBitmap(Bitmap source, int x, int y, int width, int height, Matrix m, boolean filter) {
        return Bitmap.createBitmap(source, x, y, width, height, m, filter);
    }
}
