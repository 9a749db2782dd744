// Stand-in for the maker's widget library: a panel that slides up from the bottom over a dimmed screen;
// subclasses put their content in it, a cancel row under it closes it, so does a tap on the dimmed part.
package com.calbedor.commonlib.view.drawer;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHUpDrawer extends FrameLayout implements View.OnClickListener {
    protected Context context;
    private final LinearLayout mPanel;
    private final LinearLayout mContent;
    private final TextView mCancel;
    private boolean mOpen;

    public AHUpDrawer(Context context) {
        this(context, null);
    }

    public AHUpDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setBackgroundColor(0x80000000);
        setOnClickListener(this);
        mPanel = new LinearLayout(context);
        mPanel.setOrientation(LinearLayout.VERTICAL);
        mPanel.setBackgroundColor(0xFFFFFFFF);
        mPanel.setClickable(true);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mPanel.addView(mContent);
        mCancel = new TextView(context);
        mCancel.setText("取消");
        mCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        mCancel.setTextColor(0xFF333333);
        mCancel.setGravity(Gravity.CENTER);
        mCancel.setOnClickListener(this);
        mPanel.addView(mCancel, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.dpToPxInt(context, 50)));
        addView(mPanel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        setVisibility(GONE);
    }

    public void setCancelButtonEnable(boolean enable) {
        mCancel.setVisibility(enable ? VISIBLE : GONE);
    }

    public void addDrawerChildView(View view) {
        mContent.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public boolean isOpenDrawer() {
        return mOpen;
    }

    public void openDrawer() {
        mOpen = true;
        setVisibility(VISIBLE);
        mPanel.setTranslationY(getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels);
        mPanel.animate().translationY(0).setDuration(250).start();
    }

    public void closeDrawer() {
        mOpen = false;
        mPanel.animate().cancel();
        mPanel.setTranslationY(0);
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        if ((v == this || v == mCancel) && mOpen) {
            closeDrawer();
        }
    }
}
