/*
 * Shows selectable cloud keys, or a single placeholder row when the list is null or empty.
 * getItemCount and getItemViewType both check the list, so an empty list yields one TYPE_EMPTY
 * position; getLayoutId and getHolder then pick the empty layout and an EmptyHolder, and
 * onBindViewHolder writes the empty message itself. A non-empty list gets one ItemHolder per
 * entry.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;
import androidx.core.content.res.ResourcesCompat;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CloudKeyResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class CloudKeyAdapter extends DefaultAdapter<CloudKeyResponse.DataBean> {
    /**
     * View type keys returned by getItemViewType and matched in getLayoutId and getHolder; their
     * values only need to differ.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public CloudKeyAdapter(List<CloudKeyResponse.DataBean> infos){
        super(infos);
    }

    @Override
    public BaseHolder<CloudKeyResponse.DataBean> getHolder(View v, int viewType) {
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
        // The type depends only on whether the list is empty, not on position, so all rows in one
        // state share a type.
        if (getInfos() == null || getInfos().isEmpty()){
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseHolder<CloudKeyResponse.DataBean> holder, int position) {
        // Only item rows go through the base binding; the placeholder has no list entry behind it,
        // so its message is set here instead.
        if (holder instanceof ItemHolder){
            super.onBindViewHolder(holder, position);
        }else {
            ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText("暂无云钥匙");
        }
    }

    @Override
    public BaseHolder<CloudKeyResponse.DataBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_cloud_key;
        }else{
            return R.layout.item_common_empty_item;
        }
    }


    public static class ItemHolder extends BaseHolder<CloudKeyResponse.DataBean> {
        private final AppCompatCheckedTextView mTvCheck;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvCheck = itemView.findViewById(R.id.cb);
        }


        @Override
        public void setData(CloudKeyResponse.DataBean data, int position) {
            mTvCheck.setText(data.getName());
            // The checked state is read from the bean on every bind, so a recycled view does not
            // keep another row's check.
            mTvCheck.setChecked(data.isSelected());
            // Cloud type 1 uses colorAccent, 2 gets a fixed color, and any other value falls
            // through to a second fixed color.
            if (data.getCloud_type() == 1){
                mTvCheck.setTextColor(ResourcesCompat.getColor(itemView.getResources(), R.color.colorAccent, null));
            }else if (data.getCloud_type() == 2){
                mTvCheck.setTextColor(0xFFFF0000);
            }else{
                mTvCheck.setTextColor(0xFF0000FF);
            }
        }
    }
}
