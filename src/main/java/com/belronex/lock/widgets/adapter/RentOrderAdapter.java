/*
 * Shows rental orders as rows with check-in and check-out date parts, a status badge and the
 * tenant's phone. The isHistory flag set at construction decides how an empty list is handled. A
 * history list with no orders shows one placeholder row, while a non-history list with no orders
 * shows none. Count, view type and layout repeat that same test, and only order rows are bound.
 * Each order row gets a phone-icon handler that reports its position to the listener set through
 * setOnPhoneClickListener.
 */
package com.belronex.lock.widgets.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.common.DateUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RentOrdersResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 租约订单列表适配器
 */
public class RentOrderAdapter extends DefaultAdapter<RentOrdersResponse.DataBean> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ORDER = 1;

    /**
     * When true, an empty list produces the single history placeholder row instead of zero rows.
     */
    private boolean isHistory;

    private OnPhoneClickListener mOnPhoneClickListener;

    public RentOrderAdapter(List<RentOrdersResponse.DataBean> infos, boolean isHistory) {
        super(infos);
        this.isHistory = isHistory;
    }

    @Override
    public BaseHolder<RentOrdersResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ORDER) {
            return new ItemHolder(v);
        } else {
            return new EmptyHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // Example: history with 0 orders gives 1 row, non-history with 0 orders gives 0 rows, and
        // 4 orders give 4 rows either way.
        return isHistory && mInfos.isEmpty() ? 1 : mInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        return isHistory && mInfos.isEmpty() ? TYPE_EMPTY : TYPE_ORDER;
    }

    @Override
    public int getLayoutId(int viewType) {
        return isHistory && mInfos.isEmpty() ? R.layout.item_rent_history_empty : R.layout.item_rent_order;
    }

    public void setOnPhoneClickListener(OnPhoneClickListener listener) {
        mOnPhoneClickListener = listener;
    }

    @Override
    public void onBindViewHolder(BaseHolder<RentOrdersResponse.DataBean> holder, int position) {
        if (holder instanceof ItemHolder) {
            // The handler is replaced on each bind and reads the listener only when tapped, so a
            // listener set after binding still takes effect.
            holder.itemView.findViewById(R.id.iv_phone).setOnClickListener(v -> {
                if (mOnPhoneClickListener != null) mOnPhoneClickListener.onPhoneClick(position);
            });
            super.onBindViewHolder(holder, position);
        }
    }

    public static class ItemHolder extends BaseHolder<RentOrdersResponse.DataBean> {

        private TextView mTvCheckInYear;
        private TextView mTvCheckInDate;
        private TextView mTvCheckInTime;

        private TextView mTvCheckOutYear;
        private TextView mTvCheckOutDate;
        private TextView mTvCheckOutTime;

        private TextView mTvPhone;

        private ImageView mIvPhone;

        private TextView mTvRentStatus;

        public ItemHolder(View itemView) {
            super(itemView);

            mTvCheckInYear = itemView.findViewById(R.id.tv_check_in_year);
            mTvCheckInDate = itemView.findViewById(R.id.tv_check_in_month);
            mTvCheckInTime = itemView.findViewById(R.id.tv_check_in_time);

            mTvCheckOutYear = itemView.findViewById(R.id.tv_check_out_year);
            mTvCheckOutDate = itemView.findViewById(R.id.tv_check_out_month);
            mTvCheckOutTime = itemView.findViewById(R.id.tv_check_out_time);

            mTvPhone = itemView.findViewById(R.id.tv_phone);

            mIvPhone = itemView.findViewById(R.id.iv_phone);

            mTvRentStatus = itemView.findViewById(R.id.tv_rent_status);
        }

        @Override
        public void setData(RentOrdersResponse.DataBean data, int position) {
            // Cleared first because holders are recycled; without this, a row with no start time
            // would keep the previous row's check-in text.
            mTvCheckInYear.setText("");
            mTvCheckInDate.setText("");
            mTvCheckInTime.setText("");

            if (data.getStart_at() != null) {
                // The timestamp is parsed as yyyy-MM-dd HH:mm:ss and split into year, month-day
                // and hour:minute parts, each shown in its own view.
                String year = DateUtils.convertFormat(data.getStart_at(), "yyyy-MM-dd HH:mm:ss", "yyyy年");
                String date = DateUtils.convertFormat(data.getStart_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
                String time = DateUtils.convertFormat(data.getStart_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                mTvCheckInYear.setText(year);
                mTvCheckInDate.setText(date);
                mTvCheckInTime.setText(time);
            }

            mTvCheckOutYear.setText("");
            mTvCheckOutDate.setText("");
            mTvCheckOutTime.setText("");

            // Statuses above 3 show the completion time, and only when it is non-empty; statuses
            // up to 3 show the planned end time. Example: status 4 with an empty complete_at
            // leaves check-out blank even when end_at is set.
            if (data.getStatus() > 3) {
                if (!TextUtils.isEmpty(data.getComplete_at())) {
                    String year = DateUtils.convertFormat(data.getComplete_at(), "yyyy-MM-dd HH:mm:ss", "yyyy年");
                    String date = DateUtils.convertFormat(data.getComplete_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
                    String time = DateUtils.convertFormat(data.getComplete_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    mTvCheckOutYear.setText(year);
                    mTvCheckOutDate.setText(date);
                    mTvCheckOutTime.setText(time);
                }
            } else if (data.getEnd_at() != null){
                String year = DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "yyyy年");
                String date = DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "MM月dd日");
                String time = DateUtils.convertFormat(data.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                mTvCheckOutYear.setText(year);
                mTvCheckOutDate.setText(date);
                mTvCheckOutTime.setText(time);
            }

            mTvRentStatus.setText(data.getStatus_name());
            // Only status 2 gets the accent badge; every other status, including those above 3,
            // gets the gray one.
            mTvRentStatus.setBackgroundResource(data.getStatus() == 2 ? R.drawable
                    .bg_accent_fill_radius_5 : R.drawable.bg_fill_gray_radius_5);

            // With no mobile number the call icon is hidden and a grey tenant-unconfirmed label
            // takes the number's place.
            if (TextUtils.isEmpty(data.getMobile())) {
                mIvPhone.setVisibility(View.GONE);
                mTvPhone.setText("租客未确认");
                mTvPhone.setTextColor(0xFF808080);
            } else {
                mIvPhone.setVisibility(View.VISIBLE);
                // Shown as 3-4-rest groups, e.g. 138-0000-0000
                if (data.getMobile().length() >= 11) {
                    // Numbers of 11 or more characters are split at indexes 3 and 7, with any
                    // extra characters kept in the last group. Shorter numbers are shown
                    // unchanged, which keeps substring within range.
                    mTvPhone.setText(data.getMobile().substring(0, 3) + "-" + data.getMobile().substring(3, 7) + "-"
                            + data.getMobile().substring(7));
                } else {
                    mTvPhone.setText(data.getMobile());
                }
                // Reset to black because a recycled row may still carry the grey colour from the
                // unconfirmed case.
                mTvPhone.setTextColor(0xFF000000);
            }
        }
    }

    public static class EmptyHolder extends BaseHolder<RentOrdersResponse.DataBean> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(RentOrdersResponse.DataBean data, int position) {

        }
    }

    public interface OnPhoneClickListener {

        void onPhoneClick(int position);
    }
}
