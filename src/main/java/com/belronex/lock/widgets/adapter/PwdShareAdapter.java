/*
 * Shows password-share records as list rows, with one placeholder row when the list is null or
 * empty. The item count and view type both read the list given to the constructor. An empty list
 * yields one row of the empty type, whose layout and EmptyHolder show a fixed message. A filled
 * list yields one PwdShareHolder row per record, and only those rows are passed to the base
 * binding.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.PwdShareResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 密码分享记录列表适配器
 */
public class PwdShareAdapter extends DefaultAdapter<PwdShareResponse.PwdShare> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_DATA = 1;

    /**
     * The list passed to the constructor; null or empty switches the adapter into its one-row
     * placeholder mode.
     */
    private List<PwdShareResponse.PwdShare> mList;

    public PwdShareAdapter(List<PwdShareResponse.PwdShare> list) {
        super(list);
        mList = list;
    }

    @Override
    public BaseHolder<PwdShareResponse.PwdShare> getHolder(View view, int viewType) {
        if (viewType == TYPE_DATA) {
            return new PwdShareHolder(view);
        } else {
            return new EmptyHolder(view);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list or 0 entries gives 1 row; 5 entries give 5 rows.
        return mList == null || mList.isEmpty() ? 1 : mList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mList == null || mList.isEmpty() ? TYPE_EMPTY : TYPE_DATA;
    }

    @Override
    public void onBindViewHolder(BaseHolder<PwdShareResponse.PwdShare> holder, int position) {
        // The placeholder row has no record at position 0, so it is kept away from the base
        // binding, which looks records up by position.
        if (holder instanceof PwdShareHolder) {
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == TYPE_DATA ? R.layout.item_pwd_share : R.layout.item_pwd_share_empty;
    }

    public static class PwdShareHolder extends BaseHolder<PwdShareResponse.PwdShare> {

        private TextView mTvRemark;
        private TextView mTvTime;
        private TextView mTvStatus;

        public PwdShareHolder(View itemView) {
            super(itemView);

            mTvRemark = itemView.findViewById(R.id.tv_remark);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvStatus = itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void setData(PwdShareResponse.PwdShare data, int position) {
            mTvRemark.setText(data.getRemark());
            mTvTime.setText(data.getCreated_at());
            mTvStatus.setText(data.getStatus_name());
            // Status -3 or -1 takes the grey pair of colours; every other status takes the orange
            // status and black remark. Both colours are set on every bind, so a recycled row never
            // keeps the previous record's colours.
            if (data.getStatus() == -3 || data.getStatus() == -1) {
                mTvStatus.setTextColor(Color.parseColor("#D8D8D8"));
                mTvRemark.setTextColor(Color.parseColor("#999999"));
            } else {
                mTvStatus.setTextColor(Color.parseColor("#FFA131"));
                mTvRemark.setTextColor(Color.BLACK);
            }
        }
    }

    public static class EmptyHolder extends BaseHolder<PwdShareResponse.PwdShare> {

        public TextView mTvContent;

        public EmptyHolder(View itemView) {
            super(itemView);

            mTvContent = itemView.findViewById(R.id.tv_content);
            mTvContent.setText("暂无分享记录～");
        }

        @Override
        public void setData(PwdShareResponse.PwdShare data, int position) {

        }
    }
}
