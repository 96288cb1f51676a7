/*
 * Wires the merchant admin screen's list, menu icon, merchant name and transfer link to its layout
 * and clears them on unbind; the constructor must run before initData reads these fields.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MerchantManagerActivity_ViewBinding implements Unbinder {
    public MerchantManagerActivity target;

    @UiThread
    public MerchantManagerActivity_ViewBinding(MerchantManagerActivity target, View source) {
        this.target = target;

        // Required lookups, so a missing id or a different widget class throws here rather than
        // later.
        target.mRv = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRv'", RecyclerView.class);
        target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
        target.mTvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_merchant_name, "field 'mTvMerchantName'", TextView.class);
        target.mTvTransfer = Utils.findRequiredViewAsType(source, R.id.tv_transfer, "field 'mTvTransfer'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantManagerActivity target = this.target;
        // Clearing target first makes a repeated unbind throw instead of nulling the fields twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mRv = null;
        target.mIvMenu = null;
        target.mTvMerchantName = null;
        target.mTvTransfer = null;
    }
}
