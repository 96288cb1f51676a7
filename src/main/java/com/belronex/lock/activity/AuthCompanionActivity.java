/*
 * Lists the companion entries linked to one device and lets the user add or delete them. The
 * launching intent supplies mac, device_id and verify_mode, and the list is requested at once.
 * Adding, either from the menu icon or from the adapter's add callback, opens
 * SelectCompanionActivity for a result. A returned id_card_id then triggers a disconnect and an
 * add request. Deleting goes through a confirm dialog and then a delete request. Every list reply
 * replaces the contents of the shared companions list in place before the adapter is told to
 * redraw.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CompanionResponse;
import com.belronex.lock.presenter.AuthPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.CompanionAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

public class AuthCompanionActivity extends BaseMvpActivity<AuthPresenter> implements IView {

    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.tv_companion_count)
    public TextView mTvCompanionCount;

    /**
     * Taken from the device_id extra, with 0 if the extra is absent; it is sent with every list,
     * add and delete request.
     */
    public long deviceId;
    public String mac;
    public int verifyMode;
    /**
     * Owned by this activity and shared with the adapter, so it is cleared and refilled in place
     * and never replaced.
     */
    public final List<CompanionResponse.DataBean> companions = new ArrayList<>();
    public CompanionAdapter adapter;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_auth_companion;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mac = getIntent().getStringExtra("mac");
        deviceId = getIntent().getLongExtra("device_id", 0);
        verifyMode = getIntent().getIntExtra("verify_mode", 0);
        // Request what 0; the reply is handled in handleEvent case 0.
        presenter.requestCompanionList(me.jessyan.art.mvp.Message.obtain(this, 0, deviceId));

        mIvMenu.setImageResource(R.drawable.ic_add_merchant_manager);
        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setOnClickListener(this::onAddClick);
        // The count view is hidden here, and no other code in this class shows it.
        mTvCompanionCount.setVisibility(View.GONE);

        Drawable drawable = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_transparent_20, null);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        mRv.addItemDecoration(new CustomDividerItemDecoration(this, 0, drawable));
        adapter = new CompanionAdapter(companions, false);
        mRv.setAdapter(adapter);
        // The delete callback passes a position in companions, which onDeleteItem turns into the
        // entry's id.
        adapter.setOnDeleteListener(this::onDeleteItem);
        adapter.setOnAddListener(this::onAddCompanion);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        Logger.d("result code ---> " + resultCode + ", data ---> " + data);
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 0 that carries data leads to an add; a
        // cancelled selection leaves the list unchanged.
        if (requestCode == 0 && resultCode == RESULT_OK && data != null) {
            // A missing extra sends an id of 0 to addCompanion.
            long idCardId = data.getLongExtra("id_card_id", 0);
            presenter.disconnectDevice();
            // The Object[] holds {idCardId, deviceId}; the reply comes back as case 1 with the
            // updated list.
            presenter.addCompanion(me.jessyan.art.mvp.Message.obtain(this, 1, new Object[]{idCardId, deviceId}));
        }
    }

    @Override
    public void onDestroy() {
        // The device is disconnected before the base class tears down the activity.
        presenter.disconnectDevice();
        super.onDestroy();
    }

    @Override
    public void handleEvent(@NonNull me.jessyan.art.mvp.Message message) {
        switch (message.what) {
            // The delete reply refreshes the list but, unlike cases 0 and 1, leaves the menu
            // icon's visibility unchanged.
            case 2:
                List<CompanionResponse.DataBean> companionsData = (List<CompanionResponse.DataBean>) message.obj;
                companions.clear();
                if (companionsData != null && !companionsData.isEmpty()) {
                    companions.addAll(companionsData);
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:
                companionsData = (List<CompanionResponse.DataBean>) message.obj;
                companions.clear();
                if (companionsData != null && !companionsData.isEmpty()) {
                    companions.addAll(companionsData);
                }
                // The add icon is shown only when the list is non-empty, so after an empty reply
                // adding is possible only through the adapter's add callback.
                mIvMenu.setVisibility(!companions.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                ToastUtils2.show("同住人添加成功");
                break;
            case 0:
                companionsData = (List<CompanionResponse.DataBean>) message.obj;
                companions.clear();
                if (companionsData != null && !companionsData.isEmpty()) {
                    companions.addAll(companionsData);
                }
                mIvMenu.setVisibility(!companions.isEmpty() ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public AuthPresenter createPresenter() {
        return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void onAddClick(View v) {
        startSelectCompanion(deviceId);
    }

    private void onDeleteItem(int id) {
        // The position must lie within companions, or get throws.
        CompanionResponse.DataBean data = companions.get(id);
        showDeleteDialog(data.getId());
    }

    private void onAddCompanion() {
        startSelectCompanion(deviceId);
    }

    /**
     * The parameter hides the field of the same name; both callers pass the field. The extras
     * match those this activity was started with.
     */
    public final void startSelectCompanion(long deviceId) {
        startActivityForResult(new Intent(this, SelectCompanionActivity.class)
                .putExtra("device_id", deviceId)
                .putExtra("mac", mac)
                .putExtra("verify_mode", verifyMode), 0);
    }

    public final void showDeleteDialog(long userId) {
        DialogUtils.showTextConfirmDialog(this,
                "是否确定删除该同住人？",
                "取消", "确定",
                getResources().getColor(R.color.colorAccent), view -> onConfirmDelete(userId, view));
    }

    private void onConfirmDelete(long userId, View v) {
        // The long[] holds {userId, deviceId}; the reply arrives as handleEvent case 2.
        me.jessyan.art.mvp.Message message = me.jessyan.art.mvp.Message.obtain(this, 2, new long[]{userId, deviceId});
        presenter.deleteCompanion(message);
    }

}
