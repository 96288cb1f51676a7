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
import c.d.a.d.r;
import app.lock.common.util.ToastUtils2;
import c.o.a.a.c.j_2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.belronex.lock.presenter.RentPresenter;
import com.belronex.lock.widgets.adapter.RentOrderAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import h.a.a.e.f_2;
import h.a.a.f.a_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.mvp.Message;

import app.common.DialogUtil;

/**
 * Lists the rent orders of one device, one page at a time, with pull to refresh and load more.
 */
public class RentHistoryOrderActivity extends BaseMvpActivity<RentPresenter> implements f_2 {

    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    public List<RentOrdersResponse.DataBean> dataList = new ArrayList<>();
    public long deviceId;
    public int page = 1;
    public RentOrderAdapter adapter;

    @Override
    public void f(@Nullable Bundle savedInstanceState) {
        // If the extra is missing, the device id is 0 and is still sent with each request.
        deviceId = getIntent().getLongExtra("device_id", 0L);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        adapter = new RentOrderAdapter(dataList, true);
        mRv.setAdapter(adapter);

        adapter.setOnPhoneClickListener(position -> dialPhoneAt(position));

        mRefreshLayout.Q(this::onRefresh);
        mRefreshLayout.P(this::onLoadMore);

        mRefreshLayout.m();

    }

    private void onRefresh(j_2 refreshLayout) {
        // The page is reset before requesting, because requestOrders reads page for the request.
        page = 1;
        mRefreshLayout.O(false);
        requestOrders(0);
    }

    private void onLoadMore(j_2 refreshLayout) {
        // The page is advanced before the request is sent. A failed request leaves it advanced.
        ++page;
        requestOrders(1);
    }

    private void dialPhoneAt(int position) {
        RentOrdersResponse.DataBean item = dataList.get(position);
        // A null or empty mobile shows no dialog.
        if (!TextUtils.isEmpty(item.getMobile())) {
            showPhoneDialog(item.getMobile());
        }
    }

    @Override
    public int j(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_rent_history_order;
    }

    @Override
    public void p(@NonNull String message) {

    }

    // what: 0 = refreshed first page, 1 = next page loaded, -1 = request failed
    @Override
    public void h(@NonNull Message msg) {
        switch (msg.e) {
            case 0:
                mRefreshLayout.x(true);
                List<RentOrdersResponse.DataBean> data = (List<RentOrdersResponse.DataBean>) msg.j;
                // The list is cleared even when the new page is empty or null, so old rows do not
                // stay on screen.
                dataList.clear();
                if (data != null && !data.isEmpty()) {
                    dataList.addAll(data);
                } else {
                    mRefreshLayout.O(true);
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:
                List<RentOrdersResponse.DataBean> d = (List<RentOrdersResponse.DataBean>) msg.j;
                // A page with fewer than 10 items, or a null page, is treated as the last one. Any
                // non-null items are still appended.
                if (d == null || d.size() < 10) {
                    mRefreshLayout.t();
                    if (d != null) {
                        dataList.addAll(d);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    mRefreshLayout.s(true);
                    dataList.addAll(d);
                    adapter.notifyDataSetChanged();
                }
                break;
            case -1:
                mRefreshLayout.u();
                mRefreshLayout.p();
                // On failure the message carries its text as a String.
                ToastUtils2.showIconToast(R.drawable.ic_close, (String) msg.j);
                break;
        }
    }

    @Nullable
    @Override
    public RentPresenter a() {
        return new RentPresenter(a_2.a(this));
    }

    /**
     * The what value travels with the message, so h knows whether to replace the list or append to
     * it.
     */
    public final void requestOrders(int what) {
        Map<String, String> params = new HashMap<>();
        params.put("token", r.d().i("token"));
        params.put("device_id", String.valueOf(deviceId));
        params.put("page", String.valueOf(page));
        c_4.requestHistoryRentOrders2(Message.p(this, what, params));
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
        DialogUtil.showConfirmDialog(this, dialog,
                "取消", "呼叫",
                getResources().getColor(R.color.colorAccent),
                v -> dialNumber(phone, v));
    }

    private void dialNumber(String phone, View view) {
        // ACTION_DIAL only opens the dialer with the number filled in. It places no call, so no
        // call permission is needed.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }


}
