/*
 * Lists the visitor access records for one device and lets the user revoke a visitor. Requests go
 * out through the presenter as Messages, and their what code (0 for the history, 1 for a
 * revocation) comes back on handleEvent. handleEvent toasts errors, refills the visitors list, or
 * fetches the history again after a revocation. The adapter holds the same visitors list instance,
 * so each refresh changes it in place and then notifies the adapter.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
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
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.VisitorHistoryResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.VisitorHistoryAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class VisitorHistoryActivity extends BaseMvpActivity<LockPresenter> implements IView {

    /**
     * Final and shared with the adapter; assigning a new list here instead of clearing and
     * refilling would leave the adapter showing stale rows.
     */
    public final List<VisitorHistoryResponse.DataBean> visitors = new ArrayList<>();
    public VisitorHistoryAdapter adapter;
    public long deviceId;
    @BindView(R.id.rv)
    public RecyclerView mRv;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra becomes 0, and that value is still sent to the presenter as the device
        // id.
        deviceId = getIntent().getLongExtra("device_id", 0);
        presenter.visitorHistory(Message.obtain(this, 0, deviceId));
        mRv.setLayoutManager(new LinearLayoutManager(this));
        Drawable dividerY = ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null);
        CustomDividerItemDecoration itemDecoration = new CustomDividerItemDecoration(this, RecyclerView.VERTICAL, dividerY);
        mRv.addItemDecoration(itemDecoration);
        // handleEvent refills visitors in place instead of replacing it, so this adapter keeps the same list
        // and only needs notifyDataSetChanged.
        adapter = new VisitorHistoryAdapter(visitors);
        adapter.setOnQuitClickListener(this::showQuitDialog);
        mRv.setAdapter(adapter);
    }

    /**
     * Asks for confirmation before revoking the visitor at the tapped row; the position is
     * captured now but is only resolved against visitors when the dialog is confirmed.
     */
    private void showQuitDialog(int position) {
        TextView tv = new TextView(this);
        tv.setText("确认终止该访客权限？");
        tv.setTextColor(Color.BLACK);
        tv.setTextSize(16);
        tv.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        DialogUtils.showSimpleDialog(this, tv, (v) -> quitVisitor(position, v));
    }

    /**
     * The position indexes visitors at confirmation time, so it must still be within the list's
     * current size.
     */
    private void quitVisitor(int position, View v) {
        // The reply comes back to handleEvent with what set to 1.
        presenter.quitVisitor(Message.obtain(this, 1, visitors.get(position).getId()));
    }

    @Override
    @SuppressWarnings({"unchecked", "ConstantConditions"})
    public void handleEvent(@NonNull Message msg) {
        // -1：请求出错，0：访客记录，1：已终止访客权限
        switch (msg.what) {
            case -1:
                // A null error object falls back to a no-network message.
                String error = (String) msg.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, error == null ? "暂无网络" : error);
                break;
            case 0:
                List<VisitorHistoryResponse.DataBean> list = (List<VisitorHistoryResponse.DataBean>) msg.obj;
                // Cleared even when the reply is null or empty, so an empty result shows an empty
                // list rather than the previous rows.
                visitors.clear();
                if (list != null && !list.isEmpty()) {
                    visitors.addAll(list);
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:
                ToastUtils2.show("已终止");
                // Fetches again with the same device id, so the updated records arrive through
                // case 0.
                presenter.visitorHistory(Message.obtain(this, 0, deviceId));
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_visitor_history;
    }
}
