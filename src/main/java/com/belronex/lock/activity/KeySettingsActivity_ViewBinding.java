/*
 * Looks up the menu and title text views in a root view and stores them on a KeySettingsActivity,
 * and clears both fields again on unbind.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class KeySettingsActivity_ViewBinding implements Unbinder {
    public KeySettingsActivity target;

    @UiThread
    public KeySettingsActivity_ViewBinding(KeySettingsActivity target, View source) {
        this.target = target;

        target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        KeySettingsActivity target = this.target;
        // A null target means unbind already ran; the reference is dropped before the fields are
        // cleared, so only the first call succeeds and any later one throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvMenu = null;
        target.mTvTitle = null;
    }
}
