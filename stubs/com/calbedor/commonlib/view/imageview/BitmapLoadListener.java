// Stand-in for the maker's image library: result of AHPictureHelper.loadBitmap, on the main thread.
package com.calbedor.commonlib.view.imageview;

import android.graphics.Bitmap;

public interface BitmapLoadListener {
    void onSuccess(String uri, Bitmap bitmap);

    void onFailure(String uri, Throwable throwable);
}
