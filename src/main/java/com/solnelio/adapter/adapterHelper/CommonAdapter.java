/*
 * List adapter over a private copy of the given data. getView fetches the item, reuses or creates
 * a BaseAdapterHelper for that item's layout, and hands both to the subclass's onUpdate. The
 * editing methods change that copy and call notifyDataSetChanged so the attached list redraws.
 */
package com.solnelio.adapter.adapterHelper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.solnelio.adapter.adapterHelper.interfaces.IAdapter;
import com.solnelio.adapter.adapterHelper.interfaces.IData;

import java.util.ArrayList;
import java.util.List;

/***
 * <br/>功能描述: 通用的列表适配器，子类只需在 onUpdate 里绑定一个 item
 */
public abstract class CommonAdapter<T> extends BaseAdapter implements IAdapter<T>, IData<T> {

    protected final Context mContext;
    private final int mLayoutResId;
    private final List<T> mData;

    public CommonAdapter(Context context, int layoutResId, List<T> data) {
        mContext = context;
        mLayoutResId = layoutResId;
        // The list is copied, so later changes to the caller's list do not reach the adapter, and
        // a null list starts the adapter empty.
        mData = data == null ? new ArrayList<T>() : new ArrayList<T>(data);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public T getItem(int position) {
        // A position out of range gives null instead of throwing.
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        // The layout is asked for per item, so a subclass can override getLayoutResId to use
        // several layouts; the helper then refuses a recycled row from another layout.
        BaseAdapterHelper helper = BaseAdapterHelper.get(mContext, convertView, parent, getLayoutResId(item));
        onUpdate(helper, item, position);
        return helper.getView();
    }

    @Override
    public int getLayoutResId(T item) {
        return mLayoutResId;
    }

    @Override
    public void add(T item) {
        mData.add(item);
        notifyDataSetChanged();
    }

    @Override
    public void addAll(List<T> items) {
        // A null list adds nothing but still notifies.
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public boolean contains(T item) {
        return mData.contains(item);
    }

    @Override
    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * An item not in the list gives an index of -1, which the index overload ignores without
     * notifying.
     */
    @Override
    public void set(T oldItem, T newItem) {
        set(mData.indexOf(oldItem), newItem);
    }

    @Override
    public void set(int index, T item) {
        if (index >= 0 && index < mData.size()) {
            mData.set(index, item);
            notifyDataSetChanged();
        }
    }

    @Override
    public void remove(T item) {
        mData.remove(item);
        notifyDataSetChanged();
    }

    @Override
    public void remove(int index) {
        // An invalid index is ignored and no redraw is triggered.
        if (index >= 0 && index < mData.size()) {
            mData.remove(index);
            notifyDataSetChanged();
        }
    }

    @Override
    public void replaceAll(List<T> items) {
        // The list is cleared first, so a null argument leaves the adapter empty.
        mData.clear();
        if (items != null) {
            mData.addAll(items);
        }
        notifyDataSetChanged();
    }
}
