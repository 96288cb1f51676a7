/*
 * Shows hidden devices as checkbox rows, or a single placeholder row when the list is null or
 * empty. Item count, view type, holder and layout all branch on the same emptiness test. View type
 * 0 means a device row with ItemHolder, and 1 means the placeholder with EmptyHolder. Checkbox
 * taps go to the base adapter's item click listener together with the tapped item.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.HiddenDeviceResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class HiddenDeviceAdapter extends DefaultAdapter<HiddenDeviceResponse.DataBean> {

    public HiddenDeviceAdapter(List<HiddenDeviceResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<HiddenDeviceResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == 0) {
            return new ItemHolder(v);
        }
        return new EmptyHolder<>(v);
    }

    /**
     * A null or empty list yields one placeholder row, and three devices yield three rows.
     */
    @Override
    public int getItemCount() {
        if (mInfos == null || mInfos.isEmpty()) {
            return 1;
        }
        return mInfos.size();
    }

    /**
     * Must stay in step with getItemCount, so type 1 appears only for the lone placeholder at
     * position 0.
     */
    @Override
    public int getItemViewType(int position) {
        if (mInfos == null || mInfos.isEmpty()) {
            return 1;
        }
        return 0;

    }

    /**
     * The placeholder is never bound. For a device row the click listener is set before the base
     * adapter binds the data. The lambda reads mInfos at click time using the bind-time position
     * and passes the view type, which is 0 here, as its second argument.
     */
    @Override
    public void onBindViewHolder(BaseHolder<HiddenDeviceResponse.DataBean> holder, int position) {
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).mAppCompatCheckBox.setOnClickListener(v -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(holder.itemView, getItemViewType(position), mInfos.get(position), position);
                }
            });
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Type 0 gets the device row layout, and any other type gets the empty-list layout.
     */
    @Override
    public int getLayoutId(int viewType) {
        if (viewType == 0) {
            return R.layout.item_not_merchant_device;
        }
        return R.layout.item_edit_device_list_empty;
    }

    public static class ItemHolder extends BaseHolder<HiddenDeviceResponse.DataBean> {
        private AppCompatCheckBox mAppCompatCheckBox;
        private TextView mTvName;

        public ItemHolder(View itemView) {
            super(itemView);
            mAppCompatCheckBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(HiddenDeviceResponse.DataBean bean, int position) {
            mTvName.setText(bean.getTitle());
            // The checkbox mirrors the bean's selected flag on every bind, so a recycled row shows
            // the current selection.
            mAppCompatCheckBox.setChecked(bean.isSelected());
        }
    }
}
