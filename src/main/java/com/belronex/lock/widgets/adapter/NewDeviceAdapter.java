/*
 * Shows one row per device, or a single placeholder row when the device list is null or empty,
 * choosing the layout and holder by view type. Device rows go through the base bind, while the
 * placeholder is never bound. Both setData bodies are empty, so rows show their inflated layouts
 * without any device fields.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;

import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class NewDeviceAdapter extends DefaultAdapter<Device> {

    private static final int TYPE_DEVICE = 0;
    private static final int TYPE_EMPTY = 1;

    private List<Device> mDevices;

    public NewDeviceAdapter(List<Device> list) {
        super(list);
        mDevices = list;
    }

    @Override
    public BaseHolder<Device> getHolder(View v, int viewType) {
        if (viewType == TYPE_DEVICE) {
            return new DeviceHolder(v);
        } else {
            return new NoDeviceHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for a null or empty list so the placeholder row exists; for example, four
        // devices give four rows.
        if (mDevices == null || mDevices.isEmpty()) {
            return 1;
        }
        return mDevices.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, never on position, so a non-empty
        // list has device rows only.
        if (mDevices == null || mDevices.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_DEVICE;
        }
    }

    @Override
    public void onBindViewHolder(final BaseHolder<Device> holder, final int position) {
        // Skipping the placeholder means no list element is requested for its position 0 when the
        // list has none.
        if (holder instanceof DeviceHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_DEVICE) {
            return R.layout.item_device_new;
        } else {
            return R.layout.item_device_empty;
        }
    }

    public static class DeviceHolder extends BaseHolder<Device> {

        public DeviceHolder(View v) {
            super(v);
        }

        @Override
        public void setData(Device data, int position) {
        }
    }

    public static class NoDeviceHolder extends BaseHolder<Device> {

        public NoDeviceHolder(View v) {
            super(v);
        }

        @Override
        public void setData(Device data, int position) {

        }
    }
}
