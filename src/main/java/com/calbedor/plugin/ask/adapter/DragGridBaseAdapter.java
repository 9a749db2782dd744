package com.calbedor.plugin.ask.adapter;

/**
 * Hooks a dragging grid needs from its adapter: move an item and hide the cell being dragged.
 */
public interface DragGridBaseAdapter {
    /**
     * 重新排列数据
     *
     * @param oldPosition
     * @param newPosition
     */
    public void reorderItems(int oldPosition, int newPosition);

    /**
     * 设置某个item隐藏
     *
     * @param hidePosition
     */
    public void setHideItem(int hidePosition);

}
