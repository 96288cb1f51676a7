/*
 * Lets the user edit which devices belong to one merchant and then submit the result. initData
 * reads the device list, merchant id and name from the launching intent and snapshots the list
 * into originalDevices. It shows the list in a grid and asks the presenter for devices not yet in
 * any merchant; that reply arrives in handleEvent. Removing a grid item moves a device from
 * devices to notGroupDevices, and the menu opens AddMerchantActivity, whose picks onActivityResult
 * moves back. Finish, delete-all and the save prompt shown on back all end in submitDevices, and
 * its success reply closes the activity with a flag saying whether an empty list was sent.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.adapter.MerchantDeviceAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class MerchantSettingsActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    @BindView(R.id.rv)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    @BindView(R.id.cb_delete_all)
    public AppCompatCheckBox mCbDeleteAll;

    /**
     * The live list the adapter shows. The adapter wraps this same list object, so edits here need
     * only a notify call to appear.
     */
    public List<MerchantDeviceListResponse.DataBean> devices;
    public MerchantDeviceAdapter deviceAdapter;
    public long merchantId;
    /**
     * Devices free to be added. It stays null until the case 2 reply arrives; until then removals
     * are not recorded here and the add screen receives no list.
     */
    public ArrayList<MerchantDeviceListResponse.DataBean> notGroupDevices;
    // Snapshot of the devices passed in, used to detect unsaved changes
    public final List<MerchantDeviceListResponse.DataBean> originalDevices = new ArrayList<>();
    // Whether the most recent submit sent an empty id list
    private boolean submittedEmpty;

    /**
     * If any original device is missing, devices will leave the merchant, so the user confirms
     * first. A list that only grew is sent at once.
     */
    private void onFinishClick(View v) {
        if (hasDeviceChanges()) {
            showRemoveDialog(devices);
        } else {
            submitDevices(devices);
        }
    }

    private void onMenuClick(String merchant_name, View v) {
        openAddDevice(merchant_name);
    }

    private void onDeleteAllClick(View v) {
        // Passing null makes the confirmed submit send an empty id list, which the reply reports
        // as a dissolution.
        showRemoveDialog(null);
    }

    /**
     * Same decision as the finish button, reached from the save prompt that appears on back.
     */
    private void onSaveConfirmed(View v) {
        if (hasDeviceChanges()) {
            showRemoveDialog(devices);
        } else {
            submitDevices(devices);
        }
    }

    private void onRemoveConfirmed(List list, View v) {
        // list is whatever showRemoveDialog received: the current devices, or null for delete-all.
        submitDevices(list);
    }

    public final void submitDevices(List<MerchantDeviceListResponse.DataBean> list) {
        // A null or empty list yields an empty id list instead of failing.
        final List<Long> merchant_ids = new ArrayList();
        if (list != null && !list.isEmpty()) {
            for (MerchantDeviceListResponse.DataBean dataBean: list) {
                merchant_ids.add(dataBean.getId());
            }
        }
        // Recorded before the request so the case 0 reply can report it. For example, delete-all
        // sends [] and sets this to true.
        submittedEmpty = merchant_ids.isEmpty();
        presenter.addMerchantDevices(Message.obtain(this, 0, new Object[]{merchantId, merchant_ids}));
    }

    private void removeDevice(int position) {
        // The adapter shows this same list, so the removal appears after the notify below. The
        // removed device becomes available again to the add screen.
        final MerchantDeviceListResponse.DataBean device = devices.remove(position);
        deviceAdapter.notifyDataSetChanged();
        if (notGroupDevices != null) {
            notGroupDevices.add(device);
        }
    }

    private void onRemoveCancelled(View v) {
        // Returns the delete-all box to unchecked when the user backs out of removing.
        mCbDeleteAll.setChecked(false);
    }

    public final void openAddDevice(String merchant_name) {
        final Intent intent = new Intent(this, AddMerchantActivity.class);
        // This extra is null if the unbound-device reply has not arrived yet.
        intent.putExtra("not_group_devices", notGroupDevices);
        intent.putExtra("select_type", 2);
        intent.putExtra("merchant_name", merchant_name);
        // Request code 0; onActivityResult does not check it.
        startActivityForResult(intent, 0);
    }

    /**
     * Detects removals only: it returns true if the list shrank or any original id is absent.
     * Example: originals {1,2} with current {1,2,3} gives false, while current {1,3} gives true
     * because 2 is gone. It makes originals times current comparisons.
     */
    public final boolean hasDeviceChanges() {
        if (devices.size() < originalDevices.size()) {
            return true;
        }

        for (MerchantDeviceListResponse.DataBean dataBean : originalDevices) {
            boolean contain = false;

            for (MerchantDeviceListResponse.DataBean dataBean1 : devices) {
                if (dataBean1.getId() == dataBean.getId()) {
                    contain = true;
                    break;
                }
            }

            if (!contain) {
                return true;
            }
        }

        return false;
    }

    private void onLeaveConfirmed(View v) {
        super.onBackPressed();
    }

    /**
     * Exact comparison used on back. Sizes must match; then both lists are sorted by id in place
     * and compared position by position. Example: current {3,1} and originals {1,3} both sort to
     * {1,3}, so nothing counts as changed. Sorting devices also reorders the list the adapter
     * wraps.
     */
    public final boolean isDevicesUnchanged() {
        if (originalDevices.size() != devices.size()) {
            return false;
        }
        Collections.sort(devices, (o1, o2) -> (int) (o1.getId() - o2.getId()));
        Collections.sort(originalDevices, (o1, o2) -> (int) (o1.getId() - o2.getId()));

        for (int index = 0; index < devices.size(); index ++) {
            if (devices.get(index).getId() != originalDevices.get(index).getId()) {
                return false;
            }
        }

        return true;
    }

    public final void showRemoveDialog(List<MerchantDeviceListResponse.DataBean> list) {
        // Reuses a shared dialog layout and replaces its title and body. The text asks whether to
        // remove the devices and explains they move back to the home device list without merchant
        // info.
        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_dissolution_merchant, null);
        final TextView tvTitle = (TextView) dialogView.findViewById(R.id.tv_title);
        tvTitle.setText("是否移除设备？");
        final TextView tvContent = (TextView) dialogView.findViewById(R.id.tv_content);
        tvContent.setText("删除设备后，设备将被移出本商家管理列表，它们会被移动到首页的设备列表内，并且恢复到未添加商家信息状态");
        // One listener submits list and the other unchecks delete-all. The dialog itself never
        // changes devices.
        DialogUtils.showConfirmDialogTwoButtons(this, dialogView, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onRemoveConfirmed(list, v), v -> onRemoveCancelled(v));
    }

    /**
     * Asks whether to save the edits. One button runs the same check as finish; the other leaves
     * without submitting.
     */
    public final void showSaveDialog() {
        final TextView textView = new TextView(this);
        textView.setText("是否保存你的修改");
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(16);

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);

        // The font is loaded from resources. Turning off font padding trims the extra space above
        // and below the text so it centres tightly.
        final Typeface typeface = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        textView.setTypeface(typeface);
        textView.setIncludeFontPadding(false);

        DialogUtils.showConfirmDialogTwoButtons(this, textView, "取消", "确定", getResources().getColor(R.color.colorAccent), v -> onSaveConfirmed(v), v -> onLeaveConfirmed(v));
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        devices = getIntent().getParcelableArrayListExtra("devices");
        // With nothing to delete, delete-all starts disabled.
        if (devices.isEmpty()) {
            mCbDeleteAll.setEnabled(false);
        }
        // Copies the current entries, so later removals from devices leave the snapshot intact;
        // the entry objects themselves are shared.
        originalDevices.addAll(devices);
        // Falls back to 0 when the intent has no merchant_id extra.
        merchantId = getIntent().getLongExtra("merchant_id", 0);
        // Four devices per row.
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        setupAdapter();
        mTvFinish.setOnClickListener(v -> onFinishClick(v));
        // The answer arrives in handleEvent under case 2 and fills notGroupDevices.
        presenter.fetchUnboundDevices(Message.obtain(this, 2));
        mIvMenu.setImageResource(R.drawable.ic_group_add_menu);
        mIvMenu.setVisibility(View.VISIBLE);
        final String merchant_name = getIntent().getStringExtra("merchant_name");
        mIvMenu.setOnClickListener(v -> onMenuClick(merchant_name, v));

        mCbDeleteAll.setOnClickListener(v -> onDeleteAllClick(v));
    }

    public final void setupAdapter() {
        // The adapter is created once on the devices list; later calls only refresh it.
        if (deviceAdapter == null) {
            deviceAdapter = new MerchantDeviceAdapter(devices,true);
            mRecyclerView.setAdapter(deviceAdapter);
            // Each remove tap passes the adapter position, which is used directly as an index into
            // devices.
            deviceAdapter.setOnRemoveClickListener(position -> removeDevice(position));
        } else {
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 2:
                // A fresh list replaces any earlier one. A null or empty reply leaves it empty but
                // no longer null.
                notGroupDevices = new ArrayList<>();
                final List<MerchantDeviceListResponse.DataBean> dataBeans = (List<MerchantDeviceListResponse.DataBean>) message.obj;
                if (dataBeans != null && !dataBeans.isEmpty()) {
                    notGroupDevices.addAll(dataBeans);
                }
                break;
            // Case 1 carries text for a toast; case -1 reports that there is no network.
            case 1:
                ToastUtils2.show((String) message.obj);
                break;

            // A successful submit returns dissolution=true only if the ids sent were empty, then
            // closes the activity.
            case 0:
                Intent intent = new Intent();
                intent.putExtra("dissolution", submittedEmpty);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_merchant_settings;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any successful result that carries data is accepted, whatever the request code. The
        // picked devices are appended and then removed from notGroupDevices by id.
        if (resultCode == RESULT_OK && data != null) {
            final ArrayList<MerchantDeviceListResponse.DataBean> dataBeans = data.getParcelableArrayListExtra("devices");
            devices.addAll(dataBeans);
            for (MerchantDeviceListResponse.DataBean dataBean : dataBeans) {
                if (notGroupDevices == null) {
                    break;
                }
                for (MerchantDeviceListResponse.DataBean dataBean1 : notGroupDevices) {
                    if (dataBean1.getId() == dataBean.getId()) {
                        // Breaking right after the remove keeps the for-each iterator from
                        // advancing over the modified list, which would throw.
                        notGroupDevices.remove(dataBean1);
                        break;
                    }
                }
            }
            deviceAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Leaves at once only when both lists hold exactly the same ids; any addition or removal
        // prompts to save.
        if (isDevicesUnchanged()) {
            super.onBackPressed();
        } else {
            showSaveDialog();
        }
    }
}
