/*
 * Gives a wheel its item count, item lookup by index, and reverse lookup of an index.
 */
package com.dalvizo.mywidgetlib.adapter;

/**
 * desc   : WheelView适配器接口
 */
public interface WheelAdapter<T> {
    int getItemsCount();
    T getItem(int index);
    int indexOf(T o);
}
