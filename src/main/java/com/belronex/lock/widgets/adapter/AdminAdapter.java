/*
 * Shows a list of AdminResponse.DataBean rows, each with a grouped mobile number and a status
 * label. The viewer's user type is given to the adapter once and handed to every ItemHolder
 * through getHolder, where setData compares it with each row's type to pick the label color.
 */
package com.belronex.lock.widgets.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.AdminResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class AdminAdapter extends DefaultAdapter<AdminResponse.DataBean> {
    /**
     * User type of the viewer, fixed at construction and passed to each holder so rows can be
     * colored by rank.
     */
    private int mCurrentUserType;

    public AdminAdapter(List<AdminResponse.DataBean> infos, int currentUserType){
        super(infos);
        mCurrentUserType = currentUserType;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_manager;
    }

    @Override
    public BaseHolder<AdminResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v,mCurrentUserType);
    }

    public static class ItemHolder extends BaseHolder<AdminResponse.DataBean> {
        private TextView mTvPhone;
        private TextView mTvStatus;
        private int mCurrentUserType;

        public ItemHolder(View itemView, int currentUserType) {
            super(itemView);

            mTvPhone = itemView.findViewById(R.id.tv_phone);
            mTvStatus = itemView.findViewById(R.id.tv_status);
            mCurrentUserType = currentUserType;

        }

        @Override
        public void setData(AdminResponse.DataBean data, int position) {
            String phone = data.getMobile();
            // When mobile is null or empty the phone view is not touched, so it keeps whatever
            // text it held before.
            if (!TextUtils.isEmpty(phone)) {
                // Splits the number into 3-4-4 groups, e.g. 12345678901 becomes "123 4567 8901";
                // the substrings require at least 11 characters.
                phone = phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7, 11);
                mTvPhone.setText(phone);
            }

            if (data.getStatus() == 1) {
                mTvStatus.setText("管理");
                // Active rows are colored by rank: only a viewer type numerically lower than the
                // row's type, e.g. 1 against 2, gets the first color, while equal or higher types
                // get the second.
                if (mCurrentUserType < data.getType()) {
                    mTvStatus.setTextColor(0xFF2A9F93);
                } else {
                    mTvStatus.setTextColor(0xFFBCBCBC);
                }
            } else if (data.getStatus() == -1) {
                mTvStatus.setText("删除中");
                mTvStatus.setTextColor(0xFFEB5757);
            } else if (data.getStatus() == 0) {
                mTvStatus.setText("待同意");
                mTvStatus.setTextColor(0xFFEB5757);
            }
        }
    }
}
