/*
 * Resolves the eight text views of LockMessageActivity from a root view by id, assigns them to its
 * fields, and nulls the same eight fields on unbind. Each lookup is required, so a layout lacking
 * any of these ids makes the constructor throw.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class LockMessageActivity_ViewBinding implements Unbinder {
    public LockMessageActivity target;

    @UiThread
    public LockMessageActivity_ViewBinding(LockMessageActivity target, View source) {
        this.target = target;

        target.mTvHardwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_hardware_version, "field 'mTvHardwareVersion'", TextView.class);
        target.mTvSoftwareVersion = Utils.findRequiredViewAsType(source, R.id.tv_software_version, "field 'mTvSoftwareVersion'", TextView.class);
        target.mTvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'mTvModel'", TextView.class);
        target.mTvMac = Utils.findRequiredViewAsType(source, R.id.tv_mac, "field 'mTvMac'", TextView.class);
        target.mTvUpgrade = Utils.findRequiredViewAsType(source, R.id.tv_upgrade, "field 'mTvUpgrade'", TextView.class);
        // The one field whose name differs from its id: mTvName binds tv_device_name.
        target.mTvName = Utils.findRequiredViewAsType(source, R.id.tv_device_name, "field 'mTvName'", TextView.class);
        target.mTvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'mTvBrand'", TextView.class);
        target.mTvImsi = Utils.findRequiredViewAsType(source, R.id.tv_imsi, "field 'mTvImsi'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LockMessageActivity target = this.target;
        // A null target means unbind already ran; dropping the reference first makes any repeated
        // call throw here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvHardwareVersion = null;
        target.mTvSoftwareVersion = null;
        target.mTvModel = null;
        target.mTvMac = null;
        target.mTvUpgrade = null;
        target.mTvName = null;
        target.mTvBrand = null;
        target.mTvImsi = null;
    }
}
