/*
 * Lists the IC-card keys of one lock and starts the activate, rename and delete screens for them.
 * setData supplies the lock's id, MAC and mode flag. initData asks LockPresenter for the list with
 * message code 0, and handleEvent passes the reply to showKeys, which either fills the keys list
 * shared with KeyAdapter or shows an empty-state guide. Sub-screens use request codes 0 (delete),
 * 1 (Bluetooth enable), 2 (rename) and 3 (activate), and onActivityResult reloads or patches the
 * list when they return OK. icType, deviceId, mac and deleteMode survive re-creation through the
 * saved-instance bundle.
 */
package com.belronex.lock.fragments;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.common.DialogUtils;
import app.common.ToastUtils2;
import app.ble.connect.BleConnector;
import app.mvp.base.BaseFragment;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.activity.ActivateICActivity;
import com.belronex.lock.activity.DeleteKeyActivity;
import com.belronex.lock.activity.DeleteKeySuccessActivity;
import com.belronex.lock.activity.ModifyKeyNameActivity;
import com.belronex.lock.model.database.Key;
import com.belronex.lock.model.entity.KeyTitle;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.KeyAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class ICKeyFragment extends BaseFragment<LockPresenter> implements IView {

    @BindView(R.id.stub_entry_guide)
    public ViewStub mStubEntryGuide;
    @BindView(R.id.stub_network_error)
    public ViewStub mStubNetworkError;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.fl_entry)
    public View mFlEntry;
    @BindView(R.id.tv_entry)
    public TextView mTvEntry;

    /**
     * Root of the empty-state guide. It stays null until showEmptyGuide first inflates the stub,
     * and it keeps pointing at that same view afterwards because a stub inflates only once.
     */
    public View guideView;

    /**
     * Created on the first non-empty showKeys and then reused. It holds the keys list itself, so
     * later loads only need notifyDataSetChanged.
     */
    public KeyAdapter keyAdapter;

    /**
     * Lock id sent with every load and activate request. It is 0 until setData or a restored
     * bundle sets it.
     */
    public long deviceId = 0L;
    public String mac;
    public int icType;
    /**
     * Rows shown by KeyAdapter: a KeyTitle header at index 0 followed by the sorted keys. Adapter
     * positions index this list directly.
     */
    public final List<Key> keys = new ArrayList<>();
    /**
     * Delete intent held while the Bluetooth-enable prompt is shown. onActivityResult replays it
     * under request code 1.
     */
    private Intent pendingDeleteIntent;

    /**
     * Used when the system re-creates the fragment. icType then starts at 0 and only gets its
     * value back from the bundle in initData.
     */
    public ICKeyFragment() {
    }

    /**
     * The type given here is passed to the loader, the adapter and the activate screen.
     */
    public ICKeyFragment(int type) {
        icType = type;
    }

    /**
     * Expects an Object[] with a Long device id at index 0, a String MAC at index 1 and the lock's
     * nb flag at index 2. Any other shape throws on the cast. This must run before initData, which logs and
     * loads with the first two.
     */
    public void setData(@Nullable Object data) {
        Object[] objData = (Object[]) data;
        deviceId = (long) objData[0];
        mac = (String) objData[1];
        deleteMode = (boolean) objData[2];
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A non-null bundle means re-creation, so the saved values override whatever setData or
        // the constructor left. Each key matches one written in onSaveInstanceState.
        if (savedInstanceState != null) {
            icType = savedInstanceState.getInt("ic_type", icType);
            deviceId = savedInstanceState.getLong("device_id", deviceId);
            mac = savedInstanceState.getString("mac", mac);
            deleteMode = savedInstanceState.getBoolean("delete_mode", deleteMode);
        }
        Logger.d("device id ---> " + deviceId);
        Logger.d("device mac ---> " + mac);
        mTvEntry.setText("添加IC卡");
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(linearLayoutManager);
        Drawable divider = ContextCompat.getDrawable(getActivity(), R.drawable.divider_transparent_15);
        mRv.addItemDecoration(new CustomDividerItemDecoration(getActivity(), LinearLayout.VERTICAL, divider));

        //加载锁的信息
        mPresenter.loadKeyList(Message.obtain(this, 0, new Object[]{deviceId, icType, true}));

        // Both gestures start disabled. handleEvent enables refresh once the first load answers,
        // success or error. Load-more stays off because the whole list arrives in one reply.
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setEnableRefresh(false);

        mRefreshLayout.setOnRefreshListener(this::onRefresh);

        // The top entry and the guide's entry both open activation with null ids.
        mFlEntry.setOnClickListener(this::onEntryClick);
    }

    /**
     * Pull-to-refresh reloads with false as the third argument. The first load in initData passes true.
     */
    private void onRefresh(RefreshLayout refreshlayout) {
        mPresenter.loadKeyList(Message.obtain(this, 0, new Object[]{deviceId, icType, false}));
    }

    private void onEntryClick(View view) {
        startActivateActivity(null);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // These keys must stay identical to the ones read back in initData, or a restored fragment
        // falls back to field defaults.
        outState.putInt("ic_type", icType);
        outState.putLong("device_id", deviceId);
        outState.putString("mac", mac);
        outState.putBoolean("delete_mode", deleteMode);
    }

    @NonNull
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ic_key, container);
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void showMessage(@NonNull String msg) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Result 0 carries the key list in message.obj. Result -1 carries an optional error text.
        // Both run the same mRefreshLayout calls.
        switch (message.what) {
            case 0:
                List<Key> keys = (List<Key>) message.obj;
                showKeys(keys);
                // Refresh becomes available only after a reply. finishRefresh runs only when a
                // pull is in progress, which the first load never is because refresh is disabled
                // during it.
                mRefreshLayout.setEnableRefresh(true);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                break;
            case -1:
                mRefreshLayout.setEnableRefresh(true);
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.finishRefresh();
                }
                String msg = (String) message.obj;
                // A null or empty error text falls back to a fixed message.
                ToastUtils2.showWithIcon(R.drawable.ic_close, TextUtils.isEmpty(msg) ? "暂无网络" : msg);
                break;
        }
    }

    /**
     * Passed to KeyAdapter when the adapter is built. It is also checked on every status -1 row
     * tap to choose between the delete-success screen and the delete flow, and it is filled from
     * index 2 of setData's array.
     */
    public boolean deleteMode;

    public final void showKeys(List<Key> data) {
        // keys is cleared first so a null or empty reply leaves no old rows before the guide is
        // shown.
        keys.clear();
        if (data != null && !data.isEmpty()) {
            // Sorts the caller's list in place by Key's natural order before copying. The header
            // is added only when there is data, so 3 keys become 4 rows with the header at
            // position 0.
            Collections.sort(data);
            keys.addAll(data);
            KeyTitle title = new KeyTitle();
            title.setTitleType(0);
            keys.add(0, title);
        }

        if (keys.isEmpty()) {
            showEmptyGuide();
        } else {
            // Setting visibility on an already inflated ViewStub applies to the view it inflated,
            // so this also hides a guide shown earlier.
            mStubNetworkError.setVisibility(View.GONE);
            mStubEntryGuide.setVisibility(View.GONE);

            if (keyAdapter == null) {
                keyAdapter = new KeyAdapter(keys, icType, deleteMode, 0);
                mRv.setAdapter(keyAdapter);

                keyAdapter.setOnItemClickListener((view, viewType, data1, position) -> {
                    Key key = keys.get(position);
                    // Status -1 rows go to deletion instead of expanding. In deleteMode only the
                    // success screen opens; otherwise the same extras as the confirm dialog go
                    // through startDeleteKeyActivity.
                    if (key.getStatus() == -1) {
                        if (deleteMode) {
                            Intent intent = new Intent(getActivity(), DeleteKeySuccessActivity.class);
                            intent.putExtra("type", key.getType());
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent();
                            intent.putExtra("type", key.getType());
                            intent.putExtra("mac", mac);
                            intent.putExtra("key_id", key.getKeyID());
                            intent.putExtra("key_name", key.getName());
                            intent.putExtra("key_number", key.getNumber());
                            startDeleteKeyActivity(intent);
                        }
                    } else {
                        // Accordion toggle: every row is closed and the tapped one is flipped, so
                        // at most one row is open. Tapping row 3 while row 2 is open leaves only
                        // row 3 open, and tapping an open row closes all.
                        boolean open = keys.get(position).isOpen();
                        for (Key keyItem : keys) {
                            keyItem.setOpen(false);
                        }
                        keys.get(position).setOpen(!open);
                        keyAdapter.notifyDataSetChanged();
                    }
                });
                keyAdapter.setOnNameClickListener(this::onModifyNameClick);
                keyAdapter.setOnDeleteClickListener(this::onDeleteClick);
            } else {
                keyAdapter.notifyDataSetChanged();
            }
        }
    }

    private void onModifyNameClick(int position) {
        Key key = keys.get(position);
        // Only rows whose flag equals 1 may be renamed. The result returns under request code 2
        // and is applied in onActivityResult.
        if (key.isIs_modify_title_enable() == 1) {
            Intent intent = new Intent(getActivity(), ModifyKeyNameActivity.class);
            intent.putExtra("key", key);
            startActivityForResult(intent, 2);
        } else {
            ToastUtils2.show("实名指纹不可修改名称");
        }
    }

    private void onDeleteClick(int position) {
        Key key = keys.get(position);
        showDeleteConfirm(key);
    }

    public final void showDeleteConfirm(Key key) {
        // Confirming runs confirmDeleteKey with the captured key; cancelling does nothing.
        DialogUtils.showTextConfirmDialog(getActivity(), "确定删除该IC卡？"
                , "取消"
                , "确定"
                , ResourcesCompat.getColor(getResources(), R.color.colorAccent, null)
                , v -> confirmDeleteKey(key, v));
    }

    private void confirmDeleteKey(Key key, View v) {
        // Same extras as the direct delete path in the row tap handler, so both paths hand the
        // delete flow the same data. The view argument is not used.
        Intent intent = new Intent();
        intent.putExtra("type", key.getType());
        intent.putExtra("mac", mac);
        intent.putExtra("key_id", key.getKeyID());
        intent.putExtra("key_name", key.getName());
        intent.putExtra("key_number", key.getNumber());
        startDeleteKeyActivity(intent);
    }

    public final void showEmptyGuide() {
        mStubNetworkError.setVisibility(View.GONE);

        try {
            // A ViewStub can inflate only once, so a second empty reply makes inflate throw. The
            // catch then re-shows the guide inflated the first time, which guideView still
            // references.
            guideView = mStubEntryGuide.inflate();
            // Setting any listener, even null, makes the guide clickable, so taps on it are
            // consumed instead of reaching views beneath.
            guideView.setOnClickListener(null);
        } catch (Exception e) {
            mStubEntryGuide.setVisibility(View.VISIBLE);
        }

        // These lookups search inside guideView, so tv_entry and fl_entry here are the guide's own
        // views, not the bound fields with the same ids.
        ImageView image = guideView.findViewById(R.id.iv_guide_icon);
        TextView entry = guideView.findViewById(R.id.tv_entry);
        TextView hint = guideView.findViewById(R.id.tv_hint);
        image.setImageResource(R.drawable.ic_guide_iccard);
        entry.setText("激活IC卡");

        guideView.findViewById(R.id.fl_entry).setOnClickListener(this::onGuideClick);
    }

    private void onGuideClick(View v) {
        startActivateActivity(null);
    }

    public final void startActivateActivity(String ids) {
        // The result comes back under request code 3, which reloads the list. ids is passed as
        // given, and both entry buttons pass null.
        Intent intent = new Intent(getActivity(), ActivateICActivity.class);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", mac);
        intent.putExtra("ids", ids);
        intent.putExtra("ic_type", icType);
        startActivityForResult(intent, 3);
    }

    public final void startDeleteKeyActivity(Intent data) {
        // With Bluetooth on, the intent is made explicit for DeleteKeyActivity under request code
        // 0. Otherwise its action becomes the system enable-Bluetooth request and the intent is
        // stored. When it is replayed, setComponent makes it explicit, so that action no longer
        // decides the target.
        if (BleConnector.getInstance().isBluetoothEnabled()) {
            data.setComponent(new ComponentName(getActivity(), DeleteKeyActivity.class));
            startActivityForResult(data, 0);
        } else {
            data.setAction(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            pendingDeleteIntent = data;
            startActivityForResult(data, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or failed sub-screens change nothing.
        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            // A finished delete or activation reloads through the same call as pull-to-refresh.
            case 0:
            case 3:
                mPresenter.loadKeyList(Message.obtain(this, 0, new Object[]{deviceId, icType, false}));
                break;
            case 1:
                // Bluetooth is now on, so the delete flow is tried again with the stored intent.
                if (pendingDeleteIntent != null) {
                    startDeleteKeyActivity(pendingDeleteIntent);
                }
                break;
            case 2:
                // Rename result: the first row whose id matches gets the new name in place, with
                // no reload. A missing key_id extra reads as 0.
                long keyId = data.getLongExtra("key_id", 0);
                String name = data.getStringExtra("key_name");

                for (int i = 0; i < keys.size(); i++) {
                    Key key = keys.get(i);
                    if (keyId == key.getKeyID()) {
                        key.setName(name);
                        keyAdapter.notifyDataSetChanged();
                        return;
                    }
                }
                break;
        }
    }


}
