// Stand-in for the maker's main library: a list adapter over an ArrayList of rows; subclasses build the
// row views.
package com.calbedor.mainlib.business.ui.selectimg.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ArrayListAdapter<T> extends BaseAdapter {
    protected Activity mContext;
    protected ArrayList<T> mList = new ArrayList<T>();

    public ArrayListAdapter(Activity context) {
        mContext = context;
    }

    public ArrayList<T> getList() {
        return mList;
    }

    /** The rows become the given list's (none for null). */
    public void setList(List<T> list) {
        mList = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
        notifyDataSetChanged();
    }

    /** The first page: the rows are replaced. */
    public void initData(List<T> list) {
        setList(list);
    }

    /** A further page: appended. */
    public void loadMoreData(List<T> list) {
        if (list != null) {
            mList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public T getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
