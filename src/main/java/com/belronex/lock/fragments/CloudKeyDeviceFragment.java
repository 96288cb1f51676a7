/*
 * Shows a paged, searchable three-column grid of cloud-key devices and reacts to taps according to
 * a mode the host sets through dispatchMessage. Each request to CloudKeyPresenter carries a
 * Message tag, and the reply comes back to handleEvent under the same tag: 0 for a first page, 2
 * for a next page, 1 for a share, and -1 for an error. The devices list is shared with the
 * adapter, changed in place and then redrawn. The host should set action (and mode or the IC
 * values) before the user taps, because onItemClick branches on them. Selected devices can be
 * shared with key ids through submitDevices, and a successful share finishes the host.
 */
package com.belronex.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.common.ToastUtils2;
import app.mvp.base.BaseFragment;
import com.scwang.smartrefresh.layout.api.RefreshLayout;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddCloudKeyActivity;
import com.belronex.lock.activity.AddFingerprintActivity;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.presenter.CloudKeyPresenter;
import com.belronex.lock.widgets.CustomDividerItemDecoration;
import com.belronex.lock.widgets.adapter.CloudKeyDeviceAdapter;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class CloudKeyDeviceFragment extends BaseFragment<CloudKeyPresenter> implements IView {
    @BindView(R.id.rv)
    public RecyclerView mRv;
    @BindView(R.id.refresh)
    public SmartRefreshLayout mSmartRefreshLayout;
    @BindView(R.id.et_search)
    public EditText mEtSearch;
    @BindView(R.id.tv_hint)
    public TextView mTvHint;
    /**
     * Page of the latest loaded list. While it is 1, a first-page result replaces devices instead
     * of being appended.
     */
    public int page = 1;
    /**
     * Backing list of the adapter. It is final and only cleared or appended to, so the adapter
     * always points at the same list; it holds every page loaded since the last page-1 result.
     */
    public final List<CloudKeyDeviceResponse.DataBean> devices = new ArrayList<>();
    public CloudKeyDeviceAdapter adapter;
    /**
     * Read only when action is 0: 0 passes the tapped device to the host activity, any other value
     * opens the fingerprint screen with type 2.
     */
    public int mode;
    // What a device click does: 0 pick a device, 1 toggle selection, 2 set up a fingerprint IC
    public int action;
    // 指纹IC id
    public long idCardId;
    // 指纹手指编号
    public int finger;
    /**
     * Sent as the third request parameter on every device load; it is saved in onSaveInstanceState
     * and restored in initData.
     */
    public int flag;
    /**
     * The no-argument constructor is the one Android uses when it recreates the fragment, which is
     * why flag must come back from the saved Bundle.
     */
    public CloudKeyDeviceFragment() {
    }
    public CloudKeyDeviceFragment(int flag) {
        this.flag = flag;
    }
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            flag = savedInstanceState.getInt("flag", flag);
        }
        // First load with page 1, tag 0 and no keyword, so its result replaces the list.
        mPresenter.loadCloudKeyDevices(Message.obtain(this, 0, new Object[]{page, null, flag}));
        // Three columns per row; the decoration adds the transparent divider drawable between
        // items.
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        mRv.setLayoutManager(layoutManager);
        Drawable drawable = ContextCompat.getDrawable(getActivity(), R.drawable.divider_transparent_15);
        CustomDividerItemDecoration decoration = new CustomDividerItemDecoration(getActivity(), 1, drawable);
        mRv.addItemDecoration(decoration);
        adapter = new CloudKeyDeviceAdapter(devices);
        mRv.setAdapter(adapter);
        // Listeners are bound here, after the adapter exists, so clicks and load-more always have
        // a list to act on.
        adapter.setOnItemClickListener(this::onItemClick);
        mSmartRefreshLayout.setOnLoadMoreListener(this::onLoadMore);
        mEtSearch.setOnEditorActionListener(this::onSearchAction);
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("flag", flag);
    }

    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_cloud_key_device, container);
    }

    private void onItemClick(View view, int position, CloudKeyDeviceResponse.DataBean device, int viewType) {
        // Action values other than 0, 1 and 2 make a tap do nothing.
        switch (action) {
            case 0:
                // Mode 0 casts the host to AddCloudKeyActivity, so this branch needs that host.
                if (mode == 0) {
                    ((AddCloudKeyActivity)getActivity()).showSelectedKey(device.getId(), device.getMac());
                } else {
                    Intent intent = new Intent(getActivity(), AddFingerprintActivity.class);
                    intent.putExtra("device_id", device.getId());
                    intent.putExtra("device_mac", device.getMac());
                    intent.putExtra("type", 2);
                    // Request code 0; onActivityResult treats both request codes alike.
                    startActivityForResult(intent, 0);
                }
                break;
            case 1:
                device.setSelected(!device.isSelected());
                // Only the selection flag changes; submitDevices later reads it across all loaded
                // pages.
                adapter.notifyDataSetChanged();
                break;
            case 2:
                Intent intent = new Intent(getActivity(), AddFingerprintActivity.class);
                intent.putExtra("device_id", device.getId());
                intent.putExtra("device_mac", device.getMac());
                intent.putExtra("id_card_id", idCardId);
                intent.putExtra("finger", finger);
                intent.putExtra("type", 6);
                // Request code 1 with type 6, carrying the IC id and finger number set through
                // dispatchMessage tag 4.
                startActivityForResult(intent, 1);
                break;
        }
    }

    private void onLoadMore(RefreshLayout refreshLayout) {
        // Requests the next page with tag 2; page is advanced only once that page arrives, so it
        // is then past 1 and the batch is appended.
        String keyword = mEtSearch.getText().toString().trim();
        mPresenter.loadCloudKeyDevices(Message.obtain(this, 2, new Object[]{page + 1, keyword.isEmpty() ? null : keyword, flag}));
    }

    /**
     * Re-enables load-more, because an earlier short page may have turned it off, then resets page
     * to 1 so the result replaces the list. An empty keyword is sent as an empty string here,
     * whereas onLoadMore sends null. It returns false so the editor's default handling still runs.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            mSmartRefreshLayout.setEnableLoadMore(true);
            String keyword = mEtSearch.getText().toString().trim();
            page = 1;
            mPresenter.loadCloudKeyDevices(Message.obtain(this, 0, new Object[]{1, keyword, flag}));
        }
        return false;
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // A page holds 20 items. For example, if a tag-2 reply brings 12 items while page is 1,
        // page becomes 2, nothing is cleared, the 12 are appended, and load-more is switched off.
        switch (msg.what) {
            case -1:
                ToastUtils2.show((String) msg.obj);
                // Error replies also stop the load-more spinner, so a failed next page does not
                // leave it spinning.
                mSmartRefreshLayout.finishLoadMore();
                break;
            case 0:
            case 2:
                List<CloudKeyDeviceResponse.DataBean> list = (List<CloudKeyDeviceResponse.DataBean>) msg.obj;
                mSmartRefreshLayout.finishLoadMore();
                if (msg.what == 2) page++;
                if (page == 1) devices.clear();
                if (list == null || list.size() < 20) {
                    mSmartRefreshLayout.setEnableLoadMore(false);
                }
                if (list != null && !list.isEmpty()) {
                    for (CloudKeyDeviceResponse.DataBean device : list) {
                        // In selection mode each incoming device gets type 1 before it is added,
                        // so the adapter can draw it differently.
                        if (action==1)  {
                            device.setType(1);
                        }
                        devices.add(device);
                    }
                }
                adapter.notifyDataSetChanged();
                break;
            case 1:
                // Tag 1 is the share reply from submitDevices; it finishes the host.
                ToastUtils2.show("分享成功");
                getActivity().finish();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any OK result from the fingerprint screen is passed on to the host, which then closes.
        if (resultCode == Activity.RESULT_OK) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The hint is set on each resume while in selection mode, so it reflects an action set
        // while the fragment was paused.
        if (action == 1) {
            mTvHint.setText("设备的指纹头类型不同（颜色区分），选择不同类型设备可能会导致云钥匙无法正常设置！");
        }
    }

    @Override
    @Nullable
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void showMessage(@NonNull String message) {
    }

    /**
     * Null is ignored. Tag 0 sets action from an Integer, and tag 2 shares the selected devices
     * with a long[] of key ids. Tag 3 sets action 0 and mode. Tag 4 sets action 2 from an Object[]
     * of a Long IC id and an Integer finger. Other tags do nothing.
     */
    public void dispatchMessage(@Nullable Object obj) {
        if (obj == null) return;
        Message msg = (Message) obj;
        switch (msg.what) {
            case 0:
                int action = (int) msg.obj;
                this.action = action;
                break;
            case 2:
                long[] ids = (long[]) msg.obj;
                submitDevices(ids);
                break;
            case 3:
                this.action = 0;
                mode = (int) msg.obj;
                break;
            case 4:
                this.action = 2;
                Object[] params = (Object[]) msg.obj;
                idCardId = (long) params[0];
                finger = (int) params[1];
                break;
        }
    }

    /**
     * cardIds must be non-null. If no device is selected, a toast is shown and no request is sent.
     * Otherwise the ids are boxed into a list and sent with tag 1.
     */
    public final void submitDevices(long[] cardIds) {
        List<Long> deviceIds = new ArrayList<>();
        for (int i = 0; i < devices.size(); i++) {
            CloudKeyDeviceResponse.DataBean device = devices.get(i);
            if (device.isSelected()) {
                deviceIds.add(device.getId());
            }
        }
        if (deviceIds.isEmpty()) {
            ToastUtils2.show("请选择设备");
            return;
        }
        List<Long> keyIds = new ArrayList<>();
        for (long cardId : cardIds) {
            keyIds.add(cardId);
        }
        mPresenter.shareCloudKeyToDevices(Message.obtain(this, 1, new Object[]{deviceIds, keyIds}));
    }
}
