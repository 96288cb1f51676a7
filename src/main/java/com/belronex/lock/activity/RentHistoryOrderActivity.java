/*
 * Shows a device's rent order history as a paged list with pull-to-refresh and load-more, and lets
 * the user dial the phone number on an order. initData reads the device id, wires the list and the
 * refresh layout, then triggers the first refresh. Refresh and load-more both go through
 * requestOrders, which sends the current page and a what code to the presenter. handleEvent
 * receives the reply under the same code and replaces or extends dataList, the list the adapter
 * shows. page is the shared state: refresh resets it to 1, load-more raises it before sending, and
 * a failure lowers it again.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import com.blankj.utilcode.util.SPUtils;
import app.common.ToastUtils2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.belronex.lock.widgets.adapter.RentOrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

import app.common.DialogUtils;

public class RentHistoryOrderActivity extends BaseMvpActivity<RentPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    /**
     * The adapter holds this same list, so it is always changed in place and followed by
     * notifyDataSetChanged, never reassigned.
     */
    public List<RentOrdersResponse.DataBean> dataList = new ArrayList<>();
    public long deviceId;
    public int page = 1;
    public RentOrderAdapter adapter;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Falls back to 0 when the intent carries no device id.
        deviceId = getIntent().getLongExtra("device_id", 0L);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        adapter = new RentOrderAdapter(dataList, true);
        mRv.setAdapter(adapter);

        // The position indexes dataList, the list the adapter was built with.
        adapter.setOnPhoneClickListener(position -> dialPhoneAt(position));

        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);

        // Triggers onRefresh through the listener above, so page 1 loads without a pull from the
        // user.
        mRefreshLayout.autoRefresh();

    }

    private void onRefresh(RefreshLayout refreshLayout) {
        page = 1;
        // Clears a no-more-data flag left by an earlier short or empty page; otherwise load-more
        // would stay disabled after refreshing.
        mRefreshLayout.setNoMoreData(false);
        requestOrders(0);
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // The page is advanced before the request is sent. A failed request steps it back.
        ++page;
        requestOrders(1);
    }

    private void dialPhoneAt(int position) {
        RentOrdersResponse.DataBean item = dataList.get(position);
        // Orders with no mobile number open no dialog.
        if (!TextUtils.isEmpty(item.getMobile())) {
            showPhoneDialog(item.getMobile());
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_history_order;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    // what: 0 = refreshed first page, 1 = next page loaded, -1 = request failed
    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                mRefreshLayout.finishRefresh(true);
                List<RentOrdersResponse.DataBean> data = (List<RentOrdersResponse.DataBean>) msg.obj;
                // A refresh replaces the whole list instead of appending to it.
                dataList.clear();
                if (data != null && !data.isEmpty()) {
                    dataList.addAll(data);
                } else {
                    // An empty first page marks the list as complete, so load-more is not offered.
                    mRefreshLayout.setNoMoreData(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:
                List<RentOrdersResponse.DataBean> d = (List<RentOrdersResponse.DataBean>) msg.obj;
                // A page of fewer than 10 items is taken as the last one: 7 items are appended and
                // load-more ends. A full page of 10 allows another request, and if that request
                // returns nothing, the list ends there.
                if (d == null || d.size() < 10) {
                    mRefreshLayout.finishLoadMoreWithNoMoreData();
                    if (d != null) {
                        dataList.addAll(d);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    mRefreshLayout.finishLoadMore(true);
                    dataList.addAll(d);
                    adapter.notifyDataSetChanged();
                }
                break;
            case -1:
                // Both are finished because the failed request may have come from either a refresh
                // or a load-more.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // For example, a load-more moves page from 2 to 3 and fails; page goes back to 2,
                // so the next attempt asks for page 3 again. The guard keeps page at 1 after a
                // failed refresh.
                if (page > 1) {
                    --page;
                }
                // On failure msg.obj carries the error text rather than a list.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) msg.obj);
                break;
        }
    }

    @Nullable
    @Override
    public RentPresenter createPresenter() {
        return new RentPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * The what value travels with the message, so handleEvent knows whether to replace the list or append to
     * it.
     */
    public final void requestOrders(int what) {
        Map<String, String> params = new HashMap<>();
        params.put("token", SPUtils.getInstance().getString("token"));
        params.put("device_id", String.valueOf(deviceId));
        params.put("page", String.valueOf(page));
        // The message carries this view, the what code and the params, so the reply reaches
        // handleEvent under the same code.
        presenter.requestHistoryRentOrders(Message.obtain(this, what, params));
    }

    public final void showPhoneDialog(String phone) {
        TextView dialog = new TextView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setLayoutParams(params);
        dialog.setTextSize(20);
        dialog.setTextColor(Color.BLACK);
        dialog.setTypeface(ResourcesCompat.getFont(this, R.font.bebas));
        dialog.setGravity(Gravity.CENTER);
        // shown as xxx-xxxx-xxxx
        dialog.setText(phone.substring(0, 3) + "-" + phone.substring(3, 7) + "-" + phone.substring(7));
        // Only the confirm button's callback dials the number; the other button just closes the
        // dialog.
        DialogUtils.showConfirmDialog(this, dialog,
                "取消", "呼叫",
                getResources().getColor(R.color.colorAccent),
                v -> dialNumber(phone, v));
    }

    private void dialNumber(String phone, View view) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
