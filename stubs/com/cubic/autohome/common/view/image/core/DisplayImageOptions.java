// Stand-in for the maker's image loader: the display options a caller builds (placeholders, caching,
// decoding); no loader here takes them, so they are not kept.
package com.cubic.autohome.common.view.image.core;

import android.graphics.Bitmap;

import com.cubic.autohome.common.view.image.core.assist.ImageScaleType;

public class DisplayImageOptions {

    public static class Builder {

        public Builder showImageForEmptyUri(int resId) {
            return this;
        }

        public Builder showImageOnFail(int resId) {
            return this;
        }

        public Builder showImageOnLoading(int resId) {
            return this;
        }

        public Builder cacheInMemory(boolean cache) {
            return this;
        }

        public Builder cacheOnDisk(boolean cache) {
            return this;
        }

        public Builder considerExifParams(boolean consider) {
            return this;
        }

        public Builder bitmapConfig(Bitmap.Config config) {
            return this;
        }

        public Builder imageScaleType(ImageScaleType type) {
            return this;
        }

        public DisplayImageOptions build() {
            return new DisplayImageOptions();
        }
    }
}
