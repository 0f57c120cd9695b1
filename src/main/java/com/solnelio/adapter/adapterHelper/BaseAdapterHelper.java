/*
 * View holder for one list row. It inflates a layout, tags the root view with itself, and caches
 * child views by id so that each row looks up an id only once.
 */
package com.solnelio.adapter.adapterHelper;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/***
 * <br/>功能描述: 一个 item 的 ViewHolder，按 id 缓存子 View
 */
public class BaseAdapterHelper {

    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;
    private final int layoutId;

    private BaseAdapterHelper(Context context, ViewGroup parent, int layoutId) {
        this.layoutId = layoutId;
        this.convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        // The tag is how get recognises a recycled row as one of these helpers.
        this.convertView.setTag(this);
    }

    /**
     * 复用 convertView 的 helper；没有可复用的（或布局不同）时新建一个。
     */
    static BaseAdapterHelper get(Context context, View convertView, ViewGroup parent, int layoutId) {
        // A recycled view is reused only if it carries a helper built for the same layout. For
        // example, a row inflated from a different layout id is ignored and a new row is inflated.
        if (convertView == null || !(convertView.getTag() instanceof BaseAdapterHelper)
                || ((BaseAdapterHelper) convertView.getTag()).layoutId != layoutId) {
            return new BaseAdapterHelper(context, parent, layoutId);
        }
        return (BaseAdapterHelper) convertView.getTag();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        // After the first call the cache answers; an id not present in the row yields null.
        if (view == null) {
            view = convertView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    public View getView() {
        return convertView;
    }
}
