// Stand-in for the maker's image loader: the display options a caller builds (placeholders, caching,
// decoding); kept as set.
package com.cubic.autohome.common.view.image.core;

import android.graphics.Bitmap;

import com.cubic.autohome.common.view.image.core.assist.ImageScaleType;

public class DisplayImageOptions {
    final int imageForEmptyUri;
    final int imageOnFail;
    final int imageOnLoading;
    final boolean cacheInMemory;
    final boolean cacheOnDisk;
    final boolean considerExifParams;
    final Bitmap.Config bitmapConfig;
    final ImageScaleType imageScaleType;

    private DisplayImageOptions(Builder b) {
        imageForEmptyUri = b.imageForEmptyUri;
        imageOnFail = b.imageOnFail;
        imageOnLoading = b.imageOnLoading;
        cacheInMemory = b.cacheInMemory;
        cacheOnDisk = b.cacheOnDisk;
        considerExifParams = b.considerExifParams;
        bitmapConfig = b.bitmapConfig;
        imageScaleType = b.imageScaleType;
    }

    public static class Builder {
        private int imageForEmptyUri;
        private int imageOnFail;
        private int imageOnLoading;
        private boolean cacheInMemory;
        private boolean cacheOnDisk;
        private boolean considerExifParams;
        private Bitmap.Config bitmapConfig = Bitmap.Config.ARGB_8888;
        private ImageScaleType imageScaleType = ImageScaleType.IN_SAMPLE_INT;

        public Builder showImageForEmptyUri(int resId) {
            imageForEmptyUri = resId;
            return this;
        }

        public Builder showImageOnFail(int resId) {
            imageOnFail = resId;
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            imageOnLoading = resId;
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            cacheInMemory = cache;
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            cacheOnDisk = cache;
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            considerExifParams = consider;
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            bitmapConfig = config;
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            imageScaleType = type;
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions(this);
        }
    }
}
