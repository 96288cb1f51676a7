/*
 * Shows the user's merchants so one can be picked, with the merchant given by the
 * selected_merchant extra shown as checked. A tap returns that merchant's name and id with
 * RESULT_OK and closes the screen. The add button and a row's edit action both open
 * EditMerchantActivity, under request codes 0 and 1. An OK result from either reloads the list
 * through LockPresenter, and the reply arrives in handleEvent. CustomAdapt makes the screen scale
 * by height against a 667 dp design size.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantlListResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.adapter.MerchantListAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;
import me.jessyan.autosize.internal.CustomAdapt;

public class SelectMerchantActivity extends BaseMvpActivity<LockPresenter> implements IView, CustomAdapt {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    /**
     * Defaults to -1 when the extra is absent, so a row is then checked only if its id equals -1.
     */
    public long selectedMerchantId;
    public List<MerchantlListResponse.DataBean> merchants = new ArrayList<>();
    public MerchantListAdapter adapter;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_select_merchant;
    }

    @Override
    public void initData(@Nullable Bundle state) {
        View toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(0xFFF2F6FD); // 242 246 253

        selectedMerchantId = getIntent().getLongExtra("selected_merchant", -1);
        mRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MerchantListAdapter(merchants);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener(this::onMerchantClick);
        adapter.setOnEditClickListener(this::onEditMerchant);
        // The reply comes back to handleEvent under what 0, and failures come back under -1.
        presenter.loadMerchantList(Message.obtain(this, 0));
    }

    @OnClick(R.id.btn_add)
    public void onViewClick(View v) {
        Intent intent = new Intent(this, EditMerchantActivity.class);
        startActivityForResult(intent, 0);
    }

    /**
     * Only the fourth argument, the item position, is used to find the merchant.
     */
    private void onMerchantClick(View v, int p, Object h, int i) {
        MerchantlListResponse.DataBean bean = merchants.get(i);
        String merchantName = bean.getName();
        long merchantId = bean.getId();
        Intent intent = new Intent();
        intent.putExtra("merchant_name", merchantName);
        intent.putExtra("merchant_id", merchantId);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void onEditMerchant(int i) {
        long id = merchants.get(i).getId();
        Intent intent = new Intent(this, EditMerchantActivity.class);
        intent.putExtra("merchant_id", id);
        startActivityForResult(intent, 1);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // message.obj must be a non-null list here; a null would fail in the loop below.
                List<MerchantlListResponse.DataBean> data = (List<MerchantlListResponse.DataBean>) message.obj;
                for (MerchantlListResponse.DataBean bean : data) {
                    // The checked flag is set on the beans before they are copied, so the adapter
                    // sees it when it rebinds.
                    if (bean.getId() == selectedMerchantId) {
                        bean.setChecked(true);
                    }
                }
                // The list is cleared and refilled in place because the adapter holds this same
                // instance.
                merchants.clear();
                if (!data.isEmpty()) {
                    merchants.addAll(data);
                }
                adapter.notifyDataSetChanged();
                break;
            case -1:
                // Every failure shows the same no-network text, whatever message.obj holds.
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String state) {
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled add or edit screens leave the current list as it is. OK results refetch it,
        // which also reapplies the checked mark.
        switch (requestCode) {
            case 0:
            case 1:
                if (resultCode == RESULT_OK) {
                    presenter.loadMerchantList(Message.obtain(this, 0));
                }
                break;
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes AutoSize adapt to screen height, using the 667 dp from getSizeInDp
        // as the design height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 667;
    }
}
