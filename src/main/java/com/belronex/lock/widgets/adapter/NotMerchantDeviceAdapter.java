/*
 * Lists devices by name, with a checkbox that reflects each entry's select flag. Taps on the
 * checkbox go to the base class's item click listener, together with the row view, view type,
 * entry and position. Callers therefore register that single base listener to handle checkbox taps
 * as well.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantDeviceListResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class NotMerchantDeviceAdapter extends DefaultAdapter<MerchantDeviceListResponse.DataBean> {

    public NotMerchantDeviceAdapter(List<MerchantDeviceListResponse.DataBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<MerchantDeviceListResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(final BaseHolder<MerchantDeviceListResponse.DataBean> holder, final int position) {
        // getHolder only ever creates ItemHolder, so this check always passes here.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).mAppCompatCheckBox.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    // The entry is read from the base list at tap time, using the position
                    // captured at bind, so the list must still hold an element at that index when
                    // the tap happens.
                    mOnItemClickListener.onItemClick(holder.itemView, getItemViewType(position), mInfos.get(position), position);
                }
            });
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_not_merchant_device;
    }

    public static class ItemHolder extends BaseHolder<MerchantDeviceListResponse.DataBean> {

        private AppCompatCheckBox mAppCompatCheckBox;
        private TextView mTvName;

        public ItemHolder(View v) {
            super(v);
            mAppCompatCheckBox = v.findViewById(R.id.checkbox);
            mTvName = v.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(MerchantDeviceListResponse.DataBean data, int position) {
            mTvName.setText(data.getTitle());
            // The box shows the stored flag. A tap toggles the box on screen, but the entry's flag
            // changes only if the listener updates it.
            mAppCompatCheckBox.setChecked(data.isSelect());
        }
    }
}
