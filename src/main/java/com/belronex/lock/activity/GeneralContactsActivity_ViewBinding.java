/*
 * Binds the activity's RecyclerView (id rv) and menu ImageView (id iv_menu) from the root view and
 * nulls both on unbind.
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

public class GeneralContactsActivity_ViewBinding implements Unbinder {
    public GeneralContactsActivity activity;

    @UiThread
    public GeneralContactsActivity_ViewBinding(GeneralContactsActivity activity, View view) {
        this.activity = activity;
        // Both lookups throw if the id is missing or the view has another type, so the layout must
        // provide both.
        activity.mRv = Utils.findRequiredViewAsType(view, R.id.rv, "field 'mRv'", RecyclerView.class);
        activity.mIvMenu = Utils.findRequiredViewAsType(view, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        GeneralContactsActivity target = this.activity;
        // A second unbind throws because the first one nulls the activity reference.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        this.activity = null;
        target.mRv = null;
        target.mIvMenu = null;
    }
}
