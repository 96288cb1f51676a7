/*
 * Binds the delete screen's six view fields from the inflated layout in the constructor and sets
 * them back to null in unbind, so the fields are usable only between those two calls.
 */
package com.belronex.lock.activity;

import android.view.View;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.belronex.lock.R;
import com.belronex.lock.widgets.MusicView;

public class DeleteKeyActivity_ViewBinding implements Unbinder {
    public DeleteKeyActivity target;

    @UiThread
    public DeleteKeyActivity_ViewBinding(DeleteKeyActivity target, View source) {
        this.target = target;

        // Each lookup throws if the id is missing or has another type, so the layout must contain
        // all six views.
        target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'mProgressBar'", ProgressBar.class);
        target.mViewStub = Utils.findRequiredViewAsType(source, R.id.stub_completed, "field 'mViewStub'", ViewStub.class);
        target.mIvBack = Utils.findRequiredViewAsType(source, R.id.iv_back, "field 'mIvBack'", ImageView.class);
        target.mTvMenu = Utils.findRequiredViewAsType(source, R.id.tv_menu, "field 'mTvMenu'", TextView.class);
        // The divider needs no cast and is fetched as a plain View.
        target.mDivider = Utils.findRequiredView(source, R.id.divider, "field 'mDivider'");
        target.mMusicView = Utils.findRequiredViewAsType(source, R.id.music_view, "field 'mMusicView'", MusicView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        DeleteKeyActivity target = this.target;
        // Unbind works once; a second call throws because the target has already been cleared.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mProgressBar = null;
        target.mViewStub = null;
        target.mIvBack = null;
        target.mTvMenu = null;
        target.mDivider = null;
        target.mMusicView = null;

    }
}
