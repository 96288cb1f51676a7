/*
 * Shows Device items in a RecyclerView, or a single add tile when the list is null or empty.
 * getItemCount, getItemViewType, getHolder and getLayoutId all make that same choice: an empty
 * list gives one TYPE_EMPTY row with the add layout and an EmptyHolder, and otherwise every device
 * gets a DeviceHolder. onBindViewHolder sets mirrored margins and click handlers before the base
 * binding runs for device rows. The three optional listeners are read only when a click happens,
 * so a listener set after binding still works, and a null listener makes the tap do nothing.
 */
package com.belronex.lock.widgets.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.widgets.BatteryView;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

public class DeviceAdapter extends DefaultAdapter<Device> {

    /**
     * View types. TYPE_EMPTY is used only when there are no devices, so it never appears next to
     * TYPE_DEVICE rows.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DEVICE = 1;

    private OnAddItemClickListener mOnAddItemClickListener;
    private OnDeviceItemLongClickListener mOnDeviceItemLongClickListener;
    private OnUpgradeClickListener mOnUpgradeClickListener;

    public DeviceAdapter(List<Device> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<Device> getHolder(View v, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder(v);
        } else {
            return new DeviceHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list still reports one row, so the add tile appears. For example, an
        // empty list gives a count of 1, and getItemViewType(0) returns TYPE_EMPTY.
        if (getInfos() == null || getInfos().isEmpty()) {
            return 1;
        }
        return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, not on position, which keeps it in
        // step with getItemCount.
        if (getInfos() == null || getInfos().isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_DEVICE;
    }

    public void setOnAddItemClickListener(OnAddItemClickListener onAddItemClickListener) {
        this.mOnAddItemClickListener = onAddItemClickListener;
    }

    public void setOnDeviceItemLongClickListener(OnDeviceItemLongClickListener onDeviceItemLongClickListener) {
        this.mOnDeviceItemLongClickListener = onDeviceItemLongClickListener;
    }

    public void setOnUpgradeClickListener(OnUpgradeClickListener onUpgradeClickListener) {
        this.mOnUpgradeClickListener = onUpgradeClickListener;
    }

    @Override
    public void onBindViewHolder(BaseHolder<Device> holder, int position) {
        if (holder instanceof DeviceHolder) {
            // The cast relies on RecyclerView giving its children RecyclerView.LayoutParams.
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
            // Margins mirror by parity. Position 0 gets start 20 and end 10, position 1 gets start
            // 10 and end 20 (values given to SizeUtils.dp2px), and so on alternately.
            if (position % 2 == 0) {
                layoutParams.setMarginStart(SizeUtils.dp2px(20F));
                layoutParams.setMarginEnd(SizeUtils.dp2px(10F));
            } else {
                layoutParams.setMarginStart(SizeUtils.dp2px(10F));
                layoutParams.setMarginEnd(SizeUtils.dp2px(20F));
            }
            ((DeviceHolder) holder).mIvUpdate.setOnClickListener(v -> {
                // The listener is read at click time, not when the row is bound.
                if (mOnUpgradeClickListener != null) {
                    mOnUpgradeClickListener.onUpgradeClick(position);
                }
            });
            holder.itemView.setOnLongClickListener(v -> {
                // Returning true consumes the long press only when a listener exists. Otherwise
                // false lets the view handle the press as usual.
                if (mOnDeviceItemLongClickListener != null) {
                    mOnDeviceItemLongClickListener.onLongClickListener();
                    return true;
                }
                return false;
            });
            // Margins and handlers are set before the base binding for device rows only.
            super.onBindViewHolder(holder, position);
        } else {
            // Only the add tile reaches this branch, and its whole row forwards taps to the add
            // listener.
            holder.itemView.setOnClickListener(v -> {
                if (mOnAddItemClickListener != null) {
                    mOnAddItemClickListener.onAddItemClick();
                }
            });
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        // Any type other than TYPE_DEVICE uses the add layout.
        return viewType == TYPE_DEVICE ? R.layout.item_device_new : R.layout.add_item;
    }

    /**
     * Holder for the add tile; it shows no device data, so setData binds nothing.
     */
    public static class EmptyHolder extends BaseHolder<Device> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Device item, int position) {

        }
    }

    public static class DeviceHolder extends BaseHolder<Device> {

        /**
         * Fetched from the app component when the holder is built, then reused on every bind of
         * this holder.
         */
        private ImageLoader mImageLoader;

        @BindView(R.id.tv_name)
        public TextView mTvName;
        @BindView(R.id.battery_view)
        public BatteryView mBatteryView;
        @BindView(R.id.tv_status)
        public TextView mTvStatus;
        @BindView(R.id.iv_update)
        public ImageView mIvUpdate;
        @BindView(R.id.iv_lock_icon)
        public ImageView mIvLockIcon;
        @BindView(R.id.tv_rent_status)
        public TextView mTvRentStatus;
        @BindView(R.id.fl_mask)
        public FrameLayout mFlMask;
        @BindView(R.id.group_rent)
        public Group mGroupRent;
        @BindView(R.id.iv_rent_status)
        public ImageView mIvRentStatus;


        public DeviceHolder(View itemView) {
            super(itemView);
            mImageLoader = ArtUtils.obtainAppComponentFromContext(itemView.getContext()).imageLoader();
        }

        @Override
        public void setData(Device device, int position) {
            // The rent group is hidden on every bind and never shown here, so recycled rows start
            // from the same state.
            mGroupRent.setVisibility(View.GONE);
            // The update icon is first set from the device's upgrade flag, and the status branches
            // below may hide it again.
            if (device.isUpgrade()) {
                mIvUpdate.setVisibility(View.VISIBLE);
            } else {
                mIvUpdate.setVisibility(View.GONE);
            }

            // A userStatus of 1 leads to the deviceStatus switch. Any other value leads to the
            // check-in and visitor tests further down.
            if (device.getUserStatus() == 1) {
                switch (device.getDeviceStatus()) {
                    // Status -2, status 2 and every unlisted value each show a status text with
                    // the mask, hide the battery and update icon, and write -1 into the device's
                    // battery.
                    case -2:
                        device.setBattery(-1);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setText("版本号异常");
                        mBatteryView.setVisibility(View.GONE);
                        mFlMask.setVisibility(View.VISIBLE);
                        mIvUpdate.setVisibility(View.GONE);
                        break;
                    // This is the only switch case that shows the battery level and leaves the
                    // update icon as isUpgrade set it.
                    case 1:
                        mBatteryView.setVisibility(View.VISIBLE);
                        mTvStatus.setVisibility(View.GONE);
                        mBatteryView.setPower(device.getBattery());
                        mFlMask.setVisibility(View.GONE);
                        break;
                    case 2:
                        device.setBattery(-1);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setText("门锁解绑中");
                        mBatteryView.setVisibility(View.GONE);
                        mFlMask.setVisibility(View.VISIBLE);
                        mIvUpdate.setVisibility(View.GONE);
                        break;
                    default:
                        device.setBattery(-1);
                        mTvStatus.setVisibility(View.VISIBLE);
                        mTvStatus.setText("门锁待绑定");
                        mBatteryView.setVisibility(View.GONE);
                        mFlMask.setVisibility(View.VISIBLE);
                        mIvUpdate.setVisibility(View.GONE);
                        break;
                }
            } else {
                // A non-empty check-in time with rentStatus 0 or more shows the battery and keeps
                // the update icon. For example, rentStatus -1 fails this test and falls through to
                // the visitor check.
                if (!TextUtils.isEmpty(device.getCheckInTime()) && device.getRentStatus() > -1) {
                    mFlMask.setVisibility(View.GONE);
                    mTvStatus.setVisibility(View.GONE);
                    mBatteryView.setVisibility(View.VISIBLE);
                    mBatteryView.setPower(device.getBattery());
                } else if (device.isVisitor()) {
                    // Visitors also see the battery, but the update icon is always hidden for
                    // them.
                    mFlMask.setVisibility(View.GONE);
                    mTvStatus.setVisibility(View.GONE);
                    mBatteryView.setVisibility(View.VISIBLE);
                    mBatteryView.setPower(device.getBattery());
                    mIvUpdate.setVisibility(View.GONE);
                } else {
                    // Any remaining user is masked with a status text, and the device's battery is
                    // overwritten with -1.
                    mIvUpdate.setVisibility(View.GONE);
                    mFlMask.setVisibility(View.VISIBLE);
                    mTvStatus.setVisibility(View.VISIBLE);
                    mTvStatus.setText("管理解除中");
                    device.setBattery(-1);
                    mBatteryView.setVisibility(View.GONE);
                }
            }

            // Name and picture are set on every path. The default device drawable serves as both
            // placeholder and error image, so a picture that fails to load still shows an icon.
            mTvName.setText(device.getTitle());
            mImageLoader.loadImage(itemView.getContext(),
                    ImageConfigImpl.builder().placeholder(R.drawable.ic_device).errorPic(R.drawable.ic_device)
                            .url(device.getPicture()).imageView(mIvLockIcon).build());
        }
    }

    public interface OnAddItemClickListener {
        void onAddItemClick();
    }

    public interface OnDeviceItemLongClickListener {
        void onLongClickListener();
    }

    /**
     * Receives the adapter position of the row whose update icon was tapped.
     */
    public interface OnUpgradeClickListener {
        void onUpgradeClick(int position);
    }
}
