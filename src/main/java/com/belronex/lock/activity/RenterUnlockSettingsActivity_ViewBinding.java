/*
 * Binds the five views of RenterUnlockSettingsActivity by id and clears them again. The
 * constructor looks up each id in source and casts it to the field's type; findRequiredViewAsType
 * throws if a view is missing or has another type. unbind may be called only once: it drops the
 * target and then nulls every field.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.helper.widget.Layer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.SwitchView;

public class RenterUnlockSettingsActivity_ViewBinding implements Unbinder {
    public RenterUnlockSettingsActivity target;

    @UiThread
    public RenterUnlockSettingsActivity_ViewBinding(RenterUnlockSettingsActivity target, View source) {
        this.target = target;

        target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'mTvStatus'", TextView.class);
        target.mIvStatus = Utils.findRequiredViewAsType(source, R.id.iv_status, "field 'mIvStatus'", ImageView.class);
        target.mLayerStatus = Utils.findRequiredViewAsType(source, R.id.layer_status, "field 'mLayerStatus'", Layer.class);
        target.mSwitchFace = Utils.findRequiredViewAsType(source, R.id.switchview_face, "field 'mSwitchFace'", SwitchView.class);
        target.mSwitchIDFace = Utils.findRequiredViewAsType(source, R.id.switchview_id_face, "field 'mSwitchIDFace'", SwitchView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        RenterUnlockSettingsActivity target = this.target;
        // Clearing target before the fields makes a second unbind fail here with
        // IllegalStateException.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvStatus = null;
        target.mIvStatus = null;
        target.mLayerStatus = null;
        target.mSwitchFace = null;
        target.mSwitchIDFace = null;
    }
}
