package com.calbedor.plugin.ask.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.ask.bean.PublishEntity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image helpers of the ask pages: round avatars, image sizes and the JPEG copies written for
 * publishing (into the publish photo directory).
 */
public class ImagesUtils {

    /**
     * Holds no state, so one instance serves every view.
     */
    private static final ViewOutlineProvider CIRCLE = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            // The oval fills the bounds. A non-square view gets an ellipse.
            outline.setOval(0, 0, view.getWidth(), view.getHeight());
        }
    };

    /**
     * Clips the view (an avatar) to the circle inscribed in its bounds.
     */
    public static void setCircleView(Context context, View view) {
        view.setOutlineProvider(CIRCLE);
        // Without this the outline only shapes the shadow and does not clip the content.
        view.setClipToOutline(true);
    }

    /**
     * {width, height} read from the file header; {0, 0} when it cannot be decoded.
     */
    public static int[] getImageSize(String path) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // Only the header is read and no pixels are allocated. decodeFile returns null, and the
        // size lands in outWidth and outHeight.
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opt);
        // outWidth and outHeight are -1 when the file cannot be read, so they are clamped to 0.
        return new int[]{Math.max(opt.outWidth, 0), Math.max(opt.outHeight, 0)};
    }

    /**
     * Decodes the file turned upright by its EXIF orientation plus {@code degrees} more; null when
     * it cannot be decoded.
     */
    public static Bitmap getBitmap(String path, int degrees) {
        try {
            // When the EXIF read fails, only the caller's degrees are applied.
            degrees += ImageHandleUtil.checkBitmapOrientation(path);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Keeps the turn under 360. For example, EXIF 90 plus 270 gives 360, which becomes 0. A
        // negative sum stays negative.
        return ImageHandleUtil.getRotateBitmap(degrees % 360, BitmapFactory.decodeFile(path));
    }

    /**
     * Writes the display copy of {@code srcPath}; returns its path, or srcPath itself when there is
     * nothing to write or writing fails.
     */
    public static String saveCacheForSmall(Bitmap bitmap, String srcPath) {
        // The display copy uses quality 80 and the upload copy uses 90.
        String path = save(bitmap, "small_", 80);
        return path == null ? srcPath : path;
    }

    /**
     * Writes the upload copy and makes it the entity's image and upload file, with its size.
     */
    public static void publishSaveCache(PublishEntity entity, Bitmap bitmap) {
        String path = save(bitmap, "upload_", 90);
        // On failure the entity keeps its previous image, upload path and size.
        if (path != null) {
            entity.setImage(path);
            entity.setUploadUrl(path);
            entity.setWidth(bitmap.getWidth());
            entity.setHeight(bitmap.getHeight());
        }
    }

    private static String save(Bitmap bitmap, String prefix, int quality) {
        if (bitmap == null || bitmap.isRecycled()) {
            return null;
        }
        FileOutputStream out = null;
        try {
            // createTempFile adds a unique part between the prefix and .jpg, so copies never
            // overwrite each other. Nothing here deletes them.
            File file = File.createTempFile(prefix, ".jpg", DiskUtil.SaveDir.getSDCARDPublishPhoto());
            out = new FileOutputStream(file);
            // When compress returns false, the already created file stays behind and null is
            // returned.
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? file.getAbsolutePath() : null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Closed even when compress throws.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
