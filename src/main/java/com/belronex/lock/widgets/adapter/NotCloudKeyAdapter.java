/*
 * Lists keys as checkable rows showing each title and selected flag, or a single placeholder row
 * with a fixed no-keys message when there are none. The adapter reads the list through the base
 * getInfos on every call instead of keeping its own reference, so the empty check follows
 * whichever list the base currently holds. The placeholder uses the shared EmptyHolder from the
 * widgets package, and its layout must contain a tv_message text view.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckedTextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.NotCloudKeyResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class NotCloudKeyAdapter extends DefaultAdapter<NotCloudKeyResponse.DataBean> {

    /**
     * These view type values are compared only inside this adapter.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    public NotCloudKeyAdapter(List<NotCloudKeyResponse.DataBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<NotCloudKeyResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(v);
        } else {
            return new EmptyHolder<>(v);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives one placeholder row; for example, two keys give two rows.
        if (getInfos() == null || getInfos().isEmpty()) {
            return 1;
        }
        return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(final BaseHolder<NotCloudKeyResponse.DataBean> holder, final int position) {
        // The placeholder skips the base bind and has its message text set each time it is bound.
        if (holder instanceof ItemHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText("暂无钥匙");
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_not_cloud_key;
        } else {
            return R.layout.item_common_empty_item;
        }
    }

    public static class ItemHolder extends BaseHolder<NotCloudKeyResponse.DataBean> {

        private AppCompatCheckedTextView mCheckedTextView;

        public ItemHolder(View v) {
            super(v);
            mCheckedTextView = v.findViewById(R.id.cb);
        }

        @Override
        public void setData(NotCloudKeyResponse.DataBean data, int position) {
            mCheckedTextView.setText(data.getTitle());
            // The checked mark comes straight from the entry, so a toggle shows only after the
            // entry changes and the row is rebound.
            mCheckedTextView.setChecked(data.isSelected());
        }
    }
}
