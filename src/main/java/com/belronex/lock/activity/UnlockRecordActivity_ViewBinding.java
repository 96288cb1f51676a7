/*
 * Looks up the record screen's views in a given root view and stores them in the matching fields
 * of an UnlockRecordActivity, then clears those fields again when unbind is called. The
 * constructor must run before the activity uses any of these fields. unbind may run only once per
 * binding object, because the target reference it holds is its only state.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.belronex.lock.R;
import com.belronex.lock.widgets.CommonFooter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

public class UnlockRecordActivity_ViewBinding implements Unbinder {
    public UnlockRecordActivity target;

    @UiThread
    public UnlockRecordActivity_ViewBinding(UnlockRecordActivity target, View source) {
        // Keeps the activity so unbind can later clear the same fields; a null here is how unbind
        // tells that it has already run.
        this.target = target;

        // Each lookup searches source by id and casts the result to the given class. The quoted
        // text names the field in the error raised when the id is absent or the view has another
        // type, so a layout lacking any of these ids fails here, not later on a null field.
        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.rv, "field 'mRecyclerView'", RecyclerView.class);
        target.mViewStubNoNetwork = Utils.findRequiredViewAsType(source, R.id.no_network, "field 'mViewStubNoNetwork'", ViewStub.class);
        target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refresh, "field 'mRefreshLayout'", SmartRefreshLayout.class);
        target.mFooter = Utils.findRequiredViewAsType(source, R.id.footer, "field 'mFooter'", CommonFooter.class);
        target.mLlTop = Utils.findRequiredViewAsType(source, R.id.ll_top, "field 'mLlTop'", LinearLayout.class);
        target.mIvClose = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'mIvClose'", ImageView.class);
        target.mTvUpdate = Utils.findRequiredViewAsType(source, R.id.tv_update_record, "field 'mTvUpdate'", TextView.class);
        target.mIvMenu = Utils.findRequiredViewAsType(source, R.id.iv_menu, "field 'mIvMenu'", ImageView.class);
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'mTabLayout'", TabLayout.class);
        target.mEtSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'mEtSearch'", EditText.class);
        // The divider is stored as a plain View, so no cast is made and any view type with this id
        // fits.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
    }

    @Override
    @CallSuper
    public void unbind() {
        UnlockRecordActivity target = this.target;
        // A second call finds target already null and throws instead of clearing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the fields lets the views be collected while the activity object lives on.
        target.mTvTitle = null;
        target.mRecyclerView = null;
        target.mViewStubNoNetwork = null;
        target.mRefreshLayout = null;
        target.mFooter = null;
        target.mLlTop = null;
        target.mIvClose = null;
        target.mTvUpdate = null;
        target.mIvMenu = null;
        target.mTabLayout = null;
        target.mEtSearch = null;
        target.mDivider = null;
    }
}
