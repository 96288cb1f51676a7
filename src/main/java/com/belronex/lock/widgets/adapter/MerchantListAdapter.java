/*
 * Shows merchant entries as cards, each with a checkbox holding the name and an edit label, and
 * reports taps on the edit label to a listener by adapter position. Every row uses the item_hotel
 * layout and an ItemHolder. The DefaultAdapter base bind then passes the row's entry to
 * ItemHolder.setData, which colours the card by the entry's checked flag. The listener is optional
 * and can be set at any time, because it is read only when a tap occurs.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantlListResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class MerchantListAdapter extends DefaultAdapter<MerchantlListResponse.DataBean> {

    /**
     * Stays null until setOnEditClickListener is called; taps before then do nothing.
     */
    private OnEditClickListener mOnEditClickListener;

    public MerchantListAdapter(List<MerchantlListResponse.DataBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<MerchantlListResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    public void setOnEditClickListener(OnEditClickListener l) {
        this.mOnEditClickListener = l;
    }

    @Override
    public void onBindViewHolder(final BaseHolder<MerchantlListResponse.DataBean> holder, final int position) {
        // A new handler replaces the previous one on each bind and captures the position of that
        // bind, so a recycled row reports the position it was last bound at.
        holder.itemView.findViewById(R.id.tv_edit).setOnClickListener(v -> {
            if (mOnEditClickListener != null) {
                mOnEditClickListener.onEditClick(position);
            }
        });
        // The base bind runs after the handler is attached and fills the row through setData.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_hotel;
    }

    /**
     * Receives the adapter position of the row whose edit label was tapped.
     */
    public interface OnEditClickListener {
        void onEditClick(int position);
    }

    public static class ItemHolder extends BaseHolder<MerchantlListResponse.DataBean> {

        @BindView(R.id.cb)
        public CheckBox mCb;
        @BindView(R.id.tv_edit)
        public TextView mTvEdit;
        @BindView(R.id.cv)
        public CardView mCv;

        public ItemHolder(View v) {
            super(v);
        }

        /**
         * Checked entries get white name text, a card in colour 0xFF2A9F93, edit text in that same
         * colour and the white fill background. Unchecked entries get black text, a white card,
         * the accent fill background and white edit text. Both branches set all five properties,
         * so a recycled row keeps nothing from its previous entry.
         */
        @Override
        public void setData(MerchantlListResponse.DataBean data, int position) {
            mCb.setText(data.getName());
            if (data.isChecked()) {
                mCb.setChecked(true);
                mCb.setTextColor(Color.WHITE);
                mCv.setCardBackgroundColor(0xFF2A9F93);
                mTvEdit.setTextColor(0xFF2A9F93);
                mTvEdit.setBackgroundResource(R.drawable.bg_fill_white_3);
            } else {
                mCb.setChecked(false);
                mCb.setTextColor(Color.BLACK);
                mCv.setCardBackgroundColor(Color.WHITE);
                mTvEdit.setBackgroundResource(R.drawable.bg_fill_accent_3);
                mTvEdit.setTextColor(Color.WHITE);
            }
        }
    }
}
