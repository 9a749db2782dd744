// Stand-in for the maker's image library: an ImageView showing a picture (URL, file URI, resource) loaded by
// AHPictureHelper, grey until loaded; with clipToOutline set it is clipped to a circle (also in screenshots).
package com.calbedor.commonlib.view.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AHPictureView extends ImageView {
    private String mUri;
    private boolean mInternal;
    private final Path mClip = new Path();

    public AHPictureView(Context context) {
        super(context);
    }

    public AHPictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPictureUrl(String url) {
        load(url, 0, 0);
    }

    public void setPictureURI(Uri uri, ImageInfo info) {
        load(uri == null ? null : uri.toString(), info == null ? 0 : info.width, info == null ? 0 : info.height);
    }

    public void setPictureResource(int resId) {
        mUri = null;
        super.setImageResource(resId);
    }

    private void load(final String uri, int width, int height) {
        showInternal(new ColorDrawable(0xFFEEEEEE));
        mUri = uri;
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        AHPictureHelper.getInstance().load(uri, width, height, new BitmapLoadListener() {
            @Override
            public void onSuccess(String s, Bitmap bitmap) {
                if (uri.equals(mUri)) {
                    showInternal(new BitmapDrawable(getResources(), bitmap));
                }
            }

            @Override
            public void onFailure(String s, Throwable throwable) {
            }
        });
    }

    private void showInternal(Drawable drawable) {
        mInternal = true;
        super.setImageDrawable(drawable);
        mInternal = false;
    }

    /** A picture set from outside replaces any load still on its way. */
    @Override
    public void setImageDrawable(Drawable drawable) {
        if (!mInternal) {
            mUri = null;
        }
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(int resId) {
        mUri = null;
        super.setImageResource(resId);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!getClipToOutline()) {
            super.onDraw(canvas);
            return;
        }
        mClip.reset();
        mClip.addCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(mClip);
        super.onDraw(canvas);
        canvas.restore();
    }
}
