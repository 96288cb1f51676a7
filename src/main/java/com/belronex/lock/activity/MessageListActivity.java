/*
 * Shows a paged list of messages of one type, chosen by the "type" intent extra. initData()
 * requests the first page with code 0, marks that type read with code 2, and hooks pull-to-refresh
 * and load-more to the presenter. Replies land in handleEvent(), which merges pages through
 * bindMessages() and keeps nextPageUrl for the next load. Tapping a row opens the rent screen or
 * MessageDetailActivity. Accepting from the list, or a RESULT_OK from the detail screen, triggers
 * a refresh.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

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

public class MessageListActivity extends BaseMvpActivity<MainPresenter> implements IView {

    @BindView(R.id.tv_title) public TextView mTvTitle;
    @BindView(R.id.rv) public RecyclerView mRecyclerView;
    @BindView(R.id.refresh) public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.footer) public CommonFooter mFooter;

    /**
     * Created on the first bind and kept afterwards. It stays null until the first page arrives.
     */
    public MessageAdapter adapter;
    /**
     * URL of the next page from the last reply. When it is empty or null, onLoadMore() switches to
     * the no-more-data state instead of requesting a page.
     */
    public String nextPageUrl;
    /**
     * onItemClick and onAgreeClick read rows from this list by adapter position, so its order must
     * match what the adapter shows.
     */
    public final List<MessageResponse.DataBeanX.DataBean> messages = new ArrayList<>();

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // A first load or refresh replaces the list. An empty page turns load-more off. A
                // non-empty page turns it back on and clears the no-more-data flag left by an
                // earlier end of paging.
                MessageResponse.DataBeanX dataX = (MessageResponse.DataBeanX) message.obj;
                bindMessages(dataX.getData(), false);
                nextPageUrl = dataX.getNext_page_url();
                mRefreshLayout.finishRefresh();// 结束刷新
                if (dataX.getData().isEmpty()) {
                    mRefreshLayout.setEnableLoadMore(false);
                } else {
                    mRefreshLayout.setEnableLoadMore(true);
                    mRefreshLayout.setNoMoreData(false);
                }
                break;
            case 1:
                MessageResponse.DataBeanX dataX2 = (MessageResponse.DataBeanX) message.obj;
                // A load-more page is appended. nextPageUrl moves on, so the next onLoadMore()
                // either fetches that page or ends paging when it is empty.
                bindMessages(dataX2.getData(), true);
                nextPageUrl = dataX2.getNext_page_url();
                mRefreshLayout.finishLoadMore(); // 结束加载
                break;
            case 3:
                // Code 3 comes from onAgreeClick. Here the reply only triggers autoRefresh() on the layout
                // and binds no data.
                mRefreshLayout.autoRefresh();
                break;
            case -1:
                mRefreshLayout.finishRefresh();// 结束刷新
                mRefreshLayout.finishLoadMore(); // 结束加载
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    private void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        // Example: after a reply whose next_page_url is empty, the footer switches to the
        // no-more-data text set in initData() and no request is sent.
        if (TextUtils.isEmpty(nextPageUrl)) {
            mRefreshLayout.finishLoadMoreWithNoMoreData();
        } else {
            presenter.loadMoreMessages(Message.obtain(this, 1, nextPageUrl));
        }
    }

    private void onRefresh(int type, @NonNull RefreshLayout refreshLayout) {
        // Uses code 0 like the first load, so handleEvent() handles it the same way. The only difference is
        // FALSE instead of TRUE.
        presenter.getMessages(Message.obtain(this, 0, new Object[]{type, Boolean.FALSE}));
    }

    private void onItemClick(@NonNull View view, int viewType, @Nullable Object data, int position) {
        // Type 22 opens RenterMessageActivity with the associated id as "order_id" and expects no
        // result. Every other type opens MessageDetailActivity for a result, so answering a
        // request there refreshes this list.
        MessageResponse.DataBeanX.DataBean dataBean = messages.get(position);
        if (dataBean.getType() == 22) {
            // 房租
            Intent intent = new Intent(this, RenterMessageActivity.class);
            intent.putExtra("order_id", dataBean.getAssociated_id());
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, MessageDetailActivity.class);
            intent.putExtra("message_id", dataBean.getId());
            startActivityForResult(intent, 0);
        }

    }

    private void onAgreeClick(int position) {
        MessageResponse.DataBeanX.DataBean dataBean = messages.get(position);
        // Only status 2 is answered from the list. Type 15 goes to confirmManager, and every other
        // type goes to confirmMerchantManager.
        if (dataBean.getStatus() == 2) {
            if (dataBean.getType() == 15) {
                presenter.confirmManager(Message.obtain(this, 3, dataBean.getAssociated_id()));
            } else {
                presenter.confirmMerchantManager(Message.obtain(this, 3, dataBean.getAssociated_id()));
            }
        }
    }


    @Override
    @Nullable
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Defaults to 1 when no type extra is given. onResume() reads it again with the same
        // default to set the title.
        int type = getIntent().getIntExtra("type", 1);
        mFooter.setNoMoreDataText("显示最近三个月消息");
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        presenter.getMessages(Message.obtain(this, 0, new Object[]{type, Boolean.TRUE}));
        mRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mRefreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(type, refreshLayout));
        // Code 2 has no case in handleEvent(), so a reply with that code leaves the screen
        // unchanged.
        presenter.markAllRead(Message.obtain(this, 2, type));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_message_list;
    }

    /**
     * With loadMore false the list is cleared first; with true the page is appended. Listeners are
     * set only after a non-empty bind, so an empty first result leaves the adapter without click
     * handlers until data arrives.
     */
    public final void bindMessages(List<MessageResponse.DataBeanX.DataBean> dataBeans, boolean loadMore) {
        if (!loadMore) {
            messages.clear();
        }
        messages.addAll(dataBeans);
        if (adapter == null) {
            adapter = new MessageAdapter(messages);
            mRecyclerView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
        if (!messages.isEmpty()) {
            adapter.setOnItemClickListener(this::onItemClick);
            adapter.setOnAgreeClickListener(this::onAgreeClick);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so any child that returns RESULT_OK triggers autoRefresh().
        if (resultCode == RESULT_OK) {
            mRefreshLayout.autoRefresh();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        int type = getIntent().getIntExtra("type", 1);
        // Only types 1 to 4 set a title. Any other value leaves the title text as it was.
        switch (type) {
            case 1:
                mTvTitle.setText("门锁消息");
                break;
            case 3:
                mTvTitle.setText("系统消息");
                break;
            case 2:
                mTvTitle.setText("报警消息");
                break;
            case 4:
                mTvTitle.setText("问题消息");
                break;
        }
    }
}
