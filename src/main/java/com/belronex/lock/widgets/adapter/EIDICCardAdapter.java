/*
 * Lists real-name key cards by name, or shows a single empty-message row when the list is null or
 * empty. getItemCount and getItemViewType make that choice, and getLayoutId and getHolder map the
 * type to a layout and a holder. Only item rows go through the base binding; the empty row has its
 * message text set directly.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EIDICCardListResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 实名钥匙适配器
 */
public class EIDICCardAdapter extends DefaultAdapter<EIDICCardListResponse.DataBean> {

    /**
     * TYPE_EMPTY only appears as the single row of an empty list.
     */
    public static final int TYPE_ITEM = 1;

    public static final int TYPE_EMPTY = 0;

    public EIDICCardAdapter(List<EIDICCardListResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_real_name_auth_key;
        } else {
            return R.layout.item_common_empty_item;
        }
    }

    @Override
    public BaseHolder<EIDICCardListResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder<EIDICCardListResponse.DataBean>(v);
        }
        return new ItemHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null or empty list still gives one row, so the empty message can show.
        if (getInfos() == null || getInfos().isEmpty()) {
            return 1;
        }
        return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_ITEM;
    }

    @Override
    public void onBindViewHolder(BaseHolder<EIDICCardListResponse.DataBean> holder, int position) {
        // The empty row skips the base binding and gets its message set here. This relies on the
        // empty layout having a TextView with the id tv_message.
        if (holder instanceof ItemHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            ((TextView) holder.itemView.findViewById(R.id.tv_message)).setText("暂无实名钥匙");
        }
    }

    @Override
    public BaseHolder<EIDICCardListResponse.DataBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes view holder creation straight to the base adapter.
        return super.onCreateViewHolder(parent, viewType);
    }

    public static class ItemHolder extends BaseHolder<EIDICCardListResponse.DataBean> {
        private TextView mTvName;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(EIDICCardListResponse.DataBean item, int position) {
            mTvName.setText(item.getName());
            // The start drawable is set on every bind, and the top, end and bottom drawables are
            // set to none (resource 0).
            mTvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_ic_add_manager, 0, 0, 0);
        }
    }
}
