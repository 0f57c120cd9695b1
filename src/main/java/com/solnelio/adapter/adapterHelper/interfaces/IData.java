package com.solnelio.adapter.adapterHelper.interfaces;

import java.util.List;

/***
 * <br/>功能描述: item的各种方法
 */
public interface IData<T> {
    //添加数据
    void add(T item);

    //添加多条数据
    void addAll(List<T> items);

    boolean contains(T item);

    void clear();//清除

    /**
     * Finds the item to replace by value, while the index overload below targets a position
     * directly.
     */
    void set(T oldItem, T newItem);//设置

    void set(int index, T item);//设置指定位置

    void remove(T item);//删除

    void remove(int index);//移除位置

    //与新列表替换现有列表
    void replaceAll(List<T> items);
}
