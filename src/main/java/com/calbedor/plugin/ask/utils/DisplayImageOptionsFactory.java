/*
 * Supplies image display options for question-publishing cards. It starts from a base builder
 * (disk and memory caching, EXIF orientation, in-sample scaling, RGB_565), then sets placeholder
 * resources to 0 for an empty URI, a failed load and loading.
 */
package com.calbedor.plugin.ask.utils;

import android.graphics.Bitmap;

import com.cubic.autohome.common.view.image.core.DisplayImageOptions;
import com.cubic.autohome.common.view.image.core.assist.ImageScaleType;

public class DisplayImageOptionsFactory {
    /***
     * 发布问答的规则
     */
    public static DisplayImageOptions getPublishCardImageOptions() {
        DisplayImageOptions.Builder builder = getBaseBuilder();
        builder.showImageForEmptyUri(0)
                .showImageOnFail(0)
                .showImageOnLoading(0);
        builder.bitmapConfig(Bitmap.Config.RGB_565);
        return builder.build();
    }

    private static DisplayImageOptions.Builder getBaseBuilder() {
        return new DisplayImageOptions.Builder().cacheOnDisk(true)
                .cacheInMemory(true).bitmapConfig(Bitmap.Config.RGB_565)
                .considerExifParams(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT);
    }
}
