/*
 * Stand-in for com.chad.library.adapter.base.util.MultiTypeDelegate, which no registry here serves:
 * only the members this app calls.
 */
package com.chad.library.adapter.base.util;

import android.util.SparseIntArray;

/**
 * Gives each item its view type, and each view type its layout.
 */
public abstract class MultiTypeDelegate<T> {

    private final SparseIntArray layouts = new SparseIntArray();

    public abstract int getItemType(T t);

    public MultiTypeDelegate<T> registerItemType(int type, int layoutResId) {
        layouts.put(type, layoutResId);
        return this;
    }

    public int getLayoutId(int viewType) {
        return layouts.get(viewType);
    }
}
