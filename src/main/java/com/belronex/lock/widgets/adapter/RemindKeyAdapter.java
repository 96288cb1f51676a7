/*
 * Lists reminder keys, each row showing the key title and a delete control. One visibility flag
 * covers the delete control of every row. showDelete stores the flag and refreshes all rows. Each
 * bind applies the flag to its row and, if a listener is set, wires the row's delete control to
 * report the row position. There is no placeholder row, so an empty list shows nothing.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RemindKeyListResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 提醒钥匙列表适配器
 */
public class RemindKeyAdapter extends DefaultAdapter<RemindKeyListResponse.DataBean> {

    /**
     * Applied to every row on bind; false until showDelete is called.
     */
    private boolean mShowDelete;
    private OnDeleteClickListener mOnDeleteClickListener;

    public RemindKeyAdapter(List<RemindKeyListResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<RemindKeyListResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_remind_key;
    }

    public boolean isDeleteShowing() {
        return mShowDelete;
    }

    public void setOnDeleteClickListener(OnDeleteClickListener listener) {
        mOnDeleteClickListener = listener;
    }

    public void showDelete(boolean show) {
        mShowDelete = show;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(BaseHolder<RemindKeyListResponse.DataBean> holder, int position) {
        // The cast holds because getHolder only ever creates ItemHolder.
        ItemHolder itemHolder = (ItemHolder) holder;
        itemHolder.showDelete(mShowDelete);
        // The listener is checked at bind time, so it must be set before rows bind. Rows bound
        // earlier get no delete handler until they bind again, for example after showDelete
        // refreshes them. Each bind replaces the handler, so a recycled view reports its current
        // position.
        if (mOnDeleteClickListener != null) {
            itemHolder.mTvDelete.setOnClickListener(v -> mOnDeleteClickListener.onDeleteClick(position));
        }
        super.onBindViewHolder(holder, position);
    }

    public static class ItemHolder extends BaseHolder<RemindKeyListResponse.DataBean> {

        private TextView mTvName;
        private TextView mTvDelete;

        public ItemHolder(View itemView) {
            super(itemView);

            mTvName = itemView.findViewById(R.id.tv_key_name);
            mTvDelete = itemView.findViewById(R.id.tv_delete);
        }

        private void showDelete(boolean show) {
            mTvDelete.setVisibility(show ? View.VISIBLE : View.GONE);
        }

        @Override
        public void setData(RemindKeyListResponse.DataBean data, int position) {
            mTvName.setText(data.getKey_title());
        }
    }

    public interface OnDeleteClickListener {

        void onDeleteClick(int position);
    }
}
