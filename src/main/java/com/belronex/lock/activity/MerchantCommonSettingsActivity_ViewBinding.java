/*
 * Wires the merchant common settings screen to its layout. The constructor looks up fourteen views
 * in the given source view and stores each in a field of the target activity: ten check boxes,
 * three text views and one frame layout. unbind later clears those same fields. The constructor
 * must run before the activity touches any of these fields, and unbind may run only once per
 * binding.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatCheckBox;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MerchantCommonSettingsActivity_ViewBinding implements Unbinder {
    /**
     * Held only so unbind knows which activity to clear; unbind sets it to null, which also marks
     * the binding as spent.
     */
    public MerchantCommonSettingsActivity target;

    @UiThread
    public MerchantCommonSettingsActivity_ViewBinding(MerchantCommonSettingsActivity target, View source) {
        this.target = target;

        // Each lookup is required and typed, so a missing id or a view of another class throws
        // here; the layout must keep every id listed here with a matching widget type.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mCbFaceId = Utils.findRequiredViewAsType(source, R.id.cb_face_id, "field 'mCbFaceId'", AppCompatCheckBox.class);
        target.mCbFace = Utils.findRequiredViewAsType(source, R.id.cb_face, "field 'mCbFace'", AppCompatCheckBox.class);
        target.mCbFingerprint = Utils.findRequiredViewAsType(source, R.id.cb_fingerprint, "field 'mCbFingerprint'", AppCompatCheckBox.class);
        target.mCbPwd = Utils.findRequiredViewAsType(source, R.id.cb_pwd, "field 'mCbPwd'", AppCompatCheckBox.class);
        target.mCbId = Utils.findRequiredViewAsType(source, R.id.cb_id, "field 'mCbId'", AppCompatCheckBox.class);
        target.mCbRecord = Utils.findRequiredViewAsType(source, R.id.cb_record, "field 'mCbRecord'", AppCompatCheckBox.class);
        target.mCbPrivacy = Utils.findRequiredViewAsType(source, R.id.cb_privacy, "field 'mCbPrivacy'", AppCompatCheckBox.class);
        target.mTvSubmit = Utils.findRequiredViewAsType(source, R.id.tv_submit, "field 'mTvSubmit'", TextView.class);
        target.mCbIc = Utils.findRequiredViewAsType(source, R.id.cb_ic, "field 'mCbIc'", AppCompatCheckBox.class);
        target.mFlMode = Utils.findRequiredViewAsType(source, R.id.fl_mode, "field 'mFlMode'", FrameLayout.class);
        target.mCbBLEUnlock = Utils.findRequiredViewAsType(source, R.id.cb_ble_unlock, "field 'mCbBLEUnlock'", AppCompatCheckBox.class);
        target.mCbSyncCloudKey = Utils.findRequiredViewAsType(source, R.id.cb_sync_cloud_key, "field 'mCbSyncCloudKey'", AppCompatCheckBox.class);
        target.mTvMode = Utils.findRequiredViewAsType(source, R.id.tv_mode, "field 'mTvMode'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantCommonSettingsActivity target = this.target;
        // A second unbind finds target already null and throws, so callers must unbind exactly
        // once.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields drops the activity's references to its views, so any access through
        // them after unbind throws a NullPointerException.
        target.mTvTitle = null;
        target.mCbFaceId = null;
        target.mCbFace = null;
        target.mCbFingerprint = null;
        target.mCbPwd = null;
        target.mCbId = null;
        target.mCbRecord = null;
        target.mCbPrivacy = null;
        target.mTvSubmit = null;
        target.mCbIc = null;
        target.mFlMode = null;
        target.mCbBLEUnlock = null;
        target.mCbSyncCloudKey = null;
        target.mTvMode = null;
    }
}
