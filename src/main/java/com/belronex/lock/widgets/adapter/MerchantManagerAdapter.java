/*
 * Lists merchant managers by mobile number, with a status label whose text and colour follow each
 * entry's status code. The user type given to the constructor is passed to every holder that
 * getHolder creates. There it is compared with each entry's type to colour the label of accepted
 * entries. The type is fixed for the adapter's lifetime, so showing the list for a different user
 * type needs a new adapter.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantManagerResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class MerchantManagerAdapter extends DefaultAdapter<MerchantManagerResponse.DataBean> {

    /**
     * Copied into each holder at creation; changing it later would not reach existing holders.
     */
    private int mCurrentUserType;

    public MerchantManagerAdapter(List<MerchantManagerResponse.DataBean> list, int userType) {
        super(list);
        mCurrentUserType = userType;
    }

    @Override
    public BaseHolder<MerchantManagerResponse.DataBean> getHolder(View v, int viewType) {
        return new ManagerHolder(v, mCurrentUserType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_merchant_manager;
    }

    public static class ManagerHolder extends BaseHolder<MerchantManagerResponse.DataBean> {

        private TextView mTvPhone;
        private TextView mTvStatus;
        private int mCurrentUserType;

        public ManagerHolder(View v, int userType) {
            super(v);
            mTvPhone = v.findViewById(R.id.tv_phone);
            mTvStatus = v.findViewById(R.id.tv_manage);
            this.mCurrentUserType = userType;
        }

        @Override
        public void setData(MerchantManagerResponse.DataBean data, int position) {
            mTvPhone.setText(data.getMobile());
            // Status 0 (pending) and -1 (deleting) get red labels, and 1 gets the manage label.
            // Any other status leaves the label untouched, so a recycled row keeps the previous
            // entry's text and colour.
            switch (data.getStatus()) {
                case 0:
                    mTvStatus.setText("待同意");
                    mTvStatus.setTextColor(0xFFBC0000);
                    break;
                case 1:
                    mTvStatus.setText("管理");
                    // Uses the 0xFF2A9F93 colour only when the current user's type number is
                    // strictly lower than the entry's. For example, user 1 against entry 2 gets
                    // that colour, while 2 against 2 or 3 against 2 gets grey.
                    if (mCurrentUserType < data.getType()) {
                        mTvStatus.setTextColor(0xFF2A9F93);
                    } else {
                        mTvStatus.setTextColor(0xFFBCBCBC);
                    }
                    break;
                case -1:
                    mTvStatus.setText("删除中");
                    mTvStatus.setTextColor(0xFFBC0000);
                    break;
                default:
            }
        }
    }
}
