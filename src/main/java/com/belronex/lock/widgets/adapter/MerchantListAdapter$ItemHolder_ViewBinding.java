/*
 * Binds the three views that MerchantListAdapter.ItemHolder uses from an item view and clears them
 * again. The constructor looks up each view by id and expected type and stores it in the holder's
 * public field. unbind drops those references and the target, so each binding can be unbound only
 * once.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;

public class MerchantListAdapter$ItemHolder_ViewBinding implements Unbinder {
    private MerchantListAdapter.ItemHolder target;

    @UiThread
    public MerchantListAdapter$ItemHolder_ViewBinding(MerchantListAdapter.ItemHolder target, View source) {
        this.target = target;

        // Butter Knife's findRequiredViewAsType throws if the id is absent from the source view or
        // the view has another type, naming the quoted field in the message.
        target.mCb = Utils.findRequiredViewAsType(source, R.id.cb, "field 'mCb'", CheckBox.class);
        target.mTvEdit = Utils.findRequiredViewAsType(source, R.id.tv_edit, "field 'mTvEdit'", TextView.class);
        target.mCv = Utils.findRequiredViewAsType(source, R.id.cv, "field 'mCv'", CardView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MerchantListAdapter.ItemHolder target = this.target;
        // A second call fails here, since the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mCb = null;
        target.mTvEdit = null;
        target.mCv = null;
    }
}
