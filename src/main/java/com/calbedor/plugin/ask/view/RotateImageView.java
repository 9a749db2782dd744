package com.calbedor.plugin.ask.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.calbedor.plugin.ask.R;

/**
 * Shows a picture that can be turned in steps, with a progress bar while the picture loads or is
 * being saved. Content comes from layout rotate_image_view.
 */
public class RotateImageView extends FrameLayout {

    private ImageView mImageView;
    private ProgressBar mProgressBar;
    private Bitmap mSource;
    private Bitmap mRotated;
    /**
     * Kept within 0 to 359.
     */
    private int mDegrees;

    public RotateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.rotate_image_view, this);
        mImageView = (ImageView) findViewById(R.id.ImageView_image);
        mProgressBar = (ProgressBar) findViewById(R.id.rotateProgressBar);
        // loading until a picture is set
        setShowProgressBar(true);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mSource = bitmap;
        showRotated();
        setShowProgressBar(false);
    }

    public void setShowProgressBar(boolean show) {
        mProgressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** Turns the picture clockwise by degrees more. */
    public void rotateImage(int degrees) {
        // The second modulo keeps a negative turn in range: 0 plus -90 gives 270.
        mDegrees = ((mDegrees + degrees) % 360 + 360) % 360;
        showRotated();
    }

    /** Total clockwise turn, 0 to 359. */
    public int getRotatedDegrees() {
        return mDegrees;
    }

    /** The picture as shown, turned; null before one is set. */
    public Bitmap getBitmap() {
        return mRotated;
    }

    private void showRotated() {
        if (mSource == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(mDegrees);
        // At 0 degrees the caller's bitmap itself is shown and returned. Otherwise a new bitmap is
        // built, with width and height swapped at 90 and 270.
        mRotated = mDegrees == 0 ? mSource
                : Bitmap.createBitmap(mSource, 0, 0, mSource.getWidth(), mSource.getHeight(), matrix, true);
        mImageView.setImageBitmap(mRotated);
    }
}
