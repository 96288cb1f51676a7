/*
 * Shows push messages as rows with time, title, device name, content and a title icon chosen by
 * message type, or one placeholder row when the list is null or empty. getItemCount and
 * getItemViewType test the same stored list reference, so the placeholder appears exactly when
 * there are no messages. getHolder and getLayoutId map the view type to the matching holder and
 * layout. Messages of type 15 and 16 also show a status label, whose taps go to an optional
 * listener by position.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MessageResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class MessageAdapter extends DefaultAdapter<MessageResponse.DataBeanX.DataBean> {

    /**
     * View type of the single placeholder row.
     */
    private static final int TYPE_EMPTY = 0;
    /**
     * View type of every real row; a list with at least one element uses only this type.
     */
    private static final int TYPE_MESSAGE = 1;

    /**
     * The reference passed to the base class; a null or empty list makes this adapter report one
     * placeholder row.
     */
    private List<MessageResponse.DataBeanX.DataBean> mMessages;
    private OnAgreeClickListener mOnAgreeClickListener;

    public MessageAdapter(List<MessageResponse.DataBeanX.DataBean> list) {
        super(list);
        mMessages = list;
    }

    @Override
    public BaseHolder<MessageResponse.DataBeanX.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_MESSAGE) {
            return new ItemHolder(v);
        } else {
            return new EmptyHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // For example, 0 messages give 1 placeholder row and 3 messages give 3 rows.
        if (mMessages == null || mMessages.isEmpty()) {
            return 1;
        }
        return mMessages.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mMessages == null || mMessages.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_MESSAGE;
        }
    }

    public void setOnAgreeClickListener(OnAgreeClickListener l) {
        this.mOnAgreeClickListener = l;
    }

    @Override
    public void onBindViewHolder(final BaseHolder<MessageResponse.DataBeanX.DataBean> holder, final int position) {
        // Only message rows get the tap handler and the base bind. The placeholder has no entry,
        // so setData is called with null directly, and EmptyHolder ignores it.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).mTvStatus.setOnClickListener(v -> {
                if (mOnAgreeClickListener != null) {
                    mOnAgreeClickListener.onAgreeClick(position);
                }
            });
            super.onBindViewHolder(holder, position);
        } else {
            holder.setData(null, position);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_MESSAGE) {
            return R.layout.item_message;
        }
        return R.layout.item_message_empty;
    }

    /**
     * Receives the adapter position of the message whose status label was tapped.
     */
    public interface OnAgreeClickListener {
        void onAgreeClick(int position);
    }

    public static class ItemHolder extends BaseHolder<MessageResponse.DataBeanX.DataBean> {

        private TextView mTvTime, mTvContent, mTvTitle, mTvLockName, mTvStatus;

        public ItemHolder(View v) {
            super(v);
            mTvTime = v.findViewById(R.id.tv_time);
            mTvContent = v.findViewById(R.id.tv_content);
            mTvTitle = v.findViewById(R.id.tv_title);
            mTvLockName = v.findViewById(R.id.tv_lock_name);
            mTvStatus = v.findViewById(R.id.tv_status);
        }

        @Override
        public void setData(MessageResponse.DataBeanX.DataBean data, int position) {
            mTvTime.setText(data.getCreated_at());
            mTvTitle.setText(data.getTitle());
            mTvLockName.setText(data.getDevice_title());
            mTvContent.setText(data.getContent());
            // The label is hidden first so that only types 15 and 16 show it, even on a recycled
            // row.
            mTvStatus.setVisibility(View.GONE);
            // Types with no case here, such as 5 or 6, set no icon, so the row keeps whatever icon
            // it had before.
            switch (data.getType()) {
                case 0:
                case 10:
                case 11:
                case 12:
                case 13:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_system, 0, 0, 0);
                    break;
                case 1:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_pry_risk, 0, 0, 0);
                    break;
                case 2:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_pwd, 0, 0, 0);
                    break;
                case 3:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_fingerprint, 0, 0, 0);
                    break;
                case 4:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_ic_card, 0, 0, 0);
                    break;
                case 7:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_forgot_lock, 0, 0, 0);
                    break;
                case 8:
                case 9:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_unlock, 0, 0, 0);
                    break;
                case 14:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_bell, 0, 0, 0);
                    break;
                case 15:
                case 16:
                    mTvTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_push_system, 0, 0, 0);
                    mTvStatus.setVisibility(View.VISIBLE);
                    // Status 2 shows the agree text in the accent colour. Any other status shows
                    // the entry's own status name in grey.
                    if (data.getStatus() == 2) {
                        mTvStatus.setText("同意");
                        mTvStatus.setTextColor(itemView.getContext().getColor(R.color.colorAccent));
                    } else {
                        mTvStatus.setText(data.getStatus_name());
                        mTvStatus.setTextColor(0xFFBCBCBC);
                    }
                default:
            }
        }
    }

    /**
     * Holder for the placeholder row; its layout shows as inflated and no data is bound.
     */
    public static class EmptyHolder extends BaseHolder<MessageResponse.DataBeanX.DataBean> {

        public EmptyHolder(View v) {
            super(v);
        }

        @Override
        public void setData(MessageResponse.DataBeanX.DataBean data, int position) {
        }
    }
}
