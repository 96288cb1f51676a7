/*
 * Shows a forced-logout notice with text from the "content" extra and a single button. Tapping the
 * button empties the Device and Upgrade boxes, blanks the stored token with a synchronous commit,
 * clears the cache and opens the login screen.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.bootstrap.AppInitializer;
import com.blankj.utilcode.util.SPUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.database.Upgrade;

import app.common.CacheManager;
import me.jessyan.art.mvp.IPresenter;

public class ForceExitActivity extends BaseMvpActivity {
    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.tv_ok)
    public TextView mTvOk;

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // Returns no presenter, because this screen makes no requests.
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_force_exit;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String content = getIntent().getStringExtra("content");
        mTvContent.setText(content);
        mTvOk.setOnClickListener(view -> onLogoutClick(view));
    }

    private void onLogoutClick(View view) {
        // Local device and upgrade records are removed before the token is blanked and the login
        // screen opens.
        AppInitializer.getBoxStore().boxFor(Device.class).removeAll();
        AppInitializer.getBoxStore().boxFor(Upgrade.class).removeAll();
        SPUtils.getInstance().put("token", "", true);
        CacheManager.getInstance().clear();
        startActivity(new Intent(this, LogInActivity.class));
    }
}
