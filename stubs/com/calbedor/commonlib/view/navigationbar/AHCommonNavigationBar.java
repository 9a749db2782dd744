// Stand-in for the maker's widget library: the title bar with a left icon button, a centred title and
// on the right an icon button and a text button (each shown once set).
package com.calbedor.commonlib.view.navigationbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHCommonNavigationBar extends RelativeLayout {
    private final ImageView mLeft;
    private final TextView mTitle;
    private final ImageView mRightIcon1;
    private final TextView mRightText;

    public AHCommonNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        int size = ScreenUtils.dpToPxInt(context, 48);
        setMinimumHeight(size);
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        mLeft = icon(context, size);
        LayoutParams lp = new LayoutParams(size, size);
        lp.addRule(ALIGN_PARENT_LEFT);
        lp.addRule(CENTER_VERTICAL);
        addView(mLeft, lp);

        mTitle = new TextView(context);
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        mTitle.setTextColor(0xFF333333);
        mTitle.setSingleLine(true);
        mTitle.setEllipsize(android.text.TextUtils.TruncateAt.END);
        mTitle.setMaxWidth(context.getResources().getDisplayMetrics().widthPixels - 3 * size);
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mTitle, lp);

        LinearLayout right = new LinearLayout(context);
        right.setGravity(Gravity.CENTER_VERTICAL);
        mRightIcon1 = icon(context, size);
        right.addView(mRightIcon1, new LinearLayout.LayoutParams(size, size));
        mRightText = new TextView(context);
        mRightText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mRightText.setTextColor(0xFF333333);
        mRightText.setGravity(Gravity.CENTER);
        int pad = ScreenUtils.dpToPxInt(context, 15);
        mRightText.setPadding(pad, 0, pad, 0);
        mRightText.setVisibility(GONE);
        right.addView(mRightText, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, size));
        lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_RIGHT);
        lp.addRule(CENTER_VERTICAL);
        addView(right, lp);
    }

    private static ImageView icon(Context context, int size) {
        ImageView v = new ImageView(context);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        int pad = size / 4;
        v.setPadding(pad, pad, pad, pad);
        v.setVisibility(GONE);
        return v;
    }

    public void setLeftIcon(Drawable drawable) {
        mLeft.setImageDrawable(drawable);
        mLeft.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setRightIcon1(Drawable drawable) {
        mRightIcon1.setImageDrawable(drawable);
        mRightIcon1.setVisibility(drawable == null ? GONE : VISIBLE);
    }

    public void setTitleText(CharSequence title) {
        mTitle.setText(title);
    }

    public void setRightText(CharSequence text) {
        mRightText.setText(text);
        mRightText.setVisibility(VISIBLE);
    }

    public TextView getRightTextView() {
        return mRightText;
    }

    public void setLeftOnClickListener(View.OnClickListener listener) {
        mLeft.setOnClickListener(listener);
    }

    public void setRightOnClickListener1(View.OnClickListener listener) {
        mRightIcon1.setOnClickListener(listener);
    }

    public void setRightTextOnClickListener(View.OnClickListener listener) {
        mRightText.setOnClickListener(listener);
    }
}
