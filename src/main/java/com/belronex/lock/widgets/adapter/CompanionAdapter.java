/*
 * Lists companions with name, number and an approval status, or one add placeholder when the list
 * is null or empty. The select flag, fixed at construction, hides each row's delete icon and
 * changes the placeholder's hint. Clicks are wired in the payload form of onBindViewHolder: item
 * rows report their position to OnDeleteListener and the placeholder's add text calls
 * OnAddListener, so a listener set after a row is bound takes effect once that row is bound again.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.CompanionResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class CompanionAdapter extends DefaultAdapter<CompanionResponse.DataBean> {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * When true, rows carry no delete icon and the empty state shows a different hint.
     */
    private final boolean mSelect;
    private OnAddListener mOnAddListener;


    /**
     * Callback for the add control in the empty placeholder.
     */
    public interface OnAddListener{
        void onAddClick();
    }

    private OnDeleteListener mOnDeleteListener;

    /**
     * Callback for a row's delete icon, given the position captured when the row was bound.
     */
    public interface OnDeleteListener{
        void onDeleteClick(int position);
    }

    public CompanionAdapter(List<CompanionResponse.DataBean> infos, boolean select){
        super(infos);
        mSelect = select;
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_companion;
        }else{
            return R.layout.item_companion_empty;
        }
    }

    @Override
    public BaseHolder<CompanionResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(v, mSelect);
        }else{
            return new EmptyHolder(v,mSelect);
        }
    }

    @Override
    public int getItemCount() {
        // an empty list still shows one placeholder row
        if (mInfos == null || mInfos.isEmpty()){
            return 1;
        }

        return mInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Reads mInfos directly, as getItemCount does, so both agree on when the placeholder
        // exists.
        if (mInfos == null || mInfos.isEmpty()){
            return TYPE_EMPTY;
        }

        return TYPE_ITEM;
    }

    public void setOnAddListener(OnAddListener listener) {
        mOnAddListener = listener;
    }

    public void setOnDeleteListener(OnDeleteListener listener) {
        mOnDeleteListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull BaseHolder<CompanionResponse.DataBean> holder, int position, @NonNull List<Object> payloads) {

        // The item branch wires the delete click and then defers to the base binding; the
        // placeholder branch only wires the add click.
        if (holder instanceof ItemHolder){
            if (mOnDeleteListener != null) {
                ((ItemHolder) holder).mIvDelete.setOnClickListener(view ->{
                    // The lambda captures position at bind time, so it keeps that value until the
                    // row is bound again.
                    mOnDeleteListener.onDeleteClick(position);
                });
            }
            super.onBindViewHolder(holder, position, payloads);
        }else if (holder instanceof EmptyHolder){
            if (mOnAddListener != null) {
                ((EmptyHolder) holder).mTvAdd.setOnClickListener(view ->{
                    mOnAddListener.onAddClick();
                });
            }
        }
    }

    public static class ItemHolder extends BaseHolder<CompanionResponse.DataBean> {
        private TextView mTvName;
        private TextView mTvNumber;
        private ImageView mIvDelete;
        private TextView mTvStatus;

        public ItemHolder(View itemView, boolean select) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvNumber = itemView.findViewById(R.id.tv_id_number);
            mIvDelete = itemView.findViewById(R.id.iv_delete);
            mTvStatus = itemView.findViewById(R.id.tv_auth_status);
            // Hidden once at creation; since the flag is final for the adapter, every holder it
            // creates agrees.
            if (select) mIvDelete.setVisibility(View.GONE);
        }

        @Override
        public void setData(CompanionResponse.DataBean data, int position) {
            mTvName.setText(data.getName());
            mTvNumber.setText(data.getNumber());


            // Statuses -1, 0 and 2 get labels and 1 clears the text; any other value leaves the
            // previous text in place.
            switch (data.getStatus()) {
                case -1:
                    mTvStatus.setText("已拒绝");
                    break;
                case 0:
                    mTvStatus.setText("待审核");
                    break;
                case 1:
                    mTvStatus.setText("");
                    break;
                case 2:
                    mTvStatus.setText("已实名");
                    break;
            }
        }
    }

    public static class EmptyHolder extends BaseHolder<CompanionResponse.DataBean> {
        private TextView mTvAdd;
        private TextView mTvHint;

        public EmptyHolder(View itemView, boolean select) {
            super(itemView);
            mTvAdd = itemView.findViewById(R.id.tv_add);
            mTvHint = itemView.findViewById(R.id.textView50);

            // The hint is replaced only in select mode; otherwise the layout's own text stays.
            if (select) {
                 mTvHint.setText("暂无常用联系人");
            }
        }

        /**
         * Nothing to bind, since the placeholder has no list entry and its click is wired by the
         * adapter.
         */
        @Override
        public void setData(CompanionResponse.DataBean data, int position) {

        }
    }
}
