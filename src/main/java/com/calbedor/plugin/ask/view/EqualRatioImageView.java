package com.calbedor.plugin.ask.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;

import com.calbedor.commonlib.view.imageview.AHPictureView;
import com.calbedor.plugin.ask.R;

/**
 * Picture view whose height follows its width at the ratio articleImageHeight / articleImageWidth
 * given in the layout; without both it measures like its base class.
 */
public class EqualRatioImageView extends AHPictureView {

    /**
     * Zero when the attribute is absent; the height is only derived when both values are above
     * zero.
     */
    private float mRatioWidth;
    private float mRatioHeight;

    public EqualRatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.EqualRatioImageView);
        mRatioWidth = readNumber(a, R.styleable.EqualRatioImageView_articleImageWidth);
        mRatioHeight = readNumber(a, R.styleable.EqualRatioImageView_articleImageHeight);
        a.recycle();
    }

    /** Takes the attribute as a plain number or as a dimension. */
    private float readNumber(TypedArray a, int index) {
        TypedValue value = a.peekValue(index);
        if (value == null) {
            return 0;
        }
        // A dimension is scaled to pixels and a plain number is not, so giving one attribute each
        // way puts the density factor into the ratio.
        return value.type == TypedValue.TYPE_DIMENSION ? a.getDimension(index, 0) : a.getFloat(index, 0);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (mRatioWidth > 0 && mRatioHeight > 0) {
            int width = getMeasuredWidth();
            // Example: measured width 720 with width 16 and height 9 gives height 405.
            setMeasuredDimension(width, Math.round(width * mRatioHeight / mRatioWidth));
        }
    }
}
