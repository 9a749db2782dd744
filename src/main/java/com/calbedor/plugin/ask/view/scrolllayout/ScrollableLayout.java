package com.calbedor.plugin.ask.view.scrolllayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.Scroller;

/**
 * Vertical layout whose first child is a header that scrolls away before the inner scrollable
 * view (the list of the page on screen, given through getHelper()) scrolls. The children below
 * the header get the layout's full height, so once the header is gone they fill the layout.
 * A drag up first moves the header out; a drag down moves it back only once the list is at its
 * top. Mid-gesture the touch passes between this layout and the list.
 */
public class ScrollableLayout extends LinearLayout {

    private final ScrollableHelper mHelper = new ScrollableHelper();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;
    private VelocityTracker mVelocityTracker;
    /**
     * The scroll range, 0 to this value. It is recomputed on every measure.
     */
    private int mHeadHeight;
    private float mDownX;
    private float mDownY;
    private float mLastY;
    /** the gesture is told apart as vertical or not */
    private boolean mDecided;
    private boolean mVertical;
    /** this layout moves the header, the children get no events */
    private boolean mDragging;
    private OnScrollListener mScrollListener;
    private OnScrollDirectionListener mDirectionListener;

    public interface OnScrollListener {
        void onScroll(int currentY, int maxY);
    }

    public interface OnScrollDirectionListener {
        /** scrollup: the finger moves up (the content moves on), false when it moves down */
        void OnScrollDirection(boolean scrollup);
    }

    public ScrollableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public ScrollableHelper getHelper() {
        return mHelper;
    }

    /** Height of the header, the farthest this layout scrolls. */
    public int getmHeadHeight() {
        return mHeadHeight;
    }

    public void setOnScrollListener(OnScrollListener listener) {
        mScrollListener = listener;
    }

    public void setOnScrollDirectionListener(OnScrollDirectionListener listener) {
        mDirectionListener = listener;
    }

    /** Scrolls the header away in duration ms, so the content below it reaches the top. */
    public void smoothScroll2Top(int duration) {
        // Starts from the current offset. When the header is already out, the distance is 0.
        mScroller.startScroll(0, getScrollY(), 0, mHeadHeight - getScrollY(), duration);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            scrollTo(0, mScroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        // Every scroll, by drag, fling or code, is clamped to the header's height. The listener
        // hears only real changes.
        y = Math.max(0, Math.min(y, mHeadHeight));
        if (y != getScrollY()) {
            super.scrollTo(0, y);
            if (mScrollListener != null) {
                mScrollListener.onScroll(y, mHeadHeight);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        View head = getChildAt(0);
        mHeadHeight = 0;
        if (head != null && head.getVisibility() != GONE) {
            // An unbounded height lets the header take its natural height.
            measureChildWithMargins(head, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0);
            LayoutParams lp = (LayoutParams) head.getLayoutParams();
            mHeadHeight = head.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        }
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The children are measured as if the layout were header-height taller, so the views below
        // the header get the full height. Example: a height of 1000 and a header of 300 measure
        // children in 1300, while the layout reports 1000.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(height + mHeadHeight, MeasureSpec.EXACTLY));
        setMeasuredDimension(getMeasuredWidth(), height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // a header that got shorter keeps the scroll within it
        scrollTo(0, getScrollY());
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float x = ev.getX();
        float y = ev.getY();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new touch stops a running fling.
                mScroller.forceFinished(true);
                mDownX = x;
                mDownY = y;
                mLastY = y;
                mDecided = false;
                mVertical = false;
                mDragging = false;
                // The DOWN always reaches the children, so the list can take the gesture if this
                // layout does not.
                super.dispatchTouchEvent(ev);
                // keep receiving the gesture even when no child takes it
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = y - mLastY;
                mLastY = y;
                // The direction is decided once per gesture, after the slop is passed. The
                // direction listener is called at most once per gesture.
                if (!mDecided && (Math.abs(x - mDownX) > mTouchSlop || Math.abs(y - mDownY) > mTouchSlop)) {
                    mDecided = true;
                    mVertical = Math.abs(y - mDownY) > Math.abs(x - mDownX);
                    if (mVertical && mDirectionListener != null) {
                        mDirectionListener.OnScrollDirection(y < mDownY);
                    }
                }
                if (!mVertical) {
                    break;
                }
                // A drag up is taken while the header is not fully out. A drag down is taken only
                // while part of the header is out and the list is at its top.
                boolean layoutTakes = dy < 0 ? getScrollY() < mHeadHeight
                        : dy > 0 && getScrollY() > 0 && mHelper.isTop();
                if (layoutTakes) {
                    if (!mDragging) {
                        mDragging = true;
                        // The children get a cancel once, so the list drops the gesture it had
                        // begun.
                        dispatchToChildren(ev, MotionEvent.ACTION_CANCEL);
                    }
                    // A finger moving up (dy below 0) scrolls the content up.
                    scrollBy(0, (int) -dy);
                    return true;
                }
                if (mDragging) {
                    // A move with no distance keeps the drag here, so no new DOWN is sent.
                    if (dy == 0) {
                        return true;
                    }
                    // the header is out (or the list left its top): the list carries on from here
                    mDragging = false;
                    // A made-up DOWN at the current point starts a fresh gesture in the list. The
                    // moves that follow then reach it.
                    dispatchToChildren(ev, MotionEvent.ACTION_DOWN);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The layout flings only if it was dragging; otherwise the list handles its own
                // fling.
                boolean fling = mDragging;
                mDragging = false;
                // Pixels per second, capped at the platform maximum.
                mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                float velocityY = mVelocityTracker.getYVelocity();
                mVelocityTracker.recycle();
                mVelocityTracker = null;
                if (fling) {
                    if (Math.abs(velocityY) > mMinFlingVelocity) {
                        // The velocity is negated, since a finger moving down means scrolling up.
                        // The fling stays within 0 and the header height.
                        mScroller.fling(0, getScrollY(), 0, (int) -velocityY, 0, 0, 0, mHeadHeight);
                        postInvalidateOnAnimation();
                    }
                    // The UP is kept from the children, which already got a cancel.
                    return true;
                }
                break;
            default:
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private void dispatchToChildren(MotionEvent ev, int action) {
        // A copy, so the caller's event keeps its action; it is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(ev);
        event.setAction(action);
        super.dispatchTouchEvent(event);
        event.recycle();
    }
}
