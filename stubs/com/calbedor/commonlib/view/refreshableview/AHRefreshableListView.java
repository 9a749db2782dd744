// Stand-in for the maker's widget library: a ListView with pull-to-refresh (header drawn in the pulled-open space,
// so row positions stay adapter positions) and load-more (a footer row).
package com.calbedor.commonlib.view.refreshableview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.calbedor.commontools.android.ScreenUtils;

public class AHRefreshableListView extends ListView implements AbsListView.OnScrollListener {
    private static final int IDLE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
    private RefreshableView.PullToRefreshCallback mPullCallback;
    private RefreshableView.LoadMoreCallback mLoadMoreCallback;
    private RefreshableView.OnRefreshListener mRefreshListener;
    private OnScrollListener mScrollListener;
    private boolean mPullEnabled = true;
    private boolean mLoadMoreEnabled = true;
    private boolean mLoading;
    private boolean mNoMore;
    private int mState = IDLE;
    private int mPull;
    private float mDownY = -1;
    private final int mBasePadding;
    private final int mHeaderHeight;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final LinearLayout mFooter;
    private final ProgressBar mFooterBar;
    private final TextView mFooterText;
    private final Runnable mLoadMore = new Runnable() {
        @Override
        public void run() {
            if (mLoadMoreCallback != null) {
                mLoadMoreCallback.onLoadMore(false);
            }
            if (mRefreshListener != null) {
                mRefreshListener.onLoadMore();
            }
        }
    };

    public AHRefreshableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mBasePadding = getPaddingTop();
        mHeaderHeight = ScreenUtils.dpToPxInt(context, 56);
        mPaint.setColor(0xFF999999);
        mPaint.setTextSize(ScreenUtils.dpToPx(context, 14));
        mPaint.setTextAlign(Paint.Align.CENTER);
        LinearLayout wrap = new LinearLayout(context);
        mFooter = new LinearLayout(context);
        mFooter.setGravity(Gravity.CENTER);
        mFooter.setMinimumHeight(ScreenUtils.dpToPxInt(context, 48));
        mFooterBar = new ProgressBar(context);
        int bar = ScreenUtils.dpToPxInt(context, 20);
        mFooter.addView(mFooterBar, new LinearLayout.LayoutParams(bar, bar));
        mFooterText = new TextView(context);
        mFooterText.setTextColor(0xFF999999);
        mFooterText.setPadding(bar / 2, 0, 0, 0);
        mFooter.addView(mFooterText);
        mFooter.setVisibility(GONE);
        wrap.addView(mFooter, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addFooterView(wrap, null, false);
        super.setOnScrollListener(this);
    }

    public ListView getListView() {
        return this;
    }

    public void setPullToRefreshCallback(RefreshableView.PullToRefreshCallback callback) {
        mPullCallback = callback;
    }

    public void setLoadMoreCallback(RefreshableView.LoadMoreCallback callback) {
        mLoadMoreCallback = callback;
    }

    public void setOnRefreshListener(RefreshableView.OnRefreshListener listener) {
        mRefreshListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        mPullEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        mLoadMoreEnabled = enabled;
        if (!enabled && !mNoMore) {
            mFooter.setVisibility(GONE);
        }
    }

    /** The refresh the caller started is over: the header closes. */
    public void onRefreshComplete() {
        mState = IDLE;
        setPull(0);
    }

    /** The page the caller loaded is in: the loading footer goes (a "no more" footer stays). */
    public void onLoadMoreComplete() {
        mLoading = false;
        if (!mNoMore) {
            mFooter.setVisibility(GONE);
        }
    }

    /** true: the loading footer; false: no footer, and load-more may run again. */
    public void showFooter(boolean show) {
        mNoMore = false;
        if (!show) {
            mLoading = false;
        }
        showFooterState(show, true);
    }

    /** The last page is in: the footer says so and scrolling to the end loads nothing more. */
    public void showFooterInfoNoMore() {
        mNoMore = true;
        mLoading = false;
        showFooterState(true, false);
    }

    private void showFooterState(boolean show, boolean loading) {
        mFooterBar.setVisibility(loading ? VISIBLE : GONE);
        mFooterText.setText(loading ? "正在加载..." : "没有更多了");
        mFooter.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Unlike ListView, whose setOnScrollListener replaces the listener, here the list stays its
     * own scroll listener and only stores the caller's one, which onScroll and
     * onScrollStateChanged forward to, so the load-more check keeps running.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (mScrollListener != null) {
            mScrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int first, int visible, int total) {
        if (mScrollListener != null) {
            mScrollListener.onScroll(view, first, visible, total);
        }
        if (mLoadMoreEnabled && !mLoading && !mNoMore && mState != REFRESHING
                && total > getFooterViewsCount() && first + visible >= total - getFooterViewsCount()) {
            mLoading = true;
            showFooterState(true, true);
            post(mLoadMore);
        }
    }

    private boolean atTop() {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    private void setPull(int pull) {
        mPull = pull;
        setPadding(getPaddingLeft(), mBasePadding + pull, getPaddingRight(), getPaddingBottom());
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        if (mPullEnabled && mState != REFRESHING) {
            switch (e.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownY = e.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mDownY < 0) {
                        mDownY = e.getY();
                    }
                    int dy = (int) ((e.getY() - mDownY) / 2);
                    if (mState != IDLE || (dy > 0 && atTop())) {
                        if (mState == IDLE) {
                            MotionEvent cancel = MotionEvent.obtain(e);
                            cancel.setAction(MotionEvent.ACTION_CANCEL);
                            super.onTouchEvent(cancel);
                            cancel.recycle();
                        }
                        setPull(Math.max(dy, 0));
                        mState = mPull == 0 ? IDLE : mPull >= mHeaderHeight ? RELEASE : PULL;
                        invalidate();
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mDownY = -1;
                    if (mState == RELEASE) {
                        mState = REFRESHING;
                        setPull(mHeaderHeight);
                        if (mPullCallback != null) {
                            mPullCallback.onPullToRefresh(true);
                        }
                        if (mRefreshListener != null) {
                            mRefreshListener.onRefresh();
                        }
                        return true;
                    } else if (mState == PULL) {
                        onRefreshComplete();
                        return true;
                    }
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(e);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mPull > 0) {
            String text = mState == REFRESHING ? "正在刷新..." : mState == RELEASE ? "松开刷新" : "下拉刷新";
            canvas.drawText(text, getWidth() / 2f, mBasePadding + mPull / 2f + mPaint.getTextSize() / 3, mPaint);
        }
    }
}
