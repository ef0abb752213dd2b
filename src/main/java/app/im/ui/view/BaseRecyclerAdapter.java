/*
 * Base for ListView and GridView adapters that inflate one layout per cell and leave filling it to
 * the subclass's convert. getView takes a recycled view's ViewHolderHelper from its tag, or builds
 * a helper around a newly inflated cell. It then calls convert with the item at that position.
 */
package app.im.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list/grid adapter whose cells (one layout) are filled by convert(), with their views kept in a
 * ViewHolderHelper.
 */
public abstract class BaseRecyclerAdapter<T> extends BaseAdapter {
    protected final Context mContext;
    protected List<T> mDatas;
    protected final int mItemLayoutId;

    public BaseRecyclerAdapter(Context mContext, List<T> mDatas, int itemLayoutId) {
        this.mContext = mContext;
        this.mDatas = mDatas;
        this.mItemLayoutId = itemLayoutId;
    }

    /**
     * Replaces the list without notifying; the caller must call notifyDataSetChanged for the views
     * to show it.
     */
    public void setmDatas(List<T> mDatas) {
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cell is asked for.
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable across changes to the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolderHelper helper = convertView == null
                ? new ViewHolderHelper(LayoutInflater.from(mContext).inflate(mItemLayoutId, parent, false))
                : (ViewHolderHelper) convertView.getTag();
        convert(helper, getItem(position));
        return helper.getConvertView();
    }

    public abstract void convert(ViewHolderHelper helper, T item);
}
