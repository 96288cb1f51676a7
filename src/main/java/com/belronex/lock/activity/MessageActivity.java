/*
 * Shows the user's messages in a pull-to-refresh list with paged loading. initData asks the
 * presenter for the first page, and replies come back through handleEvent. Case 0 replaces the
 * list, case 1 appends the page fetched from nextPageUrl, and -1 stops the spinners and shows
 * either a no-network view or a toast. Each reply's next-page URL is kept, and an empty one ends
 * load-more. Tapping a row opens MessageDetailActivity for that message.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MessageResponse;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.widgets.CommonFooter;
import com.belronex.lock.widgets.adapter.MessageAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class MessageActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.no_network)
    public ViewStub mViewStubNoNetwork;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.footer)
    public CommonFooter mFooter;
    // 分页API
    public String nextPageUrl;

    public MessageAdapter messageAdapter;
    /**
     * The one list the adapter wraps. It is cleared and refilled in place and never replaced.
     */
    public List<MessageResponse.DataBeanX.DataBean> messages = new ArrayList<>();

    private void onLoadMore(RefreshLayout refreshLayout) {
        // With no further URL, the footer switches to its no-more-data text instead of sending a
        // request.
        if (TextUtils.isEmpty(nextPageUrl)) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            // The answer arrives in handleEvent under case 1 and is appended.
            presenter.loadMoreMessages(Message.obtain(this, 1, nextPageUrl));
        }
    }

    private void onRefresh(RefreshLayout refreshLayout) {
        // Same request as the first load, except the second element is false; the first load and
        // retry pass true.
        presenter.getMessages(Message.obtain(this, 0, new Object[]{0, false}));
    }

    private void onMessageClick(android.view.View view, int type, java.lang.Object data, int position) {
        // position indexes messages directly, which holds because the adapter was built on this
        // list.
        final MessageResponse.DataBeanX.DataBean dataBean = messages.get(position);

        final Intent intent = new Intent(this, MessageDetailActivity.class);
        intent.putExtra("message_id", dataBean.getId());
        // Type 0 gets the battery-level title; every other type gets the generic detail title.
        intent.putExtra("title", dataBean.getType() == 0 ? "电量" : "消息详情");
        startActivity(intent);
    }

    private void onRetryClick(android.view.View view) {
        presenter.getMessages(Message.obtain(this, 0, new Object[]{0, true}));
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_message;
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Hiding the stub clears the no-network view once data arrives. Before inflation
                // this has no visible effect.
                mViewStubNoNetwork.setVisibility(View.GONE);
                final MessageResponse.DataBeanX dataBean = (MessageResponse.DataBeanX) message.obj;
                showMessages(dataBean.getData(), false);
                nextPageUrl = dataBean.getNext_page_url();
                mRefreshLayout.finishRefresh();
                // An empty first page disables load-more. Otherwise load-more is re-enabled and
                // the no-more flag, which an earlier last page may have set, is reset.
                if (dataBean.getData().isEmpty()) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                    mRefreshLayout.setNoMoreData(false);
                }
                break;
            case 1:
                mViewStubNoNetwork.setVisibility(View.GONE);
                final MessageResponse.DataBeanX dataBeanX = (MessageResponse.DataBeanX) message.obj;
                showMessages(dataBeanX.getData(), true);
                nextPageUrl = dataBeanX.getNext_page_url();
                mRefreshLayout.finishLoadMore();
                break;
            case -1:
                // Both are stopped because the failed request may have been either a refresh or a
                // load-more.
                mRefreshLayout.finishRefresh();
                mRefreshLayout.finishLoadMore();
                // The full-screen view only replaces an empty list; when data is already shown, a
                // toast is used instead.
                if (messages.isEmpty()) {
                    showNoNetwork();
                } else {
                    ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                }
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The footer text says only the last three months are shown; it appears once paging runs
        // out.
        mFooter.setNoMoreDataText("显示最近三个月消息");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter.getMessages(Message.obtain(this, 0, new Object[]{0, true}));
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
    }

    /**
     * 设置消息列表
     */
    public final void showMessages(List<MessageResponse.DataBeanX.DataBean> dataBeans, boolean append) {
        // Replace mode clears first; either way the adapter keeps the same list object.
        if (!append) {
            messages.clear();
        }

        messages.addAll(dataBeans);

        if (messageAdapter == null) {
            messageAdapter = new MessageAdapter(messages);
            mRecyclerView.setAdapter(messageAdapter);
            messageAdapter.setOnItemClickListener((v, viewType, data, position) -> onMessageClick(v, viewType, data, position));
        } else {
            messageAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置无网络
     */
    public final void showNoNetwork() {
        try {
            // A ViewStub inflates only once and a second call throws. The catch then makes the
            // already inflated view visible again, and the retry listener set the first time stays
            // attached.
            final View view = mViewStubNoNetwork.inflate();
            final View tvRefresh = view.findViewById(R.id.tv_refresh);
            tvRefresh.setOnClickListener(v -> onRetryClick(v));
        } catch (Exception e) {
            mViewStubNoNetwork.setVisibility(View.VISIBLE);
        }
    }
}
