// Stand-in for the maker's image library: loads pictures (http(s) URL through the ask.forum.url redirect, file URI
// or path) downsampled on worker threads, with a memory cache; results come on the main thread.
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;

import com.calbedor.net.AHNetConfigs;
import com.calbedor.net.AHRequestQueue;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AHPictureHelper {
    private static final int DEFAULT_SIZE = 1280;
    private static final AHPictureHelper sInstance = new AHPictureHelper();
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final ExecutorService mPool = Executors.newFixedThreadPool(3, r -> {
        Thread t = new Thread(r, "AHPicture");
        t.setDaemon(true);
        return t;
    });
    private final LruCache<String, Bitmap> mCache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public static AHPictureHelper getInstance() {
        return sInstance;
    }

    public void loadBitmap(String uri, BitmapLoadListener listener) {
        load(uri, DEFAULT_SIZE, DEFAULT_SIZE, listener);
    }

    /** Decodes uri for about width x height (0: default size) and calls back on the main thread. */
    void load(final String uri, int width, int height, final BitmapLoadListener listener) {
        final int w = width > 0 ? width : DEFAULT_SIZE;
        final int h = height > 0 ? height : DEFAULT_SIZE;
        final String key = uri + "@" + width + "x" + height;
        Bitmap hit = mCache.get(key);
        if (hit != null) {
            listener.onSuccess(uri, hit);
            return;
        }
        AHRequestQueue.changePending(1);
        mPool.execute(() -> {
            Bitmap bitmap = null;
            Throwable error = null;
            try {
                bitmap = decode(read(uri), w, h);
                if (bitmap == null) {
                    error = new IOException("cannot decode " + uri);
                } else {
                    mCache.put(key, bitmap);
                }
            } catch (Throwable e) {
                error = e;
            }
            final Bitmap result = bitmap;
            final Throwable failure = error;
            mMain.post(() -> {
                AHRequestQueue.changePending(-1);
                if (result != null) {
                    listener.onSuccess(uri, result);
                } else {
                    listener.onFailure(uri, failure);
                }
            });
        });
    }

    private static byte[] read(String uri) throws IOException {
        InputStream in;
        HttpURLConnection conn = null;
        if (uri.startsWith("http://") || uri.startsWith("https://")) {
            conn = (HttpURLConnection) new URL(AHNetConfigs.mapUrl(uri)).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            if (conn.getResponseCode() / 100 != 2) {
                throw new IOException("HTTP " + conn.getResponseCode() + " for " + uri);
            }
            in = conn.getInputStream();
        } else {
            in = new FileInputStream(uri.startsWith("file://") ? Uri.parse(uri).getPath() : uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static Bitmap decode(byte[] data, int width, int height) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(data, 0, data.length, opts);
        int sample = 1;
        while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sample;
        return BitmapFactory.decodeByteArray(data, 0, data.length, opts);
    }
}
