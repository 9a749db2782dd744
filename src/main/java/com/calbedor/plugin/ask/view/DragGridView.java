/*
 * Drag state lives in the view. dispatchTouchEvent records every finger position, and the
 * long-press listener starts a drag from the latest one. While mDragImage is non-null,
 * onTouchEvent moves the floating image and reorders, then clears everything on release or cancel.
 * The image is drawn in the view's overlay, so it floats above the cells.
 */
package com.calbedor.plugin.ask.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.calbedor.plugin.ask.adapter.DragAdapter;
import com.calbedor.plugin.ask.adapter.DragGridBaseAdapter;

/**
 * Grid whose items can be reordered: a long press lifts the item, a copy of it follows the
 * finger while its cell stays hidden, and passing over another cell moves the item there
 * through the adapter's DragGridBaseAdapter.reorderItems. The add-picture tile of DragAdapter
 * stays in place.
 */
public class DragGridView extends GridView {

    private int mDragPosition = INVALID_POSITION;
    private BitmapDrawable mDragImage;
    /**
     * Finger position inside the lifted cell, kept so the image does not jump. A touch at (150,
     * 320) on a cell at (100, 300) gives (50, 20); with the finger later at (200, 400), the image
     * is placed at (150, 380).
     */
    private int mOffsetX;
    private int mOffsetY;
    private int mTouchX;
    private int mTouchY;

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return startDrag(view, position);
            }
        });
    }

    private boolean startDrag(View view, int position) {
        // Returning false leaves the long press unconsumed. A zero width is refused because a
        // bitmap of zero size cannot be created.
        if (!(getAdapter() instanceof DragGridBaseAdapter) || isFixed(position) || view.getWidth() <= 0) {
            return false;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        mDragImage = new BitmapDrawable(getResources(), bitmap);
        mOffsetX = mTouchX - view.getLeft();
        mOffsetY = mTouchY - view.getTop();
        moveDragImage();
        getOverlay().add(mDragImage);
        mDragPosition = position;
        ((DragGridBaseAdapter) getAdapter()).setHideItem(position);
        // Keeps a scrolling parent from taking over the move events while the item is dragged.
        getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    /** The add-picture tile of the publish grid is neither lifted nor replaced. */
    private boolean isFixed(int position) {
        ListAdapter adapter = getAdapter();
        return adapter instanceof DragAdapter && "-1".equals(((DragAdapter) adapter).getItem(position).getImage());
    }

    private void moveDragImage() {
        int left = mTouchX - mOffsetX;
        int top = mTouchY - mOffsetY;
        mDragImage.setBounds(left, top, left + mDragImage.getBitmap().getWidth(), top + mDragImage.getBitmap().getHeight());
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Runs before onTouchEvent and before the long press fires, so the positions are always
        // those of the latest event, in the grid's coordinates.
        mTouchX = (int) ev.getX();
        mTouchY = (int) ev.getY();
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDragImage == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                moveDragImage();
                int position = pointToPosition(mTouchX, mTouchY);
                // Each crossing moves the item at once. Dragging item 0 over cell 2 calls
                // reorderItems(0, 2), hides cell 2 and continues the drag from 2.
                if (position != INVALID_POSITION && position != mDragPosition && !isFixed(position)) {
                    DragGridBaseAdapter adapter = (DragGridBaseAdapter) getAdapter();
                    adapter.reorderItems(mDragPosition, position);
                    adapter.setHideItem(position);
                    mDragPosition = position;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getOverlay().remove(mDragImage);
                mDragImage = null;
                mDragPosition = INVALID_POSITION;
                // Clears the hidden position by passing INVALID_POSITION, which matches no cell.
                if (getAdapter() instanceof DragGridBaseAdapter) {
                    ((DragGridBaseAdapter) getAdapter()).setHideItem(INVALID_POSITION);
                }
                break;
            default:
                break;
        }
        // Every event of a drag is consumed, so the grid neither scrolls nor clicks meanwhile.
        return true;
    }
}
