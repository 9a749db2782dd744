// Stand-in for the maker's common tools: bitmap decoding through android.graphics.BitmapFactory.
package com.calbedor.commontools.android.graphics;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.FileDescriptor;

public class AHBitmapFactory {

    public static Bitmap decodeFileDescriptor(FileDescriptor fd, Rect outPadding, BitmapFactory.Options opts) {
        return BitmapFactory.decodeFileDescriptor(fd, outPadding, opts);
    }
}
