/*
 * Looks up each view by id in the source view and stores it in the matching field of the activity;
 * on unbind it clears its own activity reference before nulling the same fields.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

/**
 * Binds the nine views of the merchant info screen, including the toolbar that initData recolours. Each
 * view is required, so a missing id or a wrong view type throws here.
 */
public class MerchantMessageActivity_ViewBinding implements Unbinder {
    /**
     * Non-null only between construction and the first unbind.
     */
    public MerchantMessageActivity target;

    @UiThread
    public MerchantMessageActivity_ViewBinding(MerchantMessageActivity target, View source) {
        // Marked UiThread, so views are looked up and assigned on the main thread.
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mTvMerchantName = Utils.findRequiredViewAsType(source, R.id.tv_room_merchant_name, "field 'mTvMerchantName'", TextView.class);
        target.mTvMerchantPhone = Utils.findRequiredViewAsType(source, R.id.tv_merchant_phone, "field 'mTvMerchantPhone'", TextView.class);
        target.mTvMerchantAddress = Utils.findRequiredViewAsType(source, R.id.tv_merchant_address, "field 'mTvMerchantAddress'", TextView.class);
        target.mTvMerchantBackup = Utils.findRequiredViewAsType(source, R.id.tv_back_up, "field 'mTvMerchantBackup'", TextView.class);
        target.mIvPic0 = Utils.findRequiredViewAsType(source, R.id.iv_pic_0, "field 'mIvPic0'", ImageView.class);
        target.mIvPic1 = Utils.findRequiredViewAsType(source, R.id.iv_pic_1, "field 'mIvPic1'", ImageView.class);
        target.mIvPic2 = Utils.findRequiredViewAsType(source, R.id.iv_pic_2, "field 'mIvPic2'", ImageView.class);
        // The toolbar is looked up as a FrameLayout, so the view with the toolbar id must be a
        // FrameLayout or a subclass of it.
        target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantMessageActivity target = this.target;
        // A repeated unbind throws here, since the first call already cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // After these assignments, any use of these fields by initData or onResume would fail, so
        // unbind must come after the activity's last use of its views.
        target.mTvTitle = null;
        target.mTvMerchantName = null;
        target.mTvMerchantPhone = null;
        target.mTvMerchantAddress = null;
        target.mTvMerchantBackup = null;
        target.mIvPic0 = null;
        target.mIvPic1 = null;
        target.mIvPic2 = null;
        target.mToolbar = null;
    }
}
