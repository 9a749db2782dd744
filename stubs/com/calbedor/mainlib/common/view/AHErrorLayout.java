// Stand-in for the maker's main library: the state layout over a screen's content (1 network error, 2 hidden,
// 3 no data, 4 loading); a tap in the error or no-data state goes to the listeners so the caller can retry.
package com.calbedor.mainlib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHErrorLayout extends LinearLayout implements View.OnClickListener {
    public static final int TYPE_NET_ERROR = 1;
    public static final int TYPE_HIDE = 2;
    public static final int TYPE_NO_DATA = 3;
    public static final int TYPE_LOADING = 4;
    private final ProgressBar mProgress;
    private final TextView mText;
    private int mType = TYPE_NO_DATA;
    private String mNoDataContent = "暂无数据";
    private String mMessage;
    private LoadActionListener mActionListener;
    private View.OnClickListener mLayoutClickListener;

    public interface LoadActionListener {
        void onFailStatusAction(View view);

        void onNoDataStatusAction(View view);
    }

    public AHErrorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundColor(0xFFFFFFFF);
        }
        mProgress = new ProgressBar(context);
        int size = ScreenUtils.dpToPxInt(context, 36);
        addView(mProgress, new LayoutParams(size, size));
        mText = new TextView(context);
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mText.setTextColor(0xFF999999);
        mText.setGravity(Gravity.CENTER);
        mText.setPadding(size / 2, size / 3, size / 2, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
        setErrorType(TYPE_NO_DATA);
    }

    public int getErrorType() {
        return mType;
    }

    public void setErrorType(int type) {
        mType = type;
        if (type == TYPE_HIDE) {
            mMessage = null;
            setVisibility(GONE);
            return;
        }
        mProgress.setVisibility(type == TYPE_LOADING ? VISIBLE : GONE);
        String text = type == TYPE_LOADING ? "正在加载..." : type == TYPE_NO_DATA ? mNoDataContent : "网络不给力，点击屏幕重试";
        mText.setText(mMessage != null && type != TYPE_LOADING ? mMessage : text);
        mMessage = null;
    }

    /** The text of the no-data state. */
    public void setNoDataContent(String content) {
        mNoDataContent = content;
        if (mType == TYPE_NO_DATA) {
            mText.setText(content);
        }
    }

    /** The text shown now and by the next error or no-data state that is set. */
    public void setErrorMessage(String message) {
        mMessage = message;
        mText.setText(message);
    }

    public void setActionListener(LoadActionListener listener) {
        mActionListener = listener;
    }

    public void setOnLayoutClickListener(View.OnClickListener listener) {
        mLayoutClickListener = listener;
    }

    public void dismiss() {
        setErrorType(TYPE_HIDE);
    }

    @Override
    public void onClick(View v) {
        if (mType != TYPE_NET_ERROR && mType != TYPE_NO_DATA) {
            return;
        }
        if (mLayoutClickListener != null) {
            mLayoutClickListener.onClick(v);
        }
        if (mActionListener != null) {
            if (mType == TYPE_NET_ERROR) {
                mActionListener.onFailStatusAction(v);
            } else {
                mActionListener.onNoDataStatusAction(v);
            }
        }
    }
}
