/*
 * Shows a paged merchant list with pull-to-refresh and load-more, and opens a merchant or the
 * add-merchant screen on tap. onRefresh and onLoadMore ask MainPresenter for a page, tagging the
 * request 0 or 1. handleEvent then replaces or extends merchants, and a page of at least 20 rows
 * keeps load-more on. pageIndex is the last page received and moves forward only when a load-more
 * reply arrives. onResume refreshes automatically while the list is empty.
 */
package com.belronex.lock.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.common.ToastUtils2;
import app.mvp.base.BaseFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddMerchantActivity;
import com.belronex.lock.activity.MerchantActivity;
import com.belronex.lock.model.entity.response.MerchantResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.adapter.MerchantAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class MerchantListFragment extends BaseFragment<MainPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;

    public MerchantAdapter adapter;
    /**
     * Shared with MerchantAdapter, which is built around this list, so changes are shown through
     * notifyDataSetChanged.
     */
    public final List<MerchantResponse.DataBean> merchants = new ArrayList<>();
    /**
     * Last page loaded. It is 0 until the first refresh sets it to 1.
     */
    public int pageIndex;

    @NonNull
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_refresh_loadmore_rv, container, false);
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        adapter = new MerchantAdapter(merchants);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(linearLayoutManager);
        mRv.setAdapter(adapter);
        adapter.setOnItemClickListener((view, viewType, data, position) -> onMerchantItemClick(view, viewType, data, position));

        mRefreshLayout.setOnRefreshListener(this::onRefresh);
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
    }

    private void onMerchantItemClick(View view, int viewType, Object data, int position) {
        // With no merchants, the tapped position is not used and the add-merchant screen opens
        // with select type 0 under request code 0. Otherwise the row's merchant id opens its
        // detail screen under request code 1.
        if (merchants.isEmpty()) {
            Intent intent = new Intent(getActivity(), AddMerchantActivity.class);
            intent.putExtra("select_type", 0);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(getActivity(), MerchantActivity.class);
            intent.putExtra("merchant_id", merchants.get(position).getId());
            startActivityForResult(intent, 1);
        }
    }

    private void onRefresh(RefreshLayout refreshlayout) {
        // Refresh always restarts from page 1. merchants is replaced only when the reply comes
        // back.
        pageIndex = 1;
        mPresenter.getMainMerchantList(Message.obtain(this, 0, pageIndex));
    }

    private void onLoadMore(RefreshLayout refreshlayout) {
        // Requests the next page and advances once it arrives, so the page 1 refresh is followed by pages 2, 3 and so on.
        mPresenter.getMainMerchantList(Message.obtain(this, 1, pageIndex + 1));
    }

    @Override
    public void onResume() {
        super.onResume();

        // Loads on the first resume or after an empty result, so returning from another screen
        // keeps the loaded list.
        if (merchants.isEmpty()) {
            mRefreshLayout.autoRefresh();
        }
    }

    /**
     * Lets other code start the same refresh. autoRefresh shows the header and invokes onRefresh.
     */
    public void autoRefresh() {
        mRefreshLayout.autoRefresh();
    }

    @Override
    public void showMessage(@NonNull String msg) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                mRefreshLayout.finishRefresh();

                // A refresh reply replaces the list even when it is null or empty, which leaves it
                // empty.
                merchants.clear();
                List<MerchantResponse.DataBean> response = (List<MerchantResponse.DataBean>) message.obj;
                if (response != null && !response.isEmpty()) {
                    merchants.addAll(response);
                }
                adapter.notifyDataSetChanged();
                // A page size of 20 is assumed: a full page of 20 keeps load-more on, while 7 rows
                // or null turns it off. For example, a refresh returns 20 and a load-more returns
                // 7, so the list holds 27 and no further page is requested.
                mRefreshLayout.setEnableLoadMore(null != response && response.size() >= 20);
                break;
            case 1:
                mRefreshLayout.finishLoadMore();
                // Advances on every load-more reply, empty or not.
                pageIndex++;

                List<MerchantResponse.DataBean> response1 = (List<MerchantResponse.DataBean>) message.obj;
                if (response1 != null && !response1.isEmpty()) {
                    merchants.addAll(response1);
                }
                adapter.notifyDataSetChanged();
                mRefreshLayout.setEnableLoadMore(null != response1 && response1.size() >= 20);
                break;
            case -1:
                // Either kind of load may be pending, so both indicators are stopped. pageIndex is
                // left unchanged, so a later load-more asks for the same page again.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                String msg = (String) message.obj;
                // Errors without text are silent.
                if (!TextUtils.isEmpty(msg))
                    ToastUtils2.show(msg);
                break;
        }
    }
}
