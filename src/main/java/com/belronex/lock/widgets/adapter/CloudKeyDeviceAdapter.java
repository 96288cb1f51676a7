/*
 * Lists the devices of a cloud key, falling back to one placeholder row when the list is null or
 * empty. Unlike CloudKeyAdapter, TYPE_ITEM is 0 and TYPE_EMPTY is 1 here, and the placeholder is
 * never bound, so it shows the default contents of item_common_empty_item. Item rows show the
 * device title, a checkbox only for type 1 entries, and a text color chosen by cloud type.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;

import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CloudKeyDeviceResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class CloudKeyDeviceAdapter extends DefaultAdapter<CloudKeyDeviceResponse.DataBean> {
    /**
     * Private view type keys, compared only against each other inside this adapter.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    public CloudKeyDeviceAdapter(List<CloudKeyDeviceResponse.DataBean> infos){
        super(infos);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_cloud_key_device;
        }else {
            return R.layout.item_common_empty_item;
        }
    }

    @Override
    public BaseHolder<CloudKeyDeviceResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(v);
        }else{
            return new EmptyHolder<>(v);
        }
    }

    @Override
    public int getItemCount() {
        // an empty list still shows one placeholder row
        int count = 1;
        if (getInfos() != null && !getInfos().isEmpty()){
            count = getInfos().size();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type, decided only by whether the list is empty.
        if (getInfos() == null || getInfos().isEmpty()){
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseHolder<CloudKeyDeviceResponse.DataBean> holder, int position) {
        // The empty placeholder gets no binding at all, unlike CloudKeyAdapter, which sets a
        // message on it.
        if (holder instanceof ItemHolder){
            super.onBindViewHolder(holder, position);
        }
    }

    public static class ItemHolder extends BaseHolder<CloudKeyDeviceResponse.DataBean> {
        private final TextView mTvDevice;
        private final AppCompatCheckedTextView mCb;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvDevice = itemView.findViewById(R.id.tv_name);
            mCb = itemView.findViewById(R.id.cb);
        }



        @Override
        public void setData(CloudKeyDeviceResponse.DataBean data, int position) {
            Logger.d("title ---> " + data.getTitle());
            mTvDevice.setText(data.getTitle());

            // Only type 1 rows show the checkbox and restore its checked state; other rows hide it
            // with GONE so it takes no space, and its checked state is left as it was.
            if (data.getType() == 1) {
                itemView.findViewById(R.id.cb).setVisibility(View.VISIBLE);
                mCb.setChecked(data.isSelected());
            }else{
                itemView.findViewById(R.id.cb).setVisibility(View.GONE);
            }

            // Same cloud-type color rule as CloudKeyAdapter: 1 uses colorAccent, 2 and any other
            // value each get a fixed color.
            if (data.getCloud_type() == 1){
                mTvDevice.setTextColor(ResourcesCompat.getColor(itemView.getResources(), R.color.colorAccent, null));
            }else if (data.getCloud_type() == 2){
                mTvDevice.setTextColor(0xFFFF0000);
            }else{
                mTvDevice.setTextColor(0xFF0000FF);
            }
        }
    }
}
