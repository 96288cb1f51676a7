/*
 * Shows the user's cloud keys in a swipeable list where rows are selected by tapping and deleted
 * by swiping, and the selected keys can be shared to a phone-numbered account or to a device. The
 * presenter is asked for an overview on every resume and after an OK result from a child screen.
 * Its replies come back through handleEvent, keyed by Message.what: 0 is the overview, 1 is the
 * list after a delete, 2 is a finished share and -1 is error text. The keys list is the shared
 * state: the adapter draws it by reference, selection flags live on its items, and delete and
 * share read from it by position or by flag.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import butterknife.BindView;
import butterknife.OnClick;

import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.yanzhenjie.recyclerview.SwipeMenuBridge;
import com.yanzhenjie.recyclerview.SwipeMenu;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.model.entity.response.CloudKeyResponse;
import com.belronex.lock.model.entity.response.MixResponse;
import com.belronex.lock.presenter.CloudKeyPresenter;
import com.belronex.lock.widgets.adapter.CloudKeyAdapter;
import com.yanzhenjie.recyclerview.SwipeMenuItem;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class CloudKeyActivity extends BaseMvpActivity<CloudKeyPresenter> implements IView {


    @BindView(R.id.rv)
    public SwipeRecyclerView mRv;
    @BindView(R.id.tv_sync_cloud_key)
    public TextView mTvSyncCloudKey;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;

    public CloudKeyAdapter adapter;
    /**
     * The adapter is built over this exact list in initData, so it is only ever changed in place
     * with clear and addAll; assigning a new list would leave the adapter drawing the old one.
     */
    public final List<CloudKeyResponse.DataBean> keys = new ArrayList<>();

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvMenu.setText("分享");
        mTvMenu.setVisibility(View.VISIBLE);
        // The toolbar's right-hand text view is reused as the share action, which opens the share
        // sheet only when at least one key is selected.
        mTvMenu.setOnClickListener(this::onShareClick);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(layoutManager);
        DefaultItemDecoration dividerDecoration = new DefaultItemDecoration(0xffe0e0e0);
        mRv.addItemDecoration(dividerDecoration);
        // The adapter receives the keys list itself, so later changes to keys only need a
        // notifyDataSetChanged to show.
        adapter = new CloudKeyAdapter(keys);
        mRv.setOnItemMenuClickListener(this::onMenuItemClick);
        mRv.setSwipeMenuCreator(this::createSwipeMenu);
        mRv.setAdapter(adapter);

        mTvSyncCloudKey.setOnClickListener(this::onSyncClick);
    }


    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                // For what 0, msg.obj pairs two results: T1 holds the key list and T2 holds the
                // device list; the sync button is visible only when T2 carries at least one
                // device.
                MixResponse mix = (MixResponse) msg.obj;
                CloudKeyDeviceResponse deviceResponse = (CloudKeyDeviceResponse) mix.getT2();
                if (deviceResponse.getData() != null && !deviceResponse.getData().isEmpty()) {
                    mTvSyncCloudKey.setVisibility(View.VISIBLE);
                } else {
                    mTvSyncCloudKey.setVisibility(View.GONE);
                }
                // Clearing first means a null or empty T1 leaves an empty list instead of the
                // previous keys.
                keys.clear();
                CloudKeyResponse cloudKeyResponse = (CloudKeyResponse) mix.getT1();
                if (cloudKeyResponse != null && cloudKeyResponse.getData() != null && !cloudKeyResponse.getData().isEmpty()) {
                    keys.addAll(cloudKeyResponse.getData());
                }
                adapter.notifyDataSetChanged();
                // The tap-to-select listener is attached only when a load returns keys; an empty
                // load attaches none, and any later non-empty load attaches it.
                if (!keys.isEmpty()) {
                    adapter.setOnItemClickListener(this::toggleItemSelected);
                }
                break;
            case -1:
                ToastUtils2.show((String) msg.obj);
                break;
            case 2:
                ToastUtils2.show("分享成功");
                break;
            case 1:
                // For what 1, msg.obj is the list that remains after the delete, and it replaces
                // the contents wholesale; null counts as empty.
                List<CloudKeyResponse.DataBean> deleteKeyList = (List<CloudKeyResponse.DataBean>) msg.obj;
                keys.clear();
                if (deleteKeyList != null && !deleteKeyList.isEmpty()) {
                    keys.addAll(deleteKeyList);
                }
                adapter.notifyDataSetChanged();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result reloads the overview, because only the add screen is started for a result
        // and requestCode is not checked.
        if (resultCode == RESULT_OK) {
            presenter.loadCloudKeyOverview(Message.obtain(this, 0));
        }
    }


    @OnClick({R.id.tv_add})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_add) {
            startActivityForResult(new Intent(this, AddCloudKeyActivity.class), 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the list after the sync and share-to-device screens,
        // which are started without a result, and selection flags come back as the fresh items
        // carry them.
        presenter.loadCloudKeyOverview(Message.obtain(this, 0));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    /**
     * Adds a single red 60dp delete item to the right-hand menu when the adapter reports type 1
     * for the given value; any other type gets no swipe menu.
     */
    private void createSwipeMenu(SwipeMenu swipeLeftMenu, SwipeMenu swipeRightMenu, int viewType) {
        if (adapter.getItemViewType(viewType) == 1) {
            SwipeMenuItem deleteItem = new SwipeMenuItem(this);
            deleteItem.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setWidth(SizeUtils.dp2px(60.0F));
            deleteItem.setTextColor(ViewGroup.LayoutParams.MATCH_PARENT);
            deleteItem.setText("删除");
            deleteItem.setBackgroundColor(Color.RED);
            swipeRightMenu.addMenuItem(deleteItem);
        }

    }

    @Override
    @Nullable
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void onShareClick(View view) {
        // Selected keys are gathered in list order; with none selected the user gets a toast and
        // no dialog opens.
        ArrayList<CloudKeyResponse.DataBean> selectedKeys = new ArrayList<>();
        for (CloudKeyResponse.DataBean key : keys) {
            if (key.isSelected()) {
                selectedKeys.add(key);
            }
        }
        if (selectedKeys.isEmpty()) {
            ToastUtils2.show("请选择钥匙");
            return;
        }
        showShareDialog(selectedKeys);

    }

    private void onMenuItemClick(SwipeMenuBridge menuBridge, int adapterPosition) {
        // The menu is closed before the confirm dialog so the row is back in place whether or not
        // the user confirms.
        menuBridge.closeMenu();
        showDeleteDialog(adapterPosition);
    }


    public final void showDeleteDialog(int adapterPosition) {
        DialogUtils.showTextConfirmDialog(this, "确认删除该云钥匙",
                "取消", "确认", ResourcesCompat.getColor(getResources(), R.color.colorAccent, null), view -> deleteKey(adapterPosition, view));
    }

    private void deleteKey(int postion, View view) {
        // The key is looked up by position when the user confirms, and its id goes out with what
        // 1, so the presenter's reply lands in handleEvent case 1.
        CloudKeyResponse.DataBean cloudKeyResponse = keys.get(postion);
        presenter.deleteCloudKey(Message.obtain(this, 1, cloudKeyResponse.getId()));
    }

    public final void showShareDialog(ArrayList<CloudKeyResponse.DataBean> selectedKeys) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_share_cloud_fingerprint, null);
        // The sheet cannot be cancelled, so only its cancel, account or device buttons close it.
        AlertDialog alertDialog = new AlertDialog.Builder(this).setCancelable(false).setView(contentView).create();
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Gravity and full width are set on the window after show, which pins the dialog to the
        // bottom edge across the whole screen.
        WindowManager.LayoutParams params = alertDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(params);
        }
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> alertDialog.dismiss());
        contentView.findViewById(R.id.tv_account).setOnClickListener(v -> onShareToAccountClick(alertDialog, selectedKeys, v));
        contentView.findViewById(R.id.tv_device).setOnClickListener(v -> onShareToDeviceClick(alertDialog, selectedKeys, v));

    }


    private void onSyncClick(View view) {
        startActivity(new Intent(this, SyncCloudKeyDeviceActivity.class));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_cloud_key;
    }


    private void toggleItemSelected(View view, int viewType, Object o, int position) {
        // Position indexes keys directly; the whole list is redrawn after the flag flips.
        keys.get(position).setSelected(!keys.get(position).isSelected());
        adapter.notifyDataSetChanged();
    }


    private void onShareToAccountClick(AlertDialog alertDialog, ArrayList<CloudKeyResponse.DataBean> selectedKeys, View v) {
        alertDialog.dismiss();
        showPhoneShareDialog(selectedKeys);
    }

    public final void showPhoneShareDialog(ArrayList<CloudKeyResponse.DataBean> selectedKeys) {
        EditText editText = new EditText(CloudKeyActivity.this);
        editText.setBackgroundResource(R.drawable.et_custom_bg);
        editText.setHint("请输入手机号");
        editText.setTextSize(16);
        editText.setMaxLines(1);
        // Input is limited to one line of 11 characters, the length the phone check in
        // shareToPhone expects.
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        editText.setPadding(
                SizeUtils.dp2px(5.0F), SizeUtils.dp2px(8.0F), SizeUtils.dp2px(5.0F), SizeUtils.dp2px(8.0F));
        editText.setTextColor(Color.BLACK);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayoutParams.setMargins(SizeUtils.dp2px(16.0F), 0, SizeUtils.dp2px(16.0F), 0);
        editText.setLayoutParams(frameLayoutParams);

        DialogUtils.showTitledConfirmDialogDefault(this, editText, "分享云钥匙给以下账号",
                v -> shareToPhone(editText, selectedKeys, v));
    }

    private void shareToPhone(EditText editText, ArrayList<CloudKeyResponse.DataBean> selectedKeys, View v) {
        // An invalid number shows a toast and leaves the dialog path without sending anything.
        String phone = editText.getText().toString().trim();
        if (!LocationUtils.isPhoneNumber(phone)) {
            ToastUtils2.show("手机号码不正确");
            return;
        }
        // keyIds runs parallel to selectedKeys, so keys with ids 5 and 9 give [5, 9]; it is sent
        // as Object[]{phone, keyIds} with what 2, whose reply shows the success toast.
        long[] keyIds = new long[selectedKeys.size()];
        for (int i = 0; i < selectedKeys.size(); i++) {
            keyIds[i] = selectedKeys.get(i).getId();
        }
        presenter.shareCloudKeyToAccount(Message.obtain(this, 2, new Object[]{phone, keyIds}));
    }

    private void onShareToDeviceClick(AlertDialog alertDialog, ArrayList<CloudKeyResponse.DataBean> selectedKeys, View v) {
        alertDialog.dismiss();
        openAddCloudKey(selectedKeys);
    }

    public final void openAddCloudKey(ArrayList<CloudKeyResponse.DataBean> selectedKeys) {
        long[] keyIds = new long[selectedKeys.size()];
        int type = 0;
        for (int i = 0; i < selectedKeys.size(); i++) {
            keyIds[i] = selectedKeys.get(i).getId();
        }
        // cloud_type is passed on only when all selected keys share the same type, otherwise 0
        for (CloudKeyResponse.DataBean selectedKey : selectedKeys) {
            // For example, types 3, 3, 3 give 3, while 3 then 5 resets to 0 on the second key and
            // stops; the empty case cannot occur because onShareClick returns early.
            if (type == 0) {
                type = selectedKey.getCloud_type();
            } else {
                if (type != selectedKey.getCloud_type()) {
                    type = 0;
                    break;
                }
            }
        }

        Intent intent = new Intent(CloudKeyActivity.this, AddCloudKeyActivity.class);
        // Type 1 marks this as a share launch, which sets it apart from the plain add launch in
        // onClick that passes no extras; it is not started for a result, so the list refreshes
        // through onResume.
        intent.putExtra("type", 1);
        intent.putExtra("key_ids", keyIds);
        intent.putExtra("cloud_type", type);
        startActivity(intent);
    }
}
