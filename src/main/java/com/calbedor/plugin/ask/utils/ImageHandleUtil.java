/*
 * Turns image files into bitmaps, rotates them by their EXIF orientation, and prepares pictures
 * for publishing on a two-thread pool. setImagePathForPublish records the path in TASK and submits
 * an ImageHandleRunnable. That runnable sets the entity's compressedStatus and calls
 * getRawBitmapForPublishTopic, which decodes, rotates and saves a small copy and an upload copy,
 * storing paths on the entity. The runnable then marks the entity by whether both files exist and
 * removes the path from TASK.
 */
package com.calbedor.plugin.ask.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.calbedor.commontools.android.concurrent.AHExecutors;
import com.calbedor.commontools.android.graphics.AHBitmap;
import com.calbedor.commontools.android.graphics.AHBitmapFactory;
import com.calbedor.mainlib.common.util.LogUtil;
import com.calbedor.mainlib.utils.DiskUtil;
import com.calbedor.plugin.ask.bean.PublishEntity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;

public class ImageHandleUtil {
    private static final String TAG = ImageHandleUtil.class.getSimpleName();
    /**
     * Two workers run publish tasks, but getRawBitmapForPublishTopic is static synchronized, so
     * its decoding and saving steps still run one at a time.
     */
    private static ExecutorService threadPool = AHExecutors.newFixedThreadPool(2);
    /**
     * Paths that are queued or in progress; it is shared by the calling thread and the pool
     * threads. Every path is removed when its runnable ends, on success or failure, so the same
     * image can be queued again later.
     */
    public final static Set<String> TASK = Collections.synchronizedSet(new HashSet<String>());

    /**
     * Decodes the file exactly as stored, with no EXIF rotation; returns null when the file cannot
     * be opened or decoding runs out of memory, with the error only printed.
     */
    public static Bitmap getRawBitmap(String imgurl) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
        File file = new File(imgurl);
        FileInputStream fs = null;
        try {
            fs = new FileInputStream(file);
            bm = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            if (fs != null)
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bm;
    }

    /**
     * Rotates about the bitmap centre, e.g. 90 degrees turns a 100x50 bitmap into 50x100. Returns
     * null when iRotate is 0 or bitmap is null, unlike getRotateBitmap. After a successful
     * createBitmap the input is recycled, so callers keep only the returned bitmap.
     */
    public static Bitmap rotate(int iRotate, Bitmap bitmap) {
        if (iRotate != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.setRotate(iRotate, bitmap.getWidth() / 2.0F, bitmap.getHeight() / 2.0F);
            Bitmap tmpBitmap = bitmap;
            try {
                tmpBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                bitmap.recycle();
                if (tmpBitmap != bitmap) {
                    bitmap.recycle();
                    System.gc();
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
            return tmpBitmap;
        } else {
            return null;
        }
    }


    /**
     * Queues the image for compression on a background thread unless it is already being handled.
     */
    public static void setImagePathForPublish(String imagePath, int rotateCount, int degrees, PublishEntity entity) {

        // A path already in TASK is skipped so one image is not compressed twice at the same time.
        if (!TASK.contains(imagePath)) {
            TASK.add(imagePath);
            threadPool.submit(new ImageHandleRunnable(imagePath, rotateCount, degrees, entity));
        }
    }

    private static class ImageHandleRunnable implements Runnable {

        private final String imagePath;
        private final int rotateCount;
        private final int degrees;
        private final PublishEntity entity;

        public ImageHandleRunnable(String imagePath, int rotateCount, int degrees, PublishEntity entity) {
            this.imagePath = imagePath;
            this.rotateCount = rotateCount;
            this.degrees = degrees;
            this.entity = entity;
        }

        @Override
        public void run() {
            try {
                // Status values as used here: COMPRESSING while compressing, COMPRESS_OK when both
                // the small and the full image files exist, and UNCOMPRESS otherwise or on failure.
                entity.compressedStatus = PublishEntity.COMPRESSING;
                // The bitmap is only freed here; the results are the files whose paths are now on
                // entity. If decoding failed and null came back, the isRecycled call throws
                // NullPointerException, which the catch turns into UNCOMPRESS.
                Bitmap rawbitmap = ImageHandleUtil.getRawBitmapForPublishTopic(imagePath, entity);
                if (!rawbitmap.isRecycled())
                    rawbitmap.recycle();
                boolean smallImgExist = isFileExistByPath(entity.getSmallImg());
                boolean imageExist = isFileExistByPath(entity.getImage());
                if (smallImgExist && imageExist) {
                    entity.compressedStatus = PublishEntity.COMPRESS_OK;
                } else {
                    entity.compressedStatus = PublishEntity.UNCOMPRESS;
                }
                TASK.remove(imagePath);
            } catch (Exception | OutOfMemoryError e) {
                LogUtil.v(TAG, "====\u538b\u7f29\u56fe\u7247\u51fa\u73b0\u5f02\u5e38!!!!");
                TASK.remove(imagePath);
                entity.compressedStatus = PublishEntity.UNCOMPRESS;
            }
        }
    }

    /**
     * Returns the decoded small image, the rotated original when the file is already in the
     * publish photo directory, or null if the file cannot be opened. Along the way it sets
     * entity's small image path and hands an upload bitmap to ImagesUtils.publishSaveCache.
     */
    public static synchronized Bitmap getRawBitmapForPublishTopic(String imgurl,
                                                                  PublishEntity entity) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inDither = false;
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        Bitmap bm = null;
        File file = new File(imgurl);
        FileInputStream fs = null;
        FileInputStream is = null;
        try {
            fs = new FileInputStream(file);
            if (fs == null)
                return bm;
            bm = AHBitmapFactory.decodeFileDescriptor(fs.getFD(), null, opt);
            // Orientations other than 90, 180 or 270 give 0 and leave bm untouched.
            int degree = checkBitmapOrientation(imgurl);
            if (degree != 0) {
                bm = rotate(degree, bm);
            }
            // images already in the publish directory are used as the small image directly
            if (imgurl.startsWith(DiskUtil.SaveDir.getSDCARDPublishPhoto()+"")) {
                entity.setSmallImg(imgurl);
                return bm;
            }
            // The small copy is made from the rotated bitmap; bm is then recycled and replaced by
            // the decoded small file.
            String cacheForSmallPath = ImagesUtils.saveCacheForSmall(bm, imgurl);
            entity.setSmallImg(cacheForSmallPath);
            if (!bm.isRecycled())
                bm.recycle();
            try {
                File smallFile = new File(cacheForSmallPath);
                is = new FileInputStream(smallFile);
                if (is != null)
                    bm = AHBitmapFactory.decodeFileDescriptor(is.getFD(), null, opt);
                // The upload bitmap is loaded again from the original path rather than reusing a
                // decoded one.
                Bitmap uploadBitmap = ImagesUtils.getBitmap(imgurl, 0);
                ImagesUtils.publishSaveCache(entity, uploadBitmap);
                if (!uploadBitmap.isRecycled())
                    uploadBitmap.recycle();
                // the raw copy in the temporary raw photo directory is no longer needed
                if ( file !=null && file.exists() && file.toString().startsWith(DiskUtil.SaveDir.getSDCARDPublishRawPhoto().toString())) {
                    file.delete();
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        } finally {
            if (fs != null)
                try {
                    fs.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return bm;
    }

    /**
     * Directories give false; a null path makes the File constructor throw NullPointerException.
     */
    public static boolean isFileExistByPath(String img) {
        File file = new File(img);
        return file.exists() && file.isFile();
    }

    /**
     * Unlike rotate, this turns about the origin and returns the input unchanged when iRotate is
     * 0, bitmap is null or memory runs out; the input is recycled only when a new bitmap came
     * back.
     */
    public static Bitmap getRotateBitmap(int iRotate, Bitmap bitmap) {
        Bitmap tmpBitmap = bitmap;
        if (iRotate != 0 && bitmap != null) {
            Matrix m = new Matrix();
            m.postRotate(iRotate);
            try {
                tmpBitmap = AHBitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (tmpBitmap != bitmap) {
                    bitmap.recycle();
                    System.gc();
                }
            } catch (OutOfMemoryError ex) {
                ex.printStackTrace();
            }
        }
        return tmpBitmap;
    }

    /**
     * Recycles the bitmap; null or already recycled bitmaps are ignored.
     */
    public static void recycleBitmap(Bitmap src) {
        if (src != null && !src.isRecycled()) {
            src.recycle();
            System.gc();
        }
    }

    /**
     * Maps EXIF orientation to clockwise degrees, e.g. ROTATE_270 gives 270; a missing tag
     * defaults to NORMAL and mirrored orientations also give 0. The ExifInterface constructor
     * throws IOException for an unreadable file.
     */
    public static int checkBitmapOrientation(String filePath) throws IOException {
        int angle = 0;
        ExifInterface exifInterface = new ExifInterface(filePath);
        int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                angle = 90;
                break;

            case ExifInterface.ORIENTATION_ROTATE_180:
                angle = 180;
                break;

            case ExifInterface.ORIENTATION_ROTATE_270:
                angle = 270;
                break;

            default:
                angle = 0;
                break;

        }

        return angle;
    }

}
