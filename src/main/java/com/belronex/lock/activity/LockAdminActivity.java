/*
 * Fetches the admin list for the device passed in as device_detail, shows it in a RecyclerView and
 * fetches it again whenever ManageAdminActivity returns RESULT_OK for request 0. The list from
 * handleEvent goes to refreshAdminList, which refills adminList in place, builds the adapter on
 * the first call and only notifies it afterwards. Tapping add, or a row the current user may
 * manage, launches ManageAdminActivity with type 1 and an add flag that tells the two cases apart.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.AdminResponse;
import com.belronex.lock.model.entity.response.DeviceDetailResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.AdminAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * Lists a device's admins and opens ManageAdminActivity to add or edit one. Results arrive in handleEvent()
 * with code -1 for no network, 0 for the list and 1 for a text message.
 */
public class LockAdminActivity extends BaseMvpActivity<MainPresenter> implements IView {
    @BindView(R.id.tv_add)
    public TextView mTvAdd;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;

    public AdminAdapter adminAdapter;
    /**
     * Final and refilled in place, so the adapter built on it keeps seeing the current rows.
     */
    public final List<AdminResponse.DataBean> adminList = new ArrayList<>();
    /**
     * Must be present in the launching intent: it is dereferenced without a null check in initData
     * and in the click and result handlers.
     */
    public DeviceDetailResponse.DeviceDetail deviceDetail;

    private void openAddAdmin(View view) {
        Intent intent = new Intent(this, ManageAdminActivity.class);
        intent.putExtra("type", 1);
        intent.putExtra("add", true);
        intent.putExtra("device_detail", deviceDetail);
        // Request code 0 is what onActivityResult checks before fetching the list again.
        startActivityForResult(intent, 0);
    }

    private void onAdminItemClick(View view, int viewType, Object data, int position) {
        AdminResponse.DataBean bean = adminList.get(position);
        // Only rows with status 0 or 1 whose type number is strictly greater than the current
        // user's type open the editor; for a user of type 1, a row of type 2 opens and a row of
        // type 1 does nothing.
        if ((bean.getStatus() == 0 || bean.getStatus() == 1) && (bean.getType() > deviceDetail.getDevice_user().getType())) {
            Intent intent = new Intent(this, ManageAdminActivity.class);
            intent.putExtra("type", 1);
            intent.putExtra("add", false);
            intent.putExtra("data", bean);
            intent.putExtra("device_detail", deviceDetail);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_lock_manager;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deviceDetail = getIntent().getParcelableExtra("device_detail");
        // The list request goes out before the RecyclerView is configured; the adapter itself is
        // attached only once the first list arrives.
        presenter.getAdminList(Message.obtain(this, 0, deviceDetail.getId()));
        mTvAdd.setOnClickListener(this::openAddAdmin);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.divider_line);
        mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, drawable));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void refreshAdminList(List<AdminResponse.DataBean> data) {
        // The cast requires the RecyclerView's layout params to be FrameLayout ones, as set by its
        // parent in the layout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRecyclerView.getLayoutParams();
        adminList.clear();
        // Null or empty data leaves the list empty, and the margin and adapter steps below still
        // run.
        if (data != null && !data.isEmpty()) {
            adminList.addAll(data);
        }

        // Sets the top margin to 48 dp on every refresh, keeping the other three margins.
        layoutParams.setMargins(layoutParams.leftMargin, SizeUtils.dp2px(48.0F), layoutParams.rightMargin, layoutParams.bottomMargin);
        mRecyclerView.setLayoutParams(layoutParams);
        if (adminAdapter == null) {
            adminAdapter = new AdminAdapter(adminList, deviceDetail.getDevice_user().getType());
            mRecyclerView.setAdapter(adminAdapter);
            adminAdapter.setOnItemClickListener(this::onAdminItemClick);
        } else {
            adminAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
            case 0:
                refreshAdminList((List<AdminResponse.DataBean>) message.obj);
                break;
            case 1:
                ToastUtils2.show((String) message.obj);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or other results leave the shown list as it is.
        if (resultCode == RESULT_OK && requestCode == 0)
            presenter.getAdminList(Message.obtain(this, 0, deviceDetail.getId()));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hands the list's view holders to the adapter's release routine after the activity is
        // destroyed.
        me.jessyan.art.base.DefaultAdapter.releaseAllHolder(mRecyclerView);
    }
}
