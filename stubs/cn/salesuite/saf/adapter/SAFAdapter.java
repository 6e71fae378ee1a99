// Stand-in for the SAF library (cn.salesuite.saf), written from this project's callers.
package cn.salesuite.saf.adapter;

import android.widget.BaseAdapter;

import java.util.List;

/**
 * BaseAdapter over mList; subclasses set mList and write getView.
 */
public abstract class SAFAdapter<T> extends BaseAdapter {

    protected List<T> mList;

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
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
