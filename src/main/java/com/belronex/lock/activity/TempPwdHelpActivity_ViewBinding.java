/*
 * Binds and releases the menu ImageView of TempPwdHelpActivity. The constructor finds iv_menu in
 * the source view and stores it in the activity's field, and unbind clears that field.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class TempPwdHelpActivity_ViewBinding implements Unbinder {
    public TempPwdHelpActivity target;

    @UiThread
    public TempPwdHelpActivity_ViewBinding(TempPwdHelpActivity target, View source) {
        this.target = target;

        target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        TempPwdHelpActivity target = this.target;
        // A second unbind call fails here, because the first call set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mIvMenu = null;
    }
}
