package com.solnelio.adapter.adapterHelper.interfaces;

import com.solnelio.adapter.adapterHelper.BaseAdapterHelper;

/***
 * <br/>功能描述:  对view进行操作()
 */
public interface IAdapter<T> {
    /**
     * layoutId lets one implementation bind several item layouts within the same list.
     */
    void onUpdate(BaseAdapterHelper holder, T item, int layoutId);//onUpdate view

    int getLayoutResId(T item);//获取layoutId

}
