/*
 * Shows the keys stored for one lock device, limited to the key type passed in the intent, and
 * routes each add, activate, rename and delete action either to a LockPresenter call or to another
 * activity. initData reads the intent extras, wires the entry bar for the key type and asks the
 * presenter for local keys. handleEvent then branches on the Message what codes: case 0 builds the
 * list and, when online, requests the server list (case 1), which refreshes it again. The shared
 * keys list is filled in place and read by KeyAdapter. Before any Bluetooth or network check, the
 * selected, fingerprint, password and face fields are set to the key being acted on, because
 * onActivityResult calls the start methods again, and they read those fields, after the user
 * enables Bluetooth.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.NetworkUtils;
import com.blankj.utilcode.util.SPUtils;
import com.clj.fastble.BleManager;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.model.entity.KeyTitle;
import com.belronex.lock.model.entity.response.OtherICResponse;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.CustomTypefaceSpan;
import com.belronex.lock.widgets.adapter.KeyAdapter;
import com.belronex.lock.widgets.adapter.OtherICAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.base.DefaultAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;

/**
 * Serves as the MVP view for LockPresenter. Every request is a Message built with this activity as
 * target and a what code, and handleEvent branches on the same codes: 0 local list, 1 server list,
 * 4 limit flag, 5 delete, 9 password command, -1 error.
 */
public class KeyActivity extends BaseMvpActivity<LockPresenter> implements IView {

    @BindView(R.id.fl_entry)
    public FrameLayout mFlEntry;
    @BindView(R.id.tv_entry)
    public TextView mTvEntry;
    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;

    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.stub_entry_guide)
    public ViewStub mStubEntryGuide;
    @BindView(R.id.stub_network_error)
    public ViewStub mStubNetworkError;

    /**
     * Created only once, on the first non-empty list in showKeyList, so it stays null while the
     * guide screen is shown and every notify on it must be guarded.
     */
    public KeyAdapter keyAdapter;
    /**
     * Kept from the first inflate of the guide stub, because a ViewStub can be inflated only once
     * and later calls reuse this view.
     */
    public View entryGuideView;
    public View networkErrorView;
    /**
     * Created in handleEvent case 0. onItemClick uses it to find which row is the last fully
     * visible one.
     */
    public LinearLayoutManager layoutManager;

    /**
     * 密码 id
     */
    public long passwordId;
    public String passwordName;
    public int passwordNumber;
    /**
     * 指纹id
     */
    public long fingerprintId;
    public String fingerprintName;
    public int fingerprintNumber;

    /**
     * The key chosen for a Bluetooth delete. onItemClick, onDeleteConfirmed and
     * onRemoteDeleteClick fill the three selected fields. startDeleteKeyActivity reads them, both
     * directly and after the Bluetooth prompt returns as request 1.
     */
    public long selectedKeyId;
    public String selectedKeyName;
    public int selectedKeyNumber;

    /**
     * Filled by onEffectiveClick for a face key (type 6) and passed on by startAddFace.
     */
    public String faceKeyName;
    public long faceKeyId;
    public int faceKeyNumber;
    /**
     * Read from the key_type extra, default 0. It picks the entry text, the title, the guide
     * layout, the delete wording and the list query. Only 0, 1, 2, 5 and 6 have branches.
     */
    public int keyType;
    public long deviceId;
    public String deviceMac;
    /**
     * When true, a marked key opens an explanation screen instead of a Bluetooth delete, password
     * activation shows instructions, and deletes offer the two-mode dialog.
     */
    public boolean nbFeature;
    /**
     * Holds the unfinished-fingerprint dialog so that handleEvent case 6 can dismiss it if it is
     * still showing.
     */
    public AlertDialog currentDialog;
    /**
     * Only passed through to KeyAdapter.
     */
    public int cloudType;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_key;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra gives 0, which takes the fingerprint branch.
        keyType = getIntent().getIntExtra("key_type", 0);
        deviceId = getIntent().getLongExtra("device_id", 0);
        deviceMac = getIntent().getStringExtra("device_mac");
        nbFeature = getIntent().getBooleanExtra("nb_feature", false);
        cloudType = getIntent().getIntExtra("cloud_type", 0);
        // A type with no case leaves the entry text as the layout sets it and adds no click
        // listener.
        switch (keyType) {
            case 0:
                mTvEntry.setText("添加门锁指纹");
                mFlEntry.setOnClickListener(this::onAddFingerprintClick);
                break;
            case 1:
                mTvEntry.setText("添加门锁密码");
                mFlEntry.setOnClickListener(this::onAddPasswordClick);
                break;
            case 2:
                mTvEntry.setText("激活IC卡");
                mFlEntry.setOnClickListener(this::onActivateIcClick);
                break;
            case 5:
                mTvEntry.setText("立即激活");
                mFlEntry.setOnClickListener(this::onActivateClick);
                break;
            case 6:
                mTvEntry.setText("添加人脸");
                mFlEntry.setOnClickListener(this::onAddFaceClick);
                break;
        }
        // Pull-to-refresh stays off until handleEvent case 1 or -1 turns it on, so a refresh
        // cannot start before the first server answer.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);
        mRefreshLayout.setOnRefreshListener(this::onRefreshLoad);
        // Starts the chain: the local keys arrive as what 0, and that case then asks the server.
        loadKeys();
    }


    /**
     * 添加人脸
     */
    private void onAddFaceClick(View view) {
        startAddFaceNameSetting();
    }

    /**
     * 立即激活
     */
    private void onActivateClick(View view) {
        startSetIdCard();
    }

    /**
     * 激活IC卡
     */
    private void onActivateIcClick(View view) {
        // Sends what 8 with the device id. Case 8 in handleEvent treats a null or empty list as
        // "no cards from other locks".
        presenter.loadOtherIC(Message.obtain(this, 8, deviceId));
    }


    private void onAddFingerprintClick(View view) {
        // Goes through the key-limit check. The fingerprint-specific handling happens later, in
        // handleEvent case 4.
        requestKeyStatus();
    }

    private void onRefreshLoad(RefreshLayout refreshLayout) {
        // Passes false, while the button, retry and post-result paths pass true.
        requestKeyList(false);
    }

    private void onAddPasswordClick(View view) {
        // Shares requestKeyStatus with the fingerprint entry, and case 4 picks the flow from
        // keyType.
        requestKeyStatus();
    }


    public final void requestKeyStatus() {
        // what 4 with the device id. Case 4 in handleEvent casts msg.obj to a boolean limit flag.
        presenter.checkAddKeyEnable(Message.obtain(this, 4, deviceId));
    }

    public final void requestKeyList(boolean showLoading) {
        // The array order is device id, key type, show-loading flag. The presenter receives all
        // three in one Object[].
        presenter.loadKeyList(Message.obtain(this, 1, new Object[]{deviceId, keyType, showLoading}));
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            // Runs once, on the local list. It sets up the layout manager and the divider, shows
            // the cached keys, then refreshes from the server when online. When offline, an empty
            // list shows the network error view, while a non-empty list stays visible with a
            // toast.
            case 0:
                layoutManager = new LinearLayoutManager(this);
                mRecyclerView.setLayoutManager(layoutManager);

                Drawable drawable;
                // Two key types use a transparent 15 spacing drawable. Every other type uses the
                // item divider.
                if (keyType == Key.TYPE_ENCRYPT_IC || keyType == Key.TYPE_ID) {
                    drawable = ContextCompat.getDrawable(this, R.drawable.divider_transparent_15);
                } else {
                    drawable = ContextCompat.getDrawable(this, R.drawable.divider_key_item);
                }

                mRecyclerView.addItemDecoration(new CustomDividerItemDecoration(this, LinearLayout.VERTICAL, drawable));
                showKeyList((List<Key>) msg.obj);
                if (NetworkUtils.isConnected()) {
                    requestKeyList(true);
                } else {
                    if (keys.isEmpty()) {
                        showNetworkError();
                    } else {
                        ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                    }
                }
                break;
            // The server list replaces the local one through showKeyList. Refresh is enabled from
            // here on and any running refresh animation is closed.
            case 1:
                showKeyList((List<Key>) msg.obj);
                mRefreshLayout.setEnableRefresh(true);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                break;
            case 3:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "存在未完成的指纹");
                break;
            case 4:
                // msg.obj must be a Boolean. When the limit is not reached, a fingerprint type
                // first looks for a key with status 0 and offers to resume or delete it. Any other
                // type goes to the name-entry screen for a password.
                boolean limit = (boolean) msg.obj;
                if (limit) {
                    showKeyLimitDialog();
                } else {
                    if (keyType == Key.TYPE_FINGERPRINT) {
                        Key deleteKey = findUnsetFingerprint();
                        if (deleteKey != null) {
                            //提示添加指纹
                            showUnsetFingerprintDialog(deleteKey);
                        } else {
                            checkBluetoothForFingerprint();
                        }
                    } else {
                        startSetPasswordName();
                    }
                }
                break;
            case 5://删除成功
                // A remote delete succeeded, so the list is reloaded from the server.
                ToastUtils2.show("删除成功");
                requestKeyList(true);
                break;
            case 6://修改门锁密钥名称
                // The rename succeeded. The dialog is closed if one is still open, then the list
                // is reloaded.
                if (currentDialog != null && currentDialog.isShowing()) {
                    currentDialog.dismiss();
                }
                ToastUtils2.showWithIcon(R.drawable.icon_tick, "修改成功");
                requestKeyList(true);
                break;
            case 7:
                // For the encrypted IC type, the dialog asks the user to press the lock panel and
                // returns without opening the success screen.
                if (keyType == Key.TYPE_ENCRYPT_IC) {
                    showRemoteUnlockDialog();
                    return;
                }

                Intent intent = new Intent(this, DeleteKeySuccessActivity.class);
                intent.putExtra("type", keyType);
                // Request 3 reloads the list in onActivityResult when the result is RESULT_OK.
                startActivityForResult(intent, 3);
                break;
            case 8:
                List<OtherICResponse.DataBean> otherIcList = (List<OtherICResponse.DataBean>) msg.obj;
                // Null and empty are handled alike: activation starts with no existing card
                // numbers.
                if (otherIcList == null || otherIcList.isEmpty()) {
                    startActivateIc(null);
                } else {
                    showOtherIcDialog(otherIcList);
                }
                break;
            case 9:
                // msg.obj is the command string returned for the password stored by
                // onEffectiveClick. passwordId and passwordName must still describe that key. The
                // result comes back as request 13, which reloads.
                String cmd = (String) msg.obj;
                Intent activatePasswordIntent = new Intent(this, AddPasswordActivity.class);
                activatePasswordIntent.putExtra("mac", deviceMac);
                activatePasswordIntent.putExtra("id", passwordId);
                activatePasswordIntent.putExtra("key_name", passwordName);
                activatePasswordIntent.putExtra("cmd", cmd);
                activatePasswordIntent.putExtra("effect", true);
                startActivityForResult(activatePasswordIntent, 13);
                break;
            case -1:
                // On error, the refresh state is reset as in case 1 so the spinner does not hang.
                // An empty message falls back to the no-network text.
                mRefreshLayout.setEnableRefresh(true);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                String message = (String) msg.obj;
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(message) ? "暂无网络" : message);
                break;
        }
    }

    public final void showKeyList(List<Key> data) {
        // keys is cleared and refilled in place, because KeyAdapter holds this same list.
        // Collections.sort reorders the caller's list by Key's natural order before it is copied.
        keys.clear();
        if (data != null && !data.isEmpty()) {//有数据
            Collections.sort(data);
            keys.addAll(data);
            KeyTitle keyTitle = new KeyTitle();
            keyTitle.setTitleType(0);
            // Puts a KeyTitle header at index 0, so adapter positions are one past the data. For
            // example, 3 keys give 4 rows, with the header at 0 and the keys at 1 to 3.
            keys.add(0, keyTitle);
        }

        if (keys.isEmpty()) {
            // The old rows are cleared from an existing adapter before the guide covers the list.
            if (keyAdapter != null) {
                keyAdapter.notifyDataSetChanged();
            }
            showEntryGuide();
            return;
        }

        mStubNetworkError.setVisibility(View.GONE);
        mStubEntryGuide.setVisibility(View.GONE);

        // Listeners are attached only when the adapter is created. Later calls just notify, since
        // the adapter already reads keys.
        if (keyAdapter == null) {
            keyAdapter = new KeyAdapter(keys, keyType, nbFeature, cloudType);
            mRecyclerView.setAdapter(keyAdapter);
            keyAdapter.setOnItemClickListener(this::onItemClick);
            keyAdapter.setOnNameClickListener(this::onNameClick);
            keyAdapter.setOnDeleteClickListener(this::onDeleteClick);
            keyAdapter.setOnEffectiveClickListener(this::onEffectiveClick);
            keyAdapter.setOnCloudClickListener(this::onCloudClick);
        } else {
            keyAdapter.notifyDataSetChanged();
        }
    }

    public final void showUnsetFingerprintDialog(Key key) {
        TextView messageView = new TextView(this);
        messageView.setTextColor(Color.parseColor("#474747"));
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setText("存在未设定成功的指纹，该指纹选择继续设定或删除？");
        messageView.setGravity(Gravity.CENTER);
        messageView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        messageView.setIncludeFontPadding(false);
        // The cancel button is labelled delete and leads to showDeleteConfirm. The confirm button
        // resumes setup of this same key.
        currentDialog = new CustomDialog.Builder(this)
                .setContentView(messageView)
                .setCancelable(true)
                .setShowCloseButton(true)
                .showTitle(false)
                .setShowCancel(true)
                .setCancelText("删除")
                .setCancelListener(view -> onCancelDeleteClick(key, view))
                .setConfirmText("继续设定")
                .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                .setConfirmListener(view -> onConfirmSetupClick(key, view))
                .build();
        currentDialog.show();
        // Window attributes are changed after show(): a width of 290 dp and a dim of 0.45.
        WindowManager.LayoutParams attributes = currentDialog.getWindow().getAttributes();
        attributes.width = SizeUtils.dp2px(290);
        attributes.dimAmount = 0.45f;
        currentDialog.getWindow().setAttributes(attributes);
    }


    /**
     * 继续设定，跳转添加指纹界面
     */
    private void onConfirmSetupClick(Key key, View view) {
        // Copies the key into the fingerprint fields first, because startAddFingerprint reads
        // them, possibly later after the Bluetooth prompt.
        fingerprintName = key.getName();
        fingerprintId = key.getKeyID();
        this.fingerprintNumber = key.getNumber();
        checkBluetoothForFingerprintEnable();
    }

    /**
     * 检查手机蓝牙
     */
    public final void checkBluetoothForFingerprintEnable() {
        // The network check comes first, so an offline user never sees the Bluetooth prompt.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.icon_tick, "暂无网络");
            return;
        }

        BleManager bluetoothHelper = BleManager.getInstance();
        if (!bluetoothHelper.isBlueEnable()) {
            Intent intent = new Intent("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request 8. onActivityResult checks the adapter again and either starts setup or
            // shows a toast asking to enable Bluetooth.
            startActivityForResult(intent, 8);
        } else {
            startAddFingerprint();
        }
    }

    /**
     * 取消 删除未完成的指纹
     */
    private void onCancelDeleteClick(Key key, View view) {
        showDeleteConfirm(key);
    }

    public final void showEntryGuide() {
        mStubNetworkError.setVisibility(View.GONE);
        // The first call inflates the stub. A second call throws because the stub has left the
        // layout, and the catch then calls setVisibility on the stub, which applies to the view
        // inflated earlier, so entryGuideView is reused.
        try {
            entryGuideView = mStubEntryGuide.inflate();
            entryGuideView.setOnClickListener(null);
        } catch (Exception ignore) {
            mStubEntryGuide.setVisibility(View.VISIBLE);
        }
        ImageView ivGuideIcon = entryGuideView.findViewById(R.id.iv_guide_icon);
        TextView tvEntry = entryGuideView.findViewById(R.id.tv_entry);
        TextView tvHint = entryGuideView.findViewById(R.id.tv_hint);
        // Each type sets the icon, the button text and the click target. Type 0 keeps the layout's
        // default icon and text. Type 6 hides the icon and pushes the hint down with 150 dp
        // margins.
        switch (keyType) {
            case 1:
                ivGuideIcon.setImageResource(R.drawable.ic_guide_password);
                tvEntry.setText("添加门锁密码");
                entryGuideView.findViewById(R.id.fl_entry).setOnClickListener(this::onAddPasswordGuideClick);
                break;
            case 0:
                entryGuideView.findViewById(R.id.fl_entry).setOnClickListener(this::onAddFingerprintGuideClick);
                break;
            case 5:
                ivGuideIcon.setImageResource(R.drawable.ic_guide_id);
                tvEntry.setText("立即激活");
                tvHint.setVisibility(View.VISIBLE);
                entryGuideView.findViewById(R.id.fl_entry).setOnClickListener(this::onActivateGuideClick);
                break;
            case 2:
                ivGuideIcon.setImageResource(R.drawable.ic_guide_iccard);
                tvEntry.setText("激活IC卡");
                entryGuideView.findViewById(R.id.fl_entry).setOnClickListener(this::onActivateIcGuideClick);
                break;
            case 6:
                ivGuideIcon.setVisibility(View.GONE);
                tvHint.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(0, SizeUtils.dp2px(150), 0, SizeUtils.dp2px(150));
                tvHint.setLayoutParams(layoutParams);
                tvHint.setText("暂无人脸钥匙");
                tvEntry.setText("添加人脸");
                entryGuideView.findViewById(R.id.fl_entry).setOnClickListener(this::onAddFaceGuideClick);
                break;
        }
    }

    /**
     * 添加人脸
     */
    private void onAddFaceGuideClick(View view) {
        startAddFaceNameSetting();
    }

    /**
     * 立即激活
     */
    private void onActivateGuideClick(View view) {
        startSetIdCard();
    }

    /**
     * 激活IC卡
     */
    private void onActivateIcGuideClick(View view) {
        startActivateIc(null);
    }

    private void onAddFingerprintGuideClick(View view) {
        // Unlike the entry bar, this goes straight to the network and Bluetooth check, without the
        // limit query in requestKeyStatus.
        checkBluetoothForFingerprint();
    }

    private void onAddPasswordGuideClick(View view) {
        // Opens name entry directly, without the key-limit query used by the entry bar.
        startSetPasswordName();
    }

    public final void showKeyLimitDialog() {
        TextView messageView = new TextView(this);
        messageView.setText("您的有效钥匙数量已达到上限");
        messageView.setTextColor(Color.parseColor("#474747"));
        messageView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        messageView.setIncludeFontPadding(false);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        messageView.setGravity(Gravity.CENTER);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Adds 30 dp on each side so the centred text does not touch the dialog edges.
        layoutParams.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
        messageView.setLayoutParams(layoutParams);
        DialogUtils.showTitledMessageDialog(this, messageView, "钥匙数量已达上限", "好的", getResources().getColor(R.color.colorAccent));
    }


    public final void showNetworkError() {
        mStubEntryGuide.setVisibility(View.GONE);
        // Uses the same inflate-once pattern as showEntryGuide. The retry listener is attached
        // again each time, on the same view.
        try {
            networkErrorView = mStubNetworkError.inflate();
        } catch (Exception ignore) {
            mStubNetworkError.setVisibility(View.VISIBLE);
        }
        networkErrorView.findViewById(R.id.tv_refresh).setOnClickListener(this::onRefreshClick);
    }

    private void onRefreshClick(View view) {
        requestKeyList(true);
    }

    private void onItemClick(View itemView, int viewType, Object data, int position) {
        // position counts the header row, so index 0 is the KeyTitle and is ignored.
        Key key = keys.get(position);
        if (key instanceof KeyTitle) {
            return;
        }

        // Status -1 marks a key flagged for deletion. On an NB lock it opens an explanation
        // screen. Otherwise the key is stored in the selected fields and deleted over Bluetooth.
        if (key.getStatus() == -1) {//带删除标记的
            if (nbFeature) {//nb 门锁 点击跳转到删除成功说明界面
                Intent intent = new Intent(this, DeleteKeySuccessActivity.class);
                intent.putExtra("type", key.getType());
                startActivity(intent);
            } else {
                //删除标记
                selectedKeyId = key.getKeyID();
                selectedKeyName = key.getName();
                selectedKeyNumber = key.getNumber();
                checkBluetoothForDelete();
            }
        } else {
            // Works as an accordion: every row is closed, then the clicked row is set to the
            // opposite of its old state, so at most one row is open.
            boolean selected = keys.get(position).isOpen();

            for (Key k : keys) {
                k.setOpen(false);
            }

            keys.get(position).setOpen(!selected);
            keyAdapter.notifyDataSetChanged();

            //滚动距离
            mRecyclerView.scrollBy(1, 0);

            // When a newly opened row lies below the last fully visible row, the list scrolls down
            // by that row's height. For example, opening position 8 while position 6 is the last
            // full row scrolls by the height of row 8.
            int lastCompletelyVisibleItemPosition = layoutManager.findLastCompletelyVisibleItemPosition();
            //展开
            if (!selected && position > lastCompletelyVisibleItemPosition) {
                View targetView = layoutManager.findViewByPosition(position);
                int height = targetView.getHeight();
                mRecyclerView.smoothScrollBy(0, height);
            }
        }
    }

    /**
     * 修改密钥名称
     */
    private void onNameClick(int position) {
        Key key = keys.get(position);
        // The flag is an int, and only 1 allows a rename. The result returns as request 7 and
        // updates the name locally.
        if (key.isIs_modify_title_enable() == 1) {
            Intent intent = new Intent(this, ModifyKeyNameActivity.class);
            intent.putExtra("key", key);
            startActivityForResult(intent, 7);
        } else {
            ToastUtils2.show("实名指纹不可修改名称");
        }
    }

    private void onDeleteClick(int position) {
        showDeleteConfirm(keys.get(position));
    }


    private void onEffectiveClick(int position) {
        Key key = keys.get(position);
        // Branches on the key's own type, not on the screen's keyType.
        switch (key.getType()) {
            case 0:
                // A cloud fingerprint with a non-zero characteristic id goes through the cloud
                // setup (request 17). Any other fingerprint continues setup of the stored key
                // through the network and Bluetooth checks.
                if (key.isIs_cloud() && key.getCharacteristic_id() != 0) {
                    startAddFingerprintForCloud(key);
                } else {
                    fingerprintName = key.getName();
                    fingerprintId = key.getKeyID();
                    fingerprintNumber = key.getNumber();
                    checkBluetoothForFingerprintEnable();
                }
                break;
            case 1:
                if (nbFeature) {
                    // On an NB lock, a password is not sent from the phone. Instead, a bottom
                    // dialog with instructions is shown.
                    showHowToEffectiveDialog();
                } else {
                    // These fields feed sendPasswordEffective and handleEvent case 9, so they are
                    // set before the checks.
                    passwordName = key.getName();
                    passwordId = key.getKeyID();
                    passwordNumber = key.getNumber();
                    checkBluetoothForPassword();
                }
                break;
            case 6:
                faceKeyName = key.getName();
                faceKeyId = key.getKeyID();
                faceKeyNumber = key.getNumber();
                checkBluetoothForFace();
                break;
        }
    }

    /**
     * 上传指纹到云钥匙
     */
    private void onCloudClick(int position) {
        Key key = keys.get(position);
        // Only keys not yet in the cloud react. The first upload ever shows the guide and sets the
        // preference flag right away, so every later click goes straight to
        // startAddFingerprintWithKey.
        if (!key.isIs_cloud()) {
            if (!SPUtils.getInstance().getBoolean("key_upload_cloud_guide")) {
                showCloudGuideDialog(key.getKeyID());
                SPUtils.getInstance().put("key_upload_cloud_guide", true);
            } else {
                startAddFingerprintWithKey(key.getKeyID());
            }
        }
    }

    /**
     * 云钥匙引导提示
     */
    public final void showCloudGuideDialog(long keyId) {
        TextView messageView = new TextView(this);
        messageView.setText("指纹上传云后，不用人在锁附近也能将指纹设置到指定设备中。云钥匙上传后可以到【我的】-【云钥匙】管理");
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        messageView.setLayoutParams(layoutParams);
        // The button both closes the guide and continues to the upload with the captured keyId, so
        // the first click still reaches the upload.
        DialogUtils.showTitledMessageDialogWithListener(this, messageView, "云钥匙引导", "知道了", getColor(R.color.colorAccent), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startAddFingerprintWithKey(keyId);
            }
        });
    }


    public final void showHowToEffectiveDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_how_to_effective, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        String content = tvContent.getText().toString();
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
        // Offsets 7 to 10 (coloured) and 18 to 23 (bold) are fixed and apply to whatever text the
        // layout holds. setSpan throws if that text is shorter than 23 characters.
        spannableString.setSpan(foregroundColorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(Typeface.create(typeface, Typeface.NORMAL));
        spannableString.setSpan(typefaceSpan, 18, 23, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(spannableString);
        tvContent.setIncludeFontPadding(false);
        // Not cancelable, so only tv_ok closes it. The window is made transparent, full width and
        // pinned to the bottom.
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setCancelable(false)
                .create();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        alertDialog.show();
        WindowManager.LayoutParams attributes = alertDialog.getWindow().getAttributes();
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.gravity = Gravity.BOTTOM;
        alertDialog.getWindow().setAttributes(attributes);
        contentView.findViewById(R.id.tv_ok).setOnClickListener(v -> alertDialog.dismiss());
    }

    public final void checkBluetoothForDelete() {
        BleManager bluetoothHelper = BleManager.getInstance();
        // Unlike the add flows, a delete checks no network, only Bluetooth. Request 1 returns to
        // startDeleteKeyActivity if Bluetooth was turned on.
        if (!bluetoothHelper.isBlueEnable()) {
            Intent intent = new Intent();
            intent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(intent, 1);
        } else {
            startDeleteKeyActivity();
        }
    }

    public final void startDeleteKeyActivity() {
        // Sends the screen's keyType together with the three selected fields. Request 2 reloads
        // the list on success.
        Intent intent = new Intent(this, DeleteKeyActivity.class);
        intent.putExtra("type", keyType);
        intent.putExtra("mac", deviceMac);
        intent.putExtra("key_id", selectedKeyId);
        intent.putExtra("key_name", selectedKeyName);
        intent.putExtra("key_number", selectedKeyNumber);
        startActivityForResult(intent, 2);
    }


    /**
     * Final and shared with KeyAdapter, so it is never replaced, only cleared and refilled. When
     * non-empty, index 0 holds the KeyTitle header.
     */
    public final List<Key> keys = new ArrayList<>();

    public final void loadKeys() {
        // what 0 with device id and key type. Case 0 in handleEvent expects a List of Key.
        presenter.loadLocalKeys(Message.obtain(this, 0, new Object[]{deviceId, keyType}));
    }

    public final void checkBluetoothForFingerprint() {
        // For a new fingerprint: network first, then Bluetooth. Request 11 comes back to
        // startAddFingerprintByBluetooth.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.icon_tick, "暂无网络");
            return;
        }

        BleManager bluetoothHelper = BleManager.getInstance();
        if (!bluetoothHelper.isBlueEnable()) {
            Intent intent = new Intent();
            intent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
            startActivityForResult(intent, 11);
        } else {
            startAddFingerprintByBluetooth();
        }
    }

    public final void startAddFingerprintByBluetooth() {
        Intent intent = new Intent();
        intent.setClass(this, AddFingerprintActivity.class);
        // Type 1 marks a new fingerprint. Request 4 reloads the list on success.
        intent.putExtra("type", 1);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("nb_feature", nbFeature);
        startActivityForResult(intent, 4);
    }

    /**
     * 打开添加指纹界面（云指纹）
     */
    public final void startAddFingerprintForCloud(Key key) {
        Intent intent = new Intent(this, AddFingerprintActivity.class);
        // Uses the key's own device id rather than this screen's deviceId, with type 7. Request 17
        // reloads on success.
        intent.putExtra("device_id", key.getDeviceId());
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("characteristic_id", key.getCharacteristic_id());
        intent.putExtra("key_id", key.getKeyID());
        intent.putExtra("key_number", key.getNumber());
        intent.putExtra("type", 7);
        startActivityForResult(intent, 17);
    }

    public final void startAddFingerprint() {
        Intent intent = new Intent(this, AddFingerprintActivity.class);
        intent.putExtra("device_mac", deviceMac);
        // Type 0 resumes an existing fingerprint from the fields set by onConfirmSetupClick or
        // onEffectiveClick. Request 0 reloads on success.
        intent.putExtra("type", 0);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("fingerprint_id", fingerprintId);
        intent.putExtra("number", fingerprintNumber);
        intent.putExtra("name", fingerprintName);
        startActivityForResult(intent, 0);
    }

    public final void checkBluetoothForPassword() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.icon_tick, "暂无网络");
            return;
        }

        BleManager bluetoothHelper = BleManager.getInstance();
        if (!bluetoothHelper.isBlueEnable()) {
            Intent intent = new Intent();
            intent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request 12 sends the activation command only if Bluetooth is on when the prompt
            // returns.
            startActivityForResult(intent, 12);
        } else {
            sendPasswordEffective();
        }
    }

    /***
     * 发送密码有效指令
     */
    public final void sendPasswordEffective() {
        // what 9 with passwordId. Case 9 in handleEvent receives the command string and opens
        // AddPasswordActivity.
        presenter.effectPassword(Message.obtain(this, 9, passwordId));
    }

    public final void checkBluetoothForFace() {
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.icon_tick, "暂无网络");
            return;
        }

        BleManager bluetoothHelper = BleManager.getInstance();
        if (!bluetoothHelper.isBlueEnable()) {
            Intent intent = new Intent();
            intent.setAction("android.bluetooth.adapter.action.REQUEST_ENABLE");
            // Request 15 calls startAddFace again once Bluetooth is on.
            startActivityForResult(intent, 15);
        } else {
            startAddFace();
        }
    }

    public final void startAddFace() {
        Intent intent = new Intent(this, AddFaceActivity.class);
        intent.putExtra("device_mac", deviceMac);
        // incomplete is true because this resumes a face key that already exists, identified by
        // the face fields.
        intent.putExtra("incomplete", true);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("key_id", faceKeyId);
        intent.putExtra("key_number", faceKeyNumber);
        intent.putExtra("key_name", faceKeyName);
        startActivityForResult(intent, 14);
    }


    public final void startSetPasswordName() {
        // Reached from the limit check for every non-fingerprint type and from the password guide.
        // It always sends key_type 1 and shares request 4 with the new-fingerprint flow, and both
        // reload.
        if (!NetworkUtils.isConnected()) {
            ToastUtils2.showWithIcon(R.drawable.icon_tick, "暂无网络");
            return;
        }
        Intent intent = new Intent(this, SetKeyNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("nb_feature", nbFeature);
        intent.putExtra("key_type", 1);
        startActivityForResult(intent, 4);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so a declined Bluetooth prompt or a cancelled screen ends the
        // flow with no message.
        if (resultCode == Activity.RESULT_OK) {//成功
            switch (requestCode) {
                case 0://指纹使能成功
                case 2://删除按键
                case 3:
                case 4:
                case 5:
                case 6:
                case 9:
                case 10:
                case 13:
                case 14://添加人脸
                case 16:
                case 17:
                    // Each of these request codes belongs to a screen that may have changed keys,
                    // so the list is reloaded from the server.
                    requestKeyList(true);
                    break;
                case 1://删除
                    BleManager bluetoothHelper = BleManager.getInstance();
                    // The Bluetooth state is checked again, because the prompt can return OK even
                    // if the adapter is not yet on.
                    if (bluetoothHelper.isBlueEnable()) {
                        startDeleteKeyActivity();
                    }
                    break;
                case 7://修改密钥名称

                    // Updates only the first key whose id matches, in place, without a server
                    // reload. A missing key_id gives 0.
                    long keyId = data.getLongExtra("key_id", 0L);
                    String name = data.getStringExtra("key_name");
                    for (int i = 0; i < keys.size(); i++) {
                        Key key = keys.get(i);
                        if (keyId == key.getKeyID()) {
                            key.setName(name);
                            keyAdapter.notifyDataSetChanged();
                            break;
                        }
                    }

                    break;
                case 8://指纹使能
                    BleManager gattClient = BleManager.getInstance();
                    if (gattClient.isBlueEnable()) {
                        startAddFingerprint();
                    } else {
                        ToastUtils2.show("请打开蓝牙");
                    }
                    break;
                case 11://添加指纹
                    BleManager bt1 = BleManager.getInstance();
                    if (bt1.isBlueEnable()) {
                        startAddFingerprintByBluetooth();
                    }
                    break;
                case 12://密码有效
                    BleManager blooth = BleManager.getInstance();
                    if (blooth.isBlueEnable()) {
                        sendPasswordEffective();
                    }
                    break;
                case 15://人脸有效
                    if (BleManager.getInstance().isBlueEnable()) {
                        startAddFace();
                    }
                    break;
            }
        }
    }

    /**
     * Stores the key in the selected fields before the Bluetooth check, because
     * startDeleteKeyActivity reads them, possibly after request 1.
     */
    private void onDeleteConfirmed(Key key, View view) {
        this.selectedKeyId = key.getKeyID();
        this.selectedKeyName = key.getName();
        this.selectedKeyNumber = key.getNumber();
        checkBluetoothForDelete();
    }

    @Override
    @Nullable
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    @Override
    public void onResume() {
        Logger.d("onResume ---------------->");
        super.onResume();
        // The title is set again on every resume from keyType. A type with no case keeps the
        // layout's title.
        switch (keyType) {
            case 0:
                mTvTitle.setText("门锁指纹");
                break;
            case 2:
                mTvTitle.setText("IC卡");
                break;
            case 1:
                mTvTitle.setText("门锁密码");
                break;
            case 5:
                mTvTitle.setText("身份证管理");
                break;
            case 6:
                mTvTitle.setText("人脸");
                break;
        }
    }

    public final void showDeleteConfirm(Key key) {
        // Checked first, even on NB locks: a password with status 0 is deleted on the server
        // through what 5, with no Bluetooth step.
        if (key.getType() == Key.TYPE_PASSWORD && key.getStatus() == 0) {
            TextView confirmMessage = new TextView(this);
            confirmMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            confirmMessage.setText("是否确定删除该密码？");
            confirmMessage.setTextColor(Color.parseColor("#474747"));
            confirmMessage.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
            confirmMessage.setIncludeFontPadding(false);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            confirmMessage.setLayoutParams(layoutParams);
            DialogUtils.showSimpleDialog(this, confirmMessage, view -> onForceDeleteClick(key, view));
            return;
        }

        if (nbFeature) {
            // An NB lock offers two choices: mark for Bluetooth delete, or remote delete through
            // what 5.
            DialogUtils.showDeleteModeDialog(this, view -> onRemoteDeleteClick(key, view), view -> onRemoteCancelClick(key, view));
            return;
        }

        TextView confirmMessage = new TextView(this);
        confirmMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        confirmMessage.setTextColor(Color.parseColor("#474747"));
        confirmMessage.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        confirmMessage.setIncludeFontPadding(false);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        confirmMessage.setLayoutParams(layoutParams);

        // The wording follows the screen's keyType, while the key passed in decides the action.
        switch (keyType) {
            case 0:
                confirmMessage.setText("是否确定删除该指纹");
                break;
            case 1:
                confirmMessage.setText("是否确定删除该密码");
                break;
            case 2:
                confirmMessage.setText("是否确定删除该IC卡");
                break;
            case 5:
                confirmMessage.setText("是否确定删除该身份证");
                break;
            case 6:
                confirmMessage.setText("是否确定删除该人脸");
                break;
        }

        DialogUtils.showSimpleDialog(this, confirmMessage, view -> {
            onDeleteConfirmed(key, view);
        });
    }


    /**
     * 提示双击门锁【#】键同步数据
     */
    public final void showRemoteUnlockDialog() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_remote_unlock, null);
        TextView tvContent = contentView.findViewById(R.id.tv_content);
        TextView tvOk = contentView.findViewById(R.id.tv_ok);
        tvOk.setText("好的");
        String content = "请双击门锁面板【#】键，同步数据";
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
        // Offsets 7 to 10 colour the three characters 【#】 in the fixed string above.
        spannableString.setSpan(foregroundColorSpan, 7, 10, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvContent.setText(spannableString);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setCancelable(false)
                .setView(contentView)
                .create();
        // The animation is set before show(). Background and gravity are changed after show(). OK
        // closes the dialog and reloads the list.
        alertDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        if (layoutParams != null) {
            layoutParams.gravity = Gravity.BOTTOM;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            alertDialog.getWindow().setAttributes(layoutParams);
        }

        tvOk.setOnClickListener(view -> {
            onRemoteUnlockOkClick(alertDialog, view);
        });
    }

    /**
     * 弹出（其他智能门锁IC)
     */
    public final void showOtherIcDialog(List<OtherICResponse.DataBean> otherICList) {
        // Holds the cards the user selected, in click order. The selected flag is also toggled on
        // the list items so that the adapter can draw the state.
        final List<OtherICResponse.DataBean> selectedData = new ArrayList<>();
        View contentView = LayoutInflater.from(this).inflate(R.layout.view_select_other_ic, null);
        TextView tvActiveNew = contentView.findViewById(R.id.tv_active_new);
        TextView tvActiveExits = contentView.findViewById(R.id.tv_active_exits);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(contentView)
                .setCancelable(false)
                .create();
        alertDialog.show();
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        layoutParams.width = SizeUtils.dp2px(290);
        layoutParams.dimAmount = 0.45f;
        alertDialog.getWindow().setAttributes(layoutParams);

        RecyclerView recyclerView = contentView.findViewById(R.id.rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        Drawable shape = ContextCompat.getDrawable(this, R.drawable.divider_transparent_10);
        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(this, DividerItemDecoration.VERTICAL, shape);
        recyclerView.addItemDecoration(decoration);

        OtherICAdapter icAdapter = new OtherICAdapter(otherICList);
        recyclerView.setAdapter(icAdapter);
        icAdapter.setOnItemClickListener((itemView, viewType, item, position) -> {//选择ic
            OtherICResponse.DataBean dataBean = otherICList.get(position);

            if (dataBean.isSelected()) {
                dataBean.setSelected(false);
                selectedData.remove(dataBean);
            } else {
                dataBean.setSelected(true);
                selectedData.add(dataBean);
            }

            icAdapter.notifyDataSetChanged();
            // The existing-card button is enabled only while at least one card is selected.
            tvActiveExits.setEnabled(!selectedData.isEmpty());
        });

        //所有都是新卡
        tvActiveNew.setOnClickListener(v -> onSelectIcCancel(alertDialog, v));
        tvActiveExits.setOnClickListener(v -> onSelectIcConfirm(alertDialog, selectedData, v));
        // Closing the dialog dismisses it without starting any activation.
        contentView.findViewById(R.id.iv_close).setOnClickListener(v -> {
            alertDialog.dismiss();
        });
    }

    private void onSelectIcCancel(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        // Null means no existing cards are carried over.
        startActivateIc(null);
    }

    private void onSelectIcConfirm(AlertDialog alertDialog, List<OtherICResponse.DataBean> selectedData, View v) {
        alertDialog.dismiss();
        StringBuilder builder = new StringBuilder();
        // Joins the card numbers with commas and adds the separator only before the last one. For
        // example, cards A, B and C give "A,B,C". An empty selection gives an empty string.
        for (int i = 0; i < selectedData.size(); i++) {
            OtherICResponse.DataBean dataBean = selectedData.get(i);
            builder.append(dataBean.getCard_number());
            if (i < selectedData.size() - 1) {
                builder.append(",");
            }
        }

        //有记录的
        startActivateIc(builder.toString());

    }


    /**
     * 远程删除钥匙
     */
    private void onForceDeleteClick(Key key, View view) {
        // what 5. handleEvent case 5 shows a success toast and reloads.
        presenter.deleteKeyRemote(Message.obtain(this, 5, key.getKeyID()));
    }

    private void onRemoteUnlockOkClick(AlertDialog alertDialog, View view) {
        alertDialog.dismiss();
        requestKeyList(true);
    }

    /**
     * 删除标记
     */
    private void onRemoteDeleteClick(Key key, View view) {
        // Marks the key for a Bluetooth delete. This uses the same selected-field path as
        // onDeleteConfirmed.
        this.selectedKeyId = key.getKeyID();
        this.selectedKeyName = key.getName();
        this.selectedKeyNumber = key.getNumber();
        checkBluetoothForDelete();
    }

    /**
     * 远程删除钥匙
     */
    private void onRemoteCancelClick(Key key, View view) {
        // Asks the server to delete through what 5, with no Bluetooth step.
        presenter.deleteKeyRemote(Message.obtain(this, 5, key.getKeyID()));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy() and releases the view holders of the key list.
        DefaultAdapter.releaseAllHolder(mRecyclerView);
    }

    public static void startAddFingerprintFromDialog(KeyActivity activity, long keyId) {
        // A static entry point that only forwards to the instance method.
        activity.startAddFingerprintWithKey(keyId);
    }

    public final void startAddFingerprintWithKey(long keyId) {
        // key_id is sent as a one-element long array, with type 3. Request 16 reloads on success.
        long[] keyIds = new long[]{keyId};
        Intent intent = new Intent(this, AddFingerprintActivity.class);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("type", 3);
        intent.putExtra("key_id", keyIds);
        startActivityForResult(intent, 16);
    }

    public final void startSetIdCard() {
        Intent intent = new Intent(this, SetIDCardActivity.class);
        intent.putExtra("device_id", deviceId);
        // This screen takes the MAC under "mac", not "device_mac". Request 10 reloads on success.
        intent.putExtra("mac", deviceMac);
        startActivityForResult(intent, 10);
    }

    /**
     * 添加人脸-跳转输入人脸名称界面
     */
    public final void startAddFaceNameSetting() {
        Intent intent = new Intent(this, SetKeyNameActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("key_type", 6);
        intent.putExtra("nb_feature", nbFeature);
        // Shares request 14 with startAddFace, and both reload on success.
        startActivityForResult(intent, 14);
    }

    /**
     * haveNumber is either null or the comma-joined card numbers from onSelectIcConfirm. Request 9
     * reloads on success.
     */
    public final void startActivateIc(String haveNumber) {
        Intent intent = new Intent(this, ActivateICActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", deviceMac);
        intent.putExtra("ids", haveNumber);
        intent.putExtra("ic_type", 2);
        startActivityForResult(intent, 9);
    }

    /**
     * 找到未设置成功的钥匙
     */
    public final Key findUnsetFingerprint() {
        // Returns the first non-header key with status 0, in sorted order, or null when there is
        // none. handleEvent case 4 uses it to offer resuming setup.
        for (Key key : keys) {
            if (key instanceof KeyTitle) {
                continue;
            }

            if (key.getStatus() == 0) {
                return key;
            }
        }
        return null;
    }
}
