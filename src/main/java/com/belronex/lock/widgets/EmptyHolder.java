/*
 * A BaseHolder whose setData ignores its data, for list rows that need no binding.
 */
package com.belronex.lock.widgets;

import android.view.View;

import me.jessyan.art.base.BaseHolder;

public class EmptyHolder<T> extends BaseHolder<T> {
    public EmptyHolder(View view) {
        super(view);
    }

    @Override
    public void setData(T data, int position) {

    }
}
