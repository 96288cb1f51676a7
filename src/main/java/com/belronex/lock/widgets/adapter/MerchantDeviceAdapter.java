/*
 * Lists a merchant's devices with lock and rent status, in a view mode or an edit mode fixed at
 * construction. With data, every row is a DeviceHolder. With a null or empty list, view mode shows
 * one add-device row and edit mode shows no rows. Remove, long-press and add listeners are checked
 * for null only when a click happens, so their setters work before or after binding.
 * DeviceHolder.setData first sets status views from the device's user and status, and then edit
 * mode overrides them.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class MerchantDeviceAdapter extends DefaultAdapter<MerchantDeviceListResponse.DataBean> {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DEVICE = 1;
    /**
     * Passed to every DeviceHolder. It also decides whether an empty list shows the add row.
     */
    private boolean mEdit;
    private OnRemoveClickListener mOnRemoveClickListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    public OnAddClickListener mOnAddClickListener;

    public MerchantDeviceAdapter(List<MerchantDeviceListResponse.DataBean> infos, boolean edit) {
        super(infos);
        mEdit = edit;
    }

    public void setOnAddClickListener(OnAddClickListener listener) {
        mOnAddClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public void setOnRemoveClickListener(OnRemoveClickListener listener) {
        mOnRemoveClickListener = listener;
    }

    @Override
    public BaseHolder<MerchantDeviceListResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_DEVICE) {
            return new DeviceHolder(v, mEdit);
        }
        return new EmptyHolder(v);
    }

    /**
     * With an empty list, edit mode gives 0 rows and view mode gives 1 add row. getItemViewType
     * uses the same test, so TYPE_EMPTY is only ever bound in view mode.
     */
    @Override
    public int getItemCount() {
        if (mInfos == null || mInfos.isEmpty()) {
            return mEdit ? 0 : 1;
        }
        return mInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mInfos == null || mInfos.isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_DEVICE;

    }

    /**
     * On a device row, remove reports the bind-time position. A long-press consumes the event only
     * when a listener is set; otherwise it returns false and the view's default handling
     * continues. On the add row, tapping the add view calls the add listener, and no data is
     * bound.
     */
    @Override
    public void onBindViewHolder(BaseHolder<MerchantDeviceListResponse.DataBean> holder, int position) {
        if (holder instanceof DeviceHolder) {
            ((DeviceHolder) holder).mIvRemove.setOnClickListener(v -> {
                if (mOnRemoveClickListener != null) {
                    mOnRemoveClickListener.onRemoveClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                if (mOnItemLongClickListener != null) {
                    mOnItemLongClickListener.onItemLongClick();
                    return true;
                }
                return false;
            });
            super.onBindViewHolder(holder, position);
        } else {
            ((EmptyHolder) holder).mTvAdd.setOnClickListener(v -> {
                if (mOnAddClickListener != null) {
                    mOnAddClickListener.onAddClick();
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_EMPTY) {
            return R.layout.layout_merchant_device_empty;
        }
        return R.layout.item_merchant_device;
    }

    /**
     * Holds only the add view, which onBindViewHolder wires to the add listener.
     */
    public static class EmptyHolder extends BaseHolder<MerchantDeviceListResponse.DataBean> {

        private TextView mTvAdd;


        public EmptyHolder(View itemView) {
            super(itemView);
            mTvAdd = (TextView) itemView.findViewById(R.id.tv_add_device);
        }

        @Override
        public void setData(MerchantDeviceListResponse.DataBean bean, int position) {
        }
    }

    public static class DeviceHolder extends BaseHolder<MerchantDeviceListResponse.DataBean> {
        private TextView mTvName;
        private ImageView mIvRemove;
        private TextView mTvRentStatus;
        private TextView mTvDeviceStatus;
        private ImageView mIvUpgrade;
        private FrameLayout mFlMask;
        private boolean mEdit;

        public DeviceHolder(View itemView, boolean edit) {
            super(itemView);
            mEdit = edit;
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIvRemove = (ImageView) itemView.findViewById(R.id.iv_remove);
            mTvRentStatus = (TextView) itemView.findViewById(R.id.tv_rent_status);
            mTvDeviceStatus = (TextView) itemView.findViewById(R.id.tv_device_status);
            mIvUpgrade = (ImageView) itemView.findViewById(R.id.iv_upgrade);
            mFlMask = itemView.findViewById(R.id.fl_mask);
        }

        @Override
        public void setData(MerchantDeviceListResponse.DataBean bean, int position) {
            mTvName.setText(bean.getTitle());
            // A device with no user shows the no-permission label under the mask, with rent
            // status, remove and upgrade hidden.
            if (bean.getDevice_user() == null) {
                mTvRentStatus.setVisibility(View.GONE);
                mIvRemove.setVisibility(View.GONE);
                mTvDeviceStatus.setVisibility(View.VISIBLE);
                mTvDeviceStatus.setText("无管理权限");
                mIvUpgrade.setVisibility(View.GONE);
                mFlMask.setVisibility(View.VISIBLE);
            } else {
                // Status -1 and 0 share the unbound label, -2 shows the version-error label, and 2
                // shows the unbinding label. Each of these masks the row and hides the rent and
                // upgrade views. Any other status counts as a working device.
                if (bean.getStatus() == -1 || bean.getStatus() == 0) {
                    mIvUpgrade.setVisibility(View.GONE);
                    mTvDeviceStatus.setText("门锁未绑定");
                    mTvDeviceStatus.setVisibility(View.VISIBLE);
                    mFlMask.setVisibility(View.VISIBLE);
                    mTvRentStatus.setVisibility(View.GONE);
                } else if (bean.getStatus() == -2) {
                    mTvDeviceStatus.setText("版本号异常");
                    mIvUpgrade.setVisibility(View.GONE);
                    mTvDeviceStatus.setVisibility(View.VISIBLE);
                    mFlMask.setVisibility(View.VISIBLE);
                    mTvRentStatus.setVisibility(View.GONE);
                } else if (bean.getStatus() == 2) {
                    mTvDeviceStatus.setText("门锁解绑中");
                    mIvUpgrade.setVisibility(View.GONE);
                    mTvDeviceStatus.setVisibility(View.VISIBLE);
                    mFlMask.setVisibility(View.VISIBLE);
                    mTvRentStatus.setVisibility(View.GONE);
                } else {
                    // For a working device, the mask and status label are hidden and the upgrade
                    // icon follows isUpgrade. The rent badge is refreshed only outside edit mode.
                    mTvDeviceStatus.setVisibility(View.GONE);
                    mIvUpgrade.setVisibility(bean.isUpgrade() ? View.VISIBLE : View.GONE);
                    mFlMask.setVisibility(View.GONE);
                    if (!mEdit) {
                        showRentStatus(bean);
                    }
                }
            }
            // This runs after every branch above, so edit mode always wins. For example, a device
            // with no user in edit mode ends with its mask and label hidden and the remove icon
            // shown. In view mode only the remove icon is forced hidden.
            if (mEdit) {
                mTvRentStatus.setVisibility(View.GONE);
                mIvRemove.setVisibility(View.VISIBLE);
                mTvDeviceStatus.setVisibility(View.GONE);
                mIvUpgrade.setVisibility(View.GONE);
                mFlMask.setVisibility(View.GONE);
            } else {
                mIvRemove.setVisibility(View.GONE);
            }

        }

        /**
         * check_in 0 hides the badge, 1 shows the not-checked-in text and 2 shows the checked-in
         * text, each on its own opaque background colour. Any other value leaves the badge as an
         * earlier bind left it.
         */
        private void showRentStatus(MerchantDeviceListResponse.DataBean bean) {
            switch (bean.getCheck_in()) {
                case 0:
                    mTvRentStatus.setVisibility(View.GONE);
                    break;
                case 1:
                    mTvRentStatus.setVisibility(View.VISIBLE);
                    mTvRentStatus.setBackgroundColor(0xFF565B6D);
                    mTvRentStatus.setText("未入住");
                    break;
                case 2:
                    mTvRentStatus.setVisibility(View.VISIBLE);
                    mTvRentStatus.setBackgroundColor(0xFF2A9F93);
                    mTvRentStatus.setText("已入住");
                    break;
            }
        }
    }

    public interface OnRemoveClickListener {
        void onRemoveClick(int position);
    }

    /**
     * No position is passed, so the handler learns only that some device row was long-pressed.
     */
    public interface OnItemLongClickListener {
        void onItemLongClick();
    }

    public interface OnAddClickListener {
        void onAddClick();
    }
}
