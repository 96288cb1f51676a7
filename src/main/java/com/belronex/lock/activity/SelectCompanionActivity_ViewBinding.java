/*
 * Finds the two views of SelectCompanionActivity in a root view, assigns them to its fields, and
 * clears those fields again on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class SelectCompanionActivity_ViewBinding implements Unbinder {
    public SelectCompanionActivity target;

    @UiThread
    public SelectCompanionActivity_ViewBinding(SelectCompanionActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType fails at bind time if the id is missing or the view has a
        // different type, rather than leaving the field null.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SelectCompanionActivity target = this.target;
        // Because target is nulled on the first call, a second unbind throws instead of clearing
        // the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mIvMenu = null;
    }
}
