/*
 * Shows one device's unlock-reminder keys in a list and lets the user add or delete them. Each
 * server call goes through LockPresenter with a Message whose what is a MessageWhat code and whose
 * obj carries the device or key id. The reply comes back into handleEvent, which branches on the
 * same code. The remindKeys list is the same instance the adapter displays, so it is changed in
 * place and the adapter is then notified. A delete takes two steps: the tapped position is stored
 * in the position field, and the later MSG_DELETE reply removes that entry.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RemindKeyListResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.RemindKeyAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class UnlockRemindActivity extends BaseMvpActivity<LockPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;

    @BindView(R.id.tv_add)
    public TextView mTvAdd;

    @BindView(R.id.stub_empty)
    public ViewStub mStubEmpty;

    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    /**
     * Read from the "device_id" extra in initData; it is 0 when the extra is absent.
     */
    public long deviceId;
    public RemindKeyAdapter adapter;
    /**
     * Handed to the adapter as its data, so it must be cleared and refilled rather than replaced.
     */
    public List<RemindKeyListResponse.DataBean> remindKeys = new ArrayList<>();

    /**
     * Codes used as Message.what both when asking the presenter and when handleEvent sorts the
     * replies; MSG_NO_NETWORK is handled here but never sent from this class.
     */
    interface MessageWhat{
        int MSG_NO_NETWORK = -1;
        int MSG_LIST = 0;
        int MSG_VALIDATE = 1;
        int MSG_DELETE = 2;
    }

    /**
     * Leaves delete mode first, which puts the manage label back and shows add. It then asks the
     * presenter to validate keys for this device, and the reply arrives as MSG_VALIDATE.
     */
    private void onAddClick(View v) {
        if (adapter != null) {
            adapter.showDelete(false);
            mTvMenu.setText("管理");
            mTvAdd.setVisibility(View.VISIBLE);
        }
        presenter.validateKey(Message.obtain(this, MessageWhat.MSG_VALIDATE, deviceId));
    }

    /**
     * Toggles delete mode. When it turns on, the label reads done and the add button is hidden;
     * when it turns off, the label reads manage and add is shown. Nothing happens before the first
     * list reply has created the adapter.
     */
    private void onMenuClick(View v) {
        if (adapter != null) {
            adapter.showDelete(!adapter.isDeleteShowing());
            mTvMenu.setText(adapter.isDeleteShowing() ? "完成" : "管理");
            mTvAdd.setVisibility(adapter.isDeleteShowing() ? View.GONE : View.VISIBLE);
        }
    }

    // position of the item waiting for delete confirmation
    public int position;
    /**
     * Stores the position because the MSG_DELETE branch of handleEvent removes the row by this
     * field, not by anything in the reply.
     */
    private void onDeleteClick(int position) {
        this.position = position;
        showDeleteConfirm(position);
    }

    /**
     * Sends the id of the key at position for deletion; its reply comes back as MSG_DELETE.
     */
    private void deleteKey(int position, View v) {
        RemindKeyListResponse.DataBean dataBean = remindKeys.get(position);
        presenter.deleteRemindKey(Message.obtain(this, MessageWhat.MSG_DELETE, dataBean.getId()));
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        // Shows the empty view before the list loads; updateRemindKeys hides it again once keys
        // arrive.
        showEmptyView();
        deviceId = getIntent().getLongExtra("device_id", 0);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        CustomDividerItemDecoration dividerItemDecoration = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL,
                ResourcesCompat.getDrawable(getResources(), R.drawable.divider_line, null));
        mRecyclerView.addItemDecoration(dividerItemDecoration);
        // Its reply fills the list through the MSG_LIST branch of handleEvent.
        presenter.remindKeyList(Message.obtain(this, MessageWhat.MSG_LIST, deviceId));
        mTvAdd.setOnClickListener(v -> onAddClick(v));
        mTvMenu.setText("管理");
        mTvMenu.setOnClickListener(v -> onMenuClick(v));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case MessageWhat.MSG_NO_NETWORK:
                ToastUtils2.showWithIcon(R.drawable.ic_close ,"暂无网络");
                break;
            case MessageWhat.MSG_LIST:
                // A null or empty list is allowed here and leads to the empty view.
                List<RemindKeyListResponse.DataBean> result = (List<RemindKeyListResponse.DataBean>) message.obj;
                updateRemindKeys(result);
                break;
            case MessageWhat.MSG_VALIDATE:
                // The obj is a list of keys that can still be added. A null or empty list shows an
                // explanatory dialog; otherwise the list is passed to AddRemindKeyActivity.
                ArrayList<?> keys = (ArrayList<?>) message.obj;
                if (keys == null || keys.isEmpty()) {
                    TextView tv = new TextView(this);
                    tv.setText("无可添加指纹，如需使用，请先添加新指纹");
                    tv.setTextColor(Color.BLACK);
                    tv.setGravity(Gravity.CENTER);
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                    FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    lp.gravity = Gravity.CENTER;
                    lp.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
                    tv.setLayoutParams(lp);
                    tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
                    tv.setIncludeFontPadding(false);
                    DialogUtils.showMessageDialog(this, tv, "好的", getResources().getColor(R.color.colorAccent));

                } else {
                    Intent intent = new Intent(this, AddRemindKeyActivity.class);
                    intent.putExtra("device_id", deviceId);
                    intent.putExtra("keys", keys);
                    // Request code 0 is matched in onActivityResult to reload the list after a
                    // successful add.
                    startActivityForResult(intent, 0);
                }
                break;
            case MessageWhat.MSG_DELETE:
                // Removes by the position stored in onDeleteClick, so the list must not change
                // between the confirm dialog and this reply.
                remindKeys.remove(position);
                adapter.notifyDataSetChanged();
                // When the last key is gone, delete mode is reset and the menu is hidden, matching
                // the state of an empty first load.
                if (remindKeys.isEmpty()) {
                    showEmptyView();
                    mTvMenu.setText("管理");
                    adapter.showDelete(false);
                    mTvMenu.setVisibility(View.GONE);
                    mTvAdd.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 0 triggers a reload; a cancelled add leaves the list as it
        // is.
        if (resultCode == RESULT_OK && requestCode == 0) {
            presenter.remindKeyList(Message.obtain(this, MessageWhat.MSG_LIST, deviceId));
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_unlock_remind;
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Replaces the list contents with result. The adapter is built on the first call only, with
     * its delete callback wired to onDeleteClick; later calls just notify it. For example, a first
     * call with three keys creates the adapter and shows the menu. A later call with null clears
     * the list, shows the empty view, hides the menu and notifies the adapter.
     */
    public final void updateRemindKeys(List<RemindKeyListResponse.DataBean> result) {
        remindKeys.clear();
        if (result == null || result.isEmpty()) {
            showEmptyView();
            mTvMenu.setVisibility(View.GONE);
        } else {
            remindKeys.addAll(result);
            mStubEmpty.setVisibility(View.GONE);
            mTvMenu.setVisibility(View.VISIBLE);
        }
        if (adapter == null) {
            adapter = new RemindKeyAdapter(remindKeys);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnDeleteClickListener(position -> onDeleteClick(position));
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    public final void showDeleteConfirm(int position) {
        TextView tv = new TextView(this);
        tv.setText("删除后，将不再推送该指纹发生的开锁提醒");
        tv.setTextColor(Color.BLACK);
        tv.setGravity(Gravity.CENTER);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.setMargins(SizeUtils.dp2px(20), 0, SizeUtils.dp2px(20), 0);
        tv.setLayoutParams(lp);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        // The confirm button deletes the key at the position captured here.
        DialogUtils.showTitledDialog(this, tv, "是否确定删除", getResources().getColor(R.color.colorAccent), v -> deleteKey(position, v), true);
    }

    /**
     * The first call inflates the stub and wires the add button inside the inflated layout to
     * onEmptyAddClick. Later calls land in the catch and only make the stub visible again.
     */
    public final void showEmptyView() {
        try {
            View v = mStubEmpty.inflate();
            View tvAdd = v.findViewById(R.id.tv_add);
            tvAdd.setOnClickListener(v1 -> onEmptyAddClick(v1));
        } catch (Exception e) {
            // the stub was already inflated
            mStubEmpty.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sends the same validate request as onAddClick but leaves delete mode untouched.
     */
    private void onEmptyAddClick(View v) {
        presenter.validateKey(Message.obtain(this, MessageWhat.MSG_VALIDATE, deviceId));
    }

    /**
     * Text messages from the presenter are not shown on this screen.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }
}
