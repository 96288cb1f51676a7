/*
 * Shows the password shares of one device, fetched through the presenter and kept in the shares
 * list that the adapter draws. initData reads the device extras, sets up the list and sends the
 * first request. The presenter answers through handleEvent: what 0 carries the list, and -1 brings
 * up the no-network stub. Tapping an openable share opens its detail screen for a result. An OK
 * result or the refresh button repeats the request, so the list is always reloaded from the server
 * and never patched locally.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.PwdShareResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.PwdShareAdapter;

import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

public class PwdShareActivity extends BaseMvpActivity<MainPresenter> implements IView {
    public long deviceId;
    public String deviceMac;
    public boolean nbFeature;
    @BindView(R.id.no_network)
    public ViewStub mViewStub;
    /**
     * The adapter is given this same list object, so it is cleared and refilled in place;
     * assigning a new list would leave the adapter drawing the old one.
     */
    public List<PwdShareResponse.PwdShare> shares = new ArrayList<>();
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    /**
     * Null until the first reply arrives, then created once and reused.
     */
    public PwdShareAdapter adapter;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_pwd_share;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing device_id extra gives 0, and that 0 is still sent as the device_id request
        // parameter.
        deviceId = getIntent().getLongExtra("device_id", 0);
        deviceMac = getIntent().getStringExtra("device_mac");
        nbFeature = getIntent().getBooleanExtra("nb_feature", false);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        // Both trailing size arguments are 20dp, converted to pixels for the current screen
        // density.
        CustomDividerItemDecoration divider = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, drawable, SizeUtils.dp2px(20f), SizeUtils.dp2px(20f));
        mRecyclerView.addItemDecoration(divider);
        // The request goes out only after the list and its divider are set up, so a reply always
        // finds them ready.
        requestShares();
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Code 0 is the one passed to Message.obtain in requestShares, so the presenter's
                // reply comes back under it with the list in obj.
                showShares((List<PwdShareResponse.PwdShare>) message.obj);
                break;
            case -1:
                showNoNetworkView();
                break;
            default:
                break;
        }
    }

    @Override
    @Nullable
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String url) {

    }

    /**
     * Called at start, by the refresh button and after the detail screen returns OK; the login
     * token is read from SPUtils on each call.
     */
    public final void requestShares() {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("device_id", String.valueOf(deviceId));
        presenter.getPwdShare(Message.obtain(this, 0, params));
    }

    public final void showShares(List<PwdShareResponse.PwdShare> shares1) {
        // A successful reply after a failure hides the no-network view; once the stub is inflated,
        // setVisibility on it acts on the view it inflated.
        mViewStub.setVisibility(View.GONE);
        shares.clear();
        // A null or empty reply leaves shares empty, so the list shows no rows instead of failing.
        if (shares1 != null && !shares1.isEmpty()) {
            shares.addAll(shares1);
        }
        if (adapter == null) {
            adapter = new PwdShareAdapter(shares);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        // The listener is only set while there is at least one row; after an empty reload the old
        // listener stays, but there is no row to tap.
        if (!shares.isEmpty()) {
            adapter.setOnItemClickListener((view, viewType, integer, position)
                    -> onShareItemClick(view, viewType, integer, position));
        }

    }

    private void onShareItemClick(View view, int viewType, Object o, int position) {
        // position can index shares directly because the adapter draws this same list.
        PwdShareResponse.PwdShare share = shares.get(position);
        // Shares with status -3 or -1 cannot be opened
        if (share.getStatus() == -3 || share.getStatus() == -1) {
            return;
        }
        Intent intent = new Intent(PwdShareActivity.this, TempPwdCompletedActivity.class);
        intent.putExtra("temp_pwd_id", share.getId());
        intent.putExtra("show_share_window", false);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("nb_feature", nbFeature);
        // Request code 0 is what onActivityResult checks before reloading.
        startActivityForResult(intent, 0);
    }

    public final void showNoNetworkView() {
        try {
            // The first failure inflates the stub and wires its refresh button; a later inflate
            // throws because the stub has left the layout, and the catch path then just shows it
            // again.
            View view = mViewStub.inflate();
            View tv = view.findViewById(R.id.tv_refresh);
            tv.setOnClickListener(this::onRefreshClick);
        } catch (Exception e) {
            // The stub was already inflated
            mViewStub.setVisibility(View.VISIBLE);
        }
    }

    private void onRefreshClick(View view) {
        requestShares();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled return from the detail screen keeps the current list; only RESULT_OK on
        // request 0 reloads.
        if (resultCode == RESULT_OK && requestCode == 0) {
            requestShares();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the list's view holders to DefaultAdapter for release once the screen is
        // destroyed.
        DefaultAdapter.releaseAllHolder(mRecyclerView);
    }
}
