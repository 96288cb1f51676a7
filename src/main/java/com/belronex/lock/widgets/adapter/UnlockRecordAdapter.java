/*
 * Shows unlock records grouped under date headings, or one empty row carrying a date. The list
 * mixes plain records with UnlockRecordTitle entries; getItemViewType tells them apart, and
 * getHolder and getLayoutId map the three type codes to DateHolder, ItemHolder or EmptyHolder and
 * their layouts. Record and heading rows bind through the base adapter. The empty row is filled
 * here with mEmptyTitleDate and gets a click listener that reports that date.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.UnlockRecordTitle;
import com.belronex.lock.model.entity.response.UnlockRecordResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class UnlockRecordAdapter extends DefaultAdapter<UnlockRecordResponse.UnlockRecord> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_RECORD = 1;
    private static final int TYPE_DATE = 2;
    private OnEmptyTitleClickListener mOnEmptyTitleClickListener;
    /**
     * Reference to the list passed to the constructor; the count and type checks read it and treat
     * null the same as empty.
     */
    private List<UnlockRecordResponse.UnlockRecord> mRecords;
    /**
     * Date shown on the empty row and handed to its click listener. setEmptyTitleDate changes it,
     * but the row text updates only when the row is rebound.
     */
    private String mEmptyTitleDate;

    public UnlockRecordAdapter(List<UnlockRecordResponse.UnlockRecord> mInfos, String emptyDate) {
        super(mInfos);
        this.mRecords = mInfos;
        this.mEmptyTitleDate = emptyDate;
    }

    @Override
    public BaseHolder getHolder(View v, int viewType) {
        switch (viewType) {
            case TYPE_DATE:
                return new DateHolder(v);
            case TYPE_RECORD:
                return new ItemHolder(v);
            case TYPE_EMPTY:
                return new EmptyHolder(v);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives one row for the empty layout; for example, null gives 1 row
        // and 4 entries give 4 rows.
        if (mRecords == null || mRecords.isEmpty())
            return 1;
        else
            return mRecords.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mRecords == null || mRecords.isEmpty())
            return TYPE_EMPTY;
        else if (mRecords.get(position) instanceof UnlockRecordTitle) {
            return TYPE_DATE;
        } else {
            return TYPE_RECORD;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        switch (viewType) {
            case TYPE_DATE:
                return R.layout.item_unlock_record_title;
            case TYPE_RECORD:
                return R.layout.item_unlock_record;
            case TYPE_EMPTY:
                return R.layout.item_unlock_record_empty;
        }
        return 0;
    }

    public void setEmptyTitleDate(String date) {
        mEmptyTitleDate = date;
    }

    public void setOnEmptyTitleClickListener(OnEmptyTitleClickListener l) {
        mOnEmptyTitleClickListener = l;
    }

    @Override
    public void onBindViewHolder(BaseHolder holder, final int position) {
        // Record and heading rows bind through the base adapter; only the empty row is handled
        // below.
        if (holder instanceof ItemHolder || holder instanceof DateHolder)
            super.onBindViewHolder(holder, position);
        else {
            // EmptyHolder takes a String, so it receives the date instead of a list item; the raw
            // BaseHolder type lets this call compile.
            holder.setData(mEmptyTitleDate, position);
            // The view is looked up on each bind and given a fresh listener. That listener reads
            // mEmptyTitleDate when clicked, so it reports the date current at click time.
            View emptyTitle = holder.itemView.findViewById(R.id.ll_empty_list_title);
            emptyTitle.setOnClickListener(v -> {
                if (null != mOnEmptyTitleClickListener) {
                    mOnEmptyTitleClickListener.onEmptyTitleClick(mEmptyTitleDate);
                }
            });
        }

    }

    public static class ItemHolder extends BaseHolder<UnlockRecordResponse.UnlockRecord> {
        private TextView mTvTitle;
        private TextView mTvDate;
        private TextView mTvName;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvDate = itemView.findViewById(R.id.tv_date);
            mTvName = itemView.findViewById(R.id.tv_name);
        }

        @Override
        public void setData(UnlockRecordResponse.UnlockRecord info, int position) {
            mTvTitle.setText(info.getContent());
            // Only hours and minutes are kept from the full date-time; the day comes from the
            // heading rows.
            String date = DateUtils.convertFormat(info.getOpen_at(),
                    "yyyy-MM-dd HH:mm:ss", "HH:mm");
            mTvDate.setText(date);

            mTvName.setText(info.getName());
        }
    }

    public static class DateHolder extends BaseHolder<UnlockRecordResponse.UnlockRecord> {

        private TextView mTvDate;

        public DateHolder(View itemView) {
            super(itemView);
            mTvDate = itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void setData(UnlockRecordResponse.UnlockRecord info, int position) {
            // The cast holds because DateHolder is only created for TYPE_DATE, and getItemViewType
            // returns that only for UnlockRecordTitle entries.
            UnlockRecordTitle data = (UnlockRecordTitle) info;
            mTvDate.setText(data.getDate());
        }
    }

    public static class EmptyHolder extends BaseHolder<String> {

        private TextView mTvDate;

        public EmptyHolder(View itemView) {
            super(itemView);
            mTvDate = itemView.findViewById(R.id.tv_date);
        }

        @Override
        public void setData(String date, int position) {
            mTvDate.setText(date);
        }
    }

    public interface OnEmptyTitleClickListener {
        void onEmptyTitleClick(String date);
    }
}
