/*
 * Shows device name strings, one text row each, with right padding chosen by position. The adapter
 * keeps its own reference to the list passed to the base adapter, so onBindViewHolder can read the
 * list's size.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import com.belronex.lock.R;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class DeviceNameAdapter extends DefaultAdapter<String> {

    private List<String> mList;

    public DeviceNameAdapter(List<String> list) {
        super(list);
        this.mList = list;
    }

    @Override
    public BaseHolder<String> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public void onBindViewHolder(BaseHolder<String> holder, int position) {
        // The second- and third-to-last rows get right padding of 20, and every other row gets 40
        // (values passed to SizeUtils.dp2px). For example, with 5 names, positions 2 and 3 get 20,
        // while positions 0, 1 and 4 get 40.
        if (position == mList.size() - 2 || position == (mList.size() - 3)) {
            holder.itemView.setPadding(0, 0, SizeUtils.dp2px(20F), 0);
        } else {
            holder.itemView.setPadding(0, 0, SizeUtils.dp2px(40F), 0);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_device_name;
    }

    public static class ItemHolder extends BaseHolder<String> {

        private TextView mTvName;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(String item, int position) {
            mTvName.setText(item);
        }
    }
}
