/*
 * Lets the user choose which merchant devices a manager covers, then submits the change. initData
 * asks the presenter for the device list with what 0, and handleEvent hands it to showDevices,
 * which fills the shared devices list and the grid adapter. Item taps and the select-all box edit
 * the selected flags on that list. Submit joins the selected ids into a comma string, asks for
 * confirmation and sends them with the permission flags from the intent. A what 1 reply closes the
 * screen with RESULT_OK, and a -1 reply shows its text in a toast.
 */
package com.belronex.lock.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.request.ModifyMerchantManagerBody;
import com.belronex.lock.model.entity.response.MerchantDeviceResponse;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;
import com.belronex.lock.presenter.MerchantPresenter;
import com.belronex.lock.widgets.adapter.DeviceForMerchantManagerAdapter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class DeviceForMerchantManagerActivity extends BaseMvpActivity<MerchantPresenter> implements IView {

    @BindView(R.id.recycler_view)
    public RecyclerView mRecyclerView;
    @BindView(R.id.tv_submit)
    public TextView mTvSubmit;
    @BindView(R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(R.id.cb_all)
    public AppCompatCheckBox mAppCompatCheckBoxAll;

    /**
     * Backing list for the adapter; selection state lives on its beans, and taps or select-all
     * change only the enabled ones.
     */
    public final List<MerchantDeviceResponse.DataBean> devices = new ArrayList<>();

    public DeviceForMerchantManagerAdapter adapter;

    /**
     * Parcel from the intent; sendModifyRequest reads every flag of it, so it must be supplied.
     */
    public MerchantManagerResponse.DataBean.PermissionBean permission;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        long mId = getIntent().getLongExtra("manager_id", 0L);
        int type = getIntent().getIntExtra("type", 0);
        String phone = getIntent().getStringExtra("phone");
        if (!TextUtils.isEmpty(phone)) {
            // Hyphens are stripped before display, so "12-34" shows as "1234".
            mTvPhone.setText(phone.replaceAll("-", ""));
        }
        permission = getIntent().getParcelableExtra("permission_state");
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        presenter.fetchMerchantDevice(Message.obtain(this, 0, mId));
        // Type and manager id are captured here and carried through the confirm dialog into the
        // request.
        mTvSubmit.setOnClickListener(v -> onSubmitClick(type, mId, v));
        mAppCompatCheckBoxAll.setOnClickListener(this::onSelectAllClick);
    }

    private void onSubmitClick(int type, long mId, View view) {
        // Joins the ids of selected devices with commas and drops the trailing comma: ids 3 and 7
        // give "3,7," and then "3,7". With none selected the string stays empty and is still
        // passed to the dialog.
        StringBuilder builder = new StringBuilder();
        for (MerchantDeviceResponse.DataBean bean : devices) {
            if (bean.isSelected()) {
                builder.append(bean.getId());
                builder.append(",");
            }
        }
        String ids = builder.toString();
        if (!TextUtils.isEmpty(ids)) {
            ids = ids.substring(0, ids.length() - 1);
        }
        showConfirmDialog(type, ids, mId);
    }

    private void onSelectAllClick(View view) {
        // Until a non-empty list has arrived there is no adapter, so the click does nothing;
        // disabled devices keep whatever selection they had.
        if (adapter != null) {
            for (MerchantDeviceResponse.DataBean bean : devices) {
                if (!bean.isDisabled()) {
                    bean.setSelected(mAppCompatCheckBoxAll.isChecked());
                }
            }
            adapter.notifyDataSetChanged();
        }
    }

    private void onItemSelected(View view, int position, Object data, int dataPos) {
        // dataPos indexes the devices list that the adapter was built from.
        MerchantDeviceResponse.DataBean bean = devices.get(dataPos);
        if (bean.isDisabled()) {
            return;
        }
        bean.setSelected(!bean.isSelected());
        adapter.notifyDataSetChanged();
        // Unselecting any item unchecks select-all; selecting one triggers the scan below.
        if (bean.isSelected()) {
            // Check "select all" only when every enabled device is selected
            mAppCompatCheckBoxAll.setChecked(true);
            // Disabled devices are skipped, so select-all can be checked while they stay
            // unselected. Example: enabled A is selected and enabled B is not, so the box is set
            // true and then B clears it.
            for (MerchantDeviceResponse.DataBean b : devices) {
                if (!b.isDisabled()) {
                    if (!b.isSelected()) {
                        mAppCompatCheckBoxAll.setChecked(false);
                        break;
                    } else {
                        if (devices.indexOf(b) == devices.size() - 1) {
                            mAppCompatCheckBoxAll.setChecked(true);
                        }
                    }
                }
            }
        } else {
            mAppCompatCheckBoxAll.setChecked(false);
        }
    }

    public final void showDevices(List<MerchantDeviceResponse.DataBean> lists) {
        if (lists != null && !lists.isEmpty()) {
            // Appends rather than replaces and builds a fresh adapter on each call; a null or
            // empty list leaves the adapter unset.
            devices.addAll(lists);
            adapter = new DeviceForMerchantManagerAdapter(devices);
            mRecyclerView.setAdapter(adapter);
            adapter.setOnItemClickListener((view, position, data, dataPos) -> onItemSelected(view, position, data, dataPos));
        }
    }

    public final void showConfirmDialog(int type, String ids, long mId) {
        TextView tv = new TextView(this);
        tv.setText("是否确定修改该管理员？");
        tv.setTextColor(Color.parseColor("#474747"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // FrameLayout params with centre gravity position the message text within its container.
        params.gravity = Gravity.CENTER;
        tv.setLayoutParams(params);
        Typeface customFont = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        tv.setIncludeFontPadding(false);
        tv.setTypeface(customFont);
        // The request is sent only from the confirm button's listener, with the captured type, ids
        // and manager id.
        DialogUtils.showConfirmDialog(this, tv, "取消", "确定",
                getResources().getColor(R.color.colorAccent), v -> sendModifyRequest(type, ids, mId, v));
    }

    private void sendModifyRequest(int type, String ids, long mId, View v) {
        ModifyMerchantManagerBody body = new ModifyMerchantManagerBody();
        body.setType(type);
        body.setDevice_ids(ids);
        // The session token is read from the default SharedPreferences store under the key
        // "token".
        body.setToken(SPUtils.getInstance().getString("token"));
        // Seven per-device flags go into device_permissions and three others into permissions,
        // each copied from the intent parcel.
        body.getDevice_permissions().put("finger", permission.getFinger());
        body.getDevice_permissions().put("password", permission.getPassword());
        body.getDevice_permissions().put("ic_card", permission.getIc_card());
        body.getDevice_permissions().put("id_card", permission.getId_card());
        body.getDevice_permissions().put("update_title", permission.getUpdate_title());
        body.getDevice_permissions().put("unbind", permission.getUnbind());
        body.getDevice_permissions().put("unlock_log", permission.getUnlock_log());
        body.getPermissions().put("update_info", permission.getUpdate_info());
        body.getPermissions().put("device_manage", permission.getDevice_manage());
        body.getPermissions().put("update_setting", permission.getUpdate_setting());
        // Sent with what 1; the matching event shows a success toast, sets RESULT_OK and finishes.
        presenter.modifyMerchantManager(Message.obtain(this, 1, new Object[]{mId, body}));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_device_for_merchant_manager;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1:
                // A -1 event carries its error text in obj; codes other than -1, 0 and 1 are
                // ignored.
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                // Unchecked cast: obj for what 0 is expected to hold the device list requested in
                // initData.
                showDevices((List<MerchantDeviceResponse.DataBean>) message.obj);
                break;
            case 1:
                ToastUtils2.show("修改管理员成功");
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    @Nullable
    @Override
    public MerchantPresenter createPresenter() {
        return new MerchantPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

}
