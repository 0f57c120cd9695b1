package com.solnelio.adapter.adapterHelper.interfaces;

import com.solnelio.adapter.adapterHelper.BaseAdapterHelper;

/***
 * <br/>功能描述:  对view进行操作()
 */
public interface IAdapter<T> {
    /**
     * position is the index of the item within the list, as passed by CommonAdapter.getView.
     */
    void onUpdate(BaseAdapterHelper holder, T item, int position);//onUpdate view

    int getLayoutResId(T item);//获取layoutId

}
