/*
 * Abstract data source for a grid of images: it only stores the context and an untyped list for
 * subclasses, which answer per-position queries and build or reuse each cell view.
 */
package com.valderel.asthmanageraz.adapter;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * NineGridlayout的适配器：保存context和图片列表，子类提供格子view
 */
public abstract class NineGridAdapter {
    protected Context context;
    /**
     * Raw List, so subclasses cast elements themselves.
     */
    protected List list;

    public NineGridAdapter(Context context, List list) {
        this.context = context;
        this.list = list;
    }

    public abstract int getCount();

    public abstract String getUrl(int position);

    public abstract Object getItem(int position);

    public abstract long getItemId(int position);

    /**
     * @param convertView 上次该位置的格子，可能为null
     */
    public abstract View getView(int position, View convertView);
}
