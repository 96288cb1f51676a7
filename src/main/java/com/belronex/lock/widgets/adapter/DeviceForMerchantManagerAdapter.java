/*
 * Lists a merchant's devices as cards with a checkbox, using one layout and one holder type for
 * every row. onBindViewHolder wires the checkbox click to the base adapter's item listener,
 * passing the row's item and position, and then runs the base binding. setData styles each card
 * from the item's disabled and selected flags, so the checked state comes from the item rather
 * than from the recycled view.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.cardview.widget.CardView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantDeviceResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class DeviceForMerchantManagerAdapter extends DefaultAdapter<MerchantDeviceResponse.DataBean> {

    public DeviceForMerchantManagerAdapter(List<MerchantDeviceResponse.DataBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<MerchantDeviceResponse.DataBean> getHolder(View v, int viewType) {
        return new DeviceHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseHolder<MerchantDeviceResponse.DataBean> holder, int position) {
        // The if has no braces, so only the listener assignment depends on it, and
        // super.onBindViewHolder runs for every holder.
        if (holder instanceof DeviceHolder)
            ((DeviceHolder) holder).mAppCompatCheckBox.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The base adapter's item listener is read at click time, and the item comes
                    // from mInfos at the bound position.
                    mOnItemClickListener.onItemClick(holder.itemView, getItemViewType(position), mInfos.get(position), position);
                }
            });
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_device_for_merchant_manager;
    }

    public static class DeviceHolder extends BaseHolder<MerchantDeviceResponse.DataBean> {
        private TextView mTvName;
        private CardView mCv;
        private AppCompatCheckBox mAppCompatCheckBox;

        public DeviceHolder(View itemView) {
            super(itemView);
            mAppCompatCheckBox = itemView.findViewById(R.id.checkbox);
            mTvName = itemView.findViewById(R.id.tv_name);
            mCv = itemView.findViewById(R.id.cv);
        }

        @Override
        public void setData(MerchantDeviceResponse.DataBean item, int position) {
            // Any change listener left on a recycled checkbox is dropped, so the setChecked call
            // below does not trigger one.
            mAppCompatCheckBox.setOnCheckedChangeListener(null);
            mTvName.setText(item.getTitle());
            // Disabled rows get the normal text color at alpha 0x80, a grey card and a disabled
            // checkbox. The box shows only when the item is also selected, drawn with the disabled
            // check drawable.
            if (item.isDisabled()) {
                mTvName.setTextColor(0x80565b6d);
                mAppCompatCheckBox.setEnabled(false);
                mCv.setCardBackgroundColor(0xffefefef);
                if (item.isSelected()) {
                    mAppCompatCheckBox.setVisibility(View.VISIBLE);
                    mAppCompatCheckBox.setButtonDrawable(R.drawable.ic_check_disabled);
                } else {
                    mAppCompatCheckBox.setVisibility(View.GONE);
                }
            } else {
                // Enabled rows reset every property the disabled branch changes. This matters
                // because one holder can be recycled between both kinds of row.
                mTvName.setTextColor(0xff565b6d);
                mAppCompatCheckBox.setEnabled(true);
                mCv.setCardBackgroundColor(Color.WHITE);
                mAppCompatCheckBox.setVisibility(View.VISIBLE);
                mAppCompatCheckBox.setButtonDrawable(R.drawable.selector_add_device);
                mAppCompatCheckBox.setChecked(item.isSelected());
            }

        }
    }

}
