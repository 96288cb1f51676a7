/*
 * Lists visitor authorization history, or one empty row when there is none. The count and view
 * type share the same null-or-empty test, so an empty list gives one EmptyHolder row. For item
 * rows, onBindViewHolder attaches the quit click, which reports the row position to the registered
 * OnQuitClickListener. It then lets the base adapter fill the row through ItemHolder.setData.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.VisitorHistoryResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class VisitorHistoryAdapter extends DefaultAdapter<VisitorHistoryResponse.DataBean> {
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private OnQuitClickListener mOnQuitClickListener;

    public VisitorHistoryAdapter(List<VisitorHistoryResponse.DataBean> mInfos) {
        super(mInfos);
    }

    @Override
    public BaseHolder<VisitorHistoryResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM)
            return new ItemHolder(v);
        else {
            return new EmptyHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        if (getInfos() == null || getInfos().isEmpty())
            return 1;
        else
            return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty())
            return TYPE_EMPTY;
        else
            return TYPE_ITEM;
    }

    public void setOnQuitClickListener(OnQuitClickListener l) {
        mOnQuitClickListener = l;
    }

    @Override
    public void onBindViewHolder(BaseHolder<VisitorHistoryResponse.DataBean> holder, final int position) {
        // Only item rows get a listener and data; the empty row shows its layout unchanged.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // The lambda captures the position passed to this bind; with no listener registered
            // the click does nothing.
            itemHolder.mTvQuit.setOnClickListener(v -> {
                if (null != mOnQuitClickListener) {
                    mOnQuitClickListener.onQuitClick(position);
                }
            });
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM)
            return R.layout.item_visitor_history;
        else
            return R.layout.item_visitory_history_empty;
    }


    public static class EmptyHolder extends BaseHolder<VisitorHistoryResponse.DataBean> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(VisitorHistoryResponse.DataBean info, int position) {

        }
    }

    public static class ItemHolder extends BaseHolder<VisitorHistoryResponse.DataBean> {
        /**
         * The fields are public so the adapter can attach the quit click directly to mTvQuit.
         */
        public TextView mTvName;
        public TextView mTvTime;
        public TextView mTvState;
        public TextView mTvQuit;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvTime = itemView.findViewById(R.id.tv_time);
            mTvState = itemView.findViewById(R.id.tv_state);
            mTvQuit = itemView.findViewById(R.id.tv_quit);
        }

        @Override
        public void setData(VisitorHistoryResponse.DataBean info, int position) {
            mTvName.setText(info.getName());

            // A limit of 0 shows the unlimited text; any other value shows the count followed by
            // the fixed unit, so 5 shows as 5次.
            String unlockRecord = info.getLimit_unlock_count() == 0 ? "无限制" : String.format("%d次", info.getLimit_unlock_count());
            // Both times are shortened from full date-time to a form without seconds and without
            // leading zeros on month and day; for example, month 03 becomes 3.
            String startTime = DateUtils.convertFormat(info.getStart_at(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-M-d HH:mm");
            String endTime = DateUtils.convertFormat(info.getEnd_at(),
                    "yyyy-MM-dd HH:mm:ss", "yyyy-M-d HH:mm");

            // The line reads start time, separator, end time, then four spaces and the limit text.
            mTvTime.setText(String.format("%s至%s    %s", startTime, endTime, unlockRecord));

            // Status -1 shows the state label instead of the quit button. Every other status shows
            // the quit button, so only those rows can trigger onQuitClick.
            if (info.getStatus() == -1) {
                mTvQuit.setVisibility(View.GONE);
                mTvState.setVisibility(View.VISIBLE);
            } else {
                mTvQuit.setVisibility(View.VISIBLE);
                mTvState.setVisibility(View.GONE);
            }
        }
    }


    public interface OnQuitClickListener {
        void onQuitClick(int position);
    }
}
