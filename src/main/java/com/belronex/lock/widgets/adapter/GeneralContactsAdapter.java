/*
 * Binds contacts into rows that show a name, an ID number and a verification label, and forwards
 * delete and share taps by adapter position. The adapter passes its check-in flag to every holder
 * it creates. Each holder's setData picks colours, icons and visibility from two things: whether
 * the contact is the user's own entry and whether an ID number is present. Click listeners are
 * attached only during a bind, so a listener set after rows are bound reaches those rows only when
 * they are bound again.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.GeneralContactResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class GeneralContactsAdapter extends DefaultAdapter<GeneralContactResponse.DataBean> {
    private OnDeleteListener mOnDeleteListener;
    /**
     * Set once at construction and copied into each holder. It only decides whether the dot
     * appears on the user's own unverified row.
     */
    private final boolean mNeedCheckIn;
    private OnShareListener mOnShareListener;

    public GeneralContactsAdapter(List<GeneralContactResponse.DataBean> infos,
                                  boolean needCheckIn) {
        super(infos);
        mNeedCheckIn = needCheckIn;
    }

    @Override
    public BaseHolder<GeneralContactResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v, mNeedCheckIn);
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    public void setOnShareListener(OnShareListener listener) {
        mOnShareListener = listener;
    }

    /**
     * Both lambdas capture the position given to this bind, so they report the row's index as of
     * its last bind. Only non-null listeners are attached before the base adapter binds the row's
     * data.
     */
    @Override
    public void onBindViewHolder(BaseHolder<GeneralContactResponse.DataBean> holder, int position) {
        if (mOnDeleteListener != null) {
            ((ItemHolder) holder).mIvDelete.setOnClickListener(v -> mOnDeleteListener.onDelete(position));
        }
        if (mOnShareListener != null) {
            ((ItemHolder) holder).mTvAuthStatus.setOnClickListener(v -> mOnShareListener.onShare(position));
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_general_contact;
    }

    /**
     * Looks up its views once in the constructor. setData sets the visibility of every toggled
     * view in both branches, so a recycled row carries no state over from a different contact.
     */
    public static class ItemHolder extends BaseHolder<GeneralContactResponse.DataBean> {
        private final TextView mTvName;
        private final ImageView mIvDelete;
        private final TextView mTvIdNumber;
        private final TextView mTvAuthStatus;
        private final ImageView mIvDot;
        private final boolean mNeedCheckIn;

        public ItemHolder(View itemView, boolean needCheckIn) {
            super(itemView);
            mNeedCheckIn = needCheckIn;
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mTvIdNumber = (TextView) itemView.findViewById(R.id.tv_id_number);
            mTvAuthStatus = (TextView) itemView.findViewById(R.id.tv_auth_status);
            mIvDelete = (ImageView) itemView.findViewById(R.id.iv_delete);
            mIvDot = (ImageView) itemView.findViewById(R.id.iv_dot);
        }

        @Override
        public void setData(GeneralContactResponse.DataBean bean, int position) {
            mTvName.setText(bean.getName());
            // The share icon goes above the label only for the user's own row with an ID number.
            // The number branch below sets the drawable again for each case.
            if (bean.isIs_self() && !TextUtils.isEmpty(bean.getNumber())) {
                mTvAuthStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_contacts_share, 0, 0);
            } else {
                mTvAuthStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // The user's own row uses the accent colour and every other row uses black.
            mTvName.setTextColor(bean.isIs_self() ? itemView.getContext().getColor(R.color.colorAccent)
                    : Color.BLACK);
            // A null or empty number counts as unverified. The ID and delete views are hidden, so
            // no delete tap is possible on that row, and the share icon is cleared.
            if (TextUtils.isEmpty(bean.getNumber())) {
                mTvIdNumber.setVisibility(View.GONE);
                mIvDelete.setVisibility(View.GONE);
                mTvAuthStatus.setText("未实名");
                // The dot needs both conditions. For example, the user's own row in an adapter
                // built with the check-in flag false keeps the dot hidden.
                mIvDot.setVisibility(bean.isIs_self() && mNeedCheckIn ? View.VISIBLE : View.GONE);
                mTvAuthStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                mIvDelete.setVisibility(View.VISIBLE);
                mTvIdNumber.setVisibility(View.VISIBLE);
                mTvIdNumber.setText(bean.getNumber());
                mTvAuthStatus.setText("已实名");
                mIvDot.setVisibility(View.GONE);
                // A verified own row gets the share icon above its label, while other verified
                // rows show the label alone.
                if (bean.isIs_self()) {
                    mTvAuthStatus.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.ic_contacts_share, 0, 0);
                } else {
                    mTvAuthStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }
    }

    public interface OnDeleteListener {
        void onDelete(int position);
    }


    public interface OnShareListener {
        void onShare(int position);
    }
}
