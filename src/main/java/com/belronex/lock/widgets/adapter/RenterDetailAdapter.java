/*
 * Shows a list of renter detail records, or a single placeholder row when the list is empty.
 * getItemCount and getItemViewType apply the same empty test, so an empty list yields exactly one
 * TYPE_EMPTY row, whose holder and layout come from getHolder and getLayoutId. For real rows,
 * onBindViewHolder wires the save, copy, front image, back image and status views to the listeners
 * registered through the setters. It then lets the base adapter fill the row through
 * ItemHolder.setData. Each click reads the listener field when it fires, so a listener set after
 * binding still takes effect, and an unset one makes the click do nothing.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RenterDetailResponse;

import com.bumptech.glide.Glide;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class RenterDetailAdapter extends DefaultAdapter<RenterDetailResponse.DataBean> {

    /**
     * View type codes: getItemViewType picks one, and getHolder and getLayoutId map it back to a
     * holder and a layout.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;
    /**
     * Callbacks supplied by the host; each may stay null, in which case the matching click is
     * ignored.
     */
    private RenterDetailAdapter.OnCopyClickListener mCopyListener;
    private RenterDetailAdapter.OnSaveClickListener mSaveListener;
    private RenterDetailAdapter.OnPictureClickListener mPictureListener;
    private RenterDetailAdapter.OnStatusClickListener mStatusListener;

    public RenterDetailAdapter(List<RenterDetailResponse.DataBean> mInfos) {
        super(mInfos);
    }

    @Override
    public BaseHolder<RenterDetailResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(v);
        } else {
            return new EmptyHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // An empty list reports one row so the placeholder layout can be shown; for example, 0
        // items gives 1 row and 3 items gives 3 rows.
        if (getInfos().isEmpty())
            return 1;
        else
            return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        // The type depends only on whether the list is empty, so a non-empty list never shows the
        // placeholder and every row of it is an item row.
        if (getInfos().isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_renter_detail;
        } else
            return R.layout.item_empty_renter_message;
    }

    public void setOnCopyClickListener(RenterDetailAdapter.OnCopyClickListener copyListener) {
        this.mCopyListener = copyListener;
    }

    public void setOnPictureClickListener(RenterDetailAdapter.OnPictureClickListener listener) {
        this.mPictureListener = listener;
    }

    public void setOnSaveClickListener(RenterDetailAdapter.OnSaveClickListener saveListener) {
        this.mSaveListener = saveListener;
    }

    public void setOnStatusClickListener(RenterDetailAdapter.OnStatusClickListener statusListener) {
        this.mStatusListener = statusListener;
    }

    @Override
    public void onBindViewHolder(BaseHolder<RenterDetailResponse.DataBean> holder, final int position) {
        // Only item rows are handled here. The placeholder row skips both the click wiring and the
        // base binding, so no list element is read for position 0 of an empty list.
        if (holder instanceof ItemHolder) {
            ItemHolder itemHolder = (ItemHolder) holder;
            // The lambdas capture the position passed to this bind. Save, copy and status report
            // that index, while the picture clicks look up the image URL from the list at click
            // time.
            itemHolder.mTvSave.setOnClickListener(v -> {
                if (null != mSaveListener) {
                    mSaveListener.onSaveClick(position);
                }
            });
            itemHolder.mTvCopy.setOnClickListener(v -> {
                if (null != mCopyListener) {
                    mCopyListener.onCopyClick(position);
                }
            });

            itemHolder.mIvFront.setOnClickListener(v -> {
                if (null != mPictureListener) {
                    mPictureListener.onPictureClick(getInfos().get(position).getFront_image());
                }
            });
            itemHolder.mIvBack.setOnClickListener(v -> {
                if (null != mPictureListener) {
                    mPictureListener.onPictureClick(getInfos().get(position).getBack_image());
                }
            });

            itemHolder.mTvStatus.setOnClickListener(v -> {
                if (null != mStatusListener) {
                    mStatusListener.onStatusClick(position);
                }
            });

            // Base binding runs after the listeners are attached and fills the views through
            // ItemHolder.setData.
            super.onBindViewHolder(holder, position);
        }
    }

    /**
     * Holds the views of one renter row; they are looked up once in the constructor and reused
     * each time the row is rebound.
     */
    public static class ItemHolder extends BaseHolder<RenterDetailResponse.DataBean> {
        private TextView mTvNation;
        private TextView mTvCount;
        private TextView mTvGender;
        private TextView mTvName;
        private TextView mTvAddress;
        private TextView mTvId;
        private TextView mTvEffectTime;
        private ImageView mIvFront;
        private ImageView mIvBack;
        private TextView mTvSave;
        private TextView mTvCopy;
        private TextView mTvStatus;

        public ItemHolder(@NonNull View itemView) {
            super(itemView);
            mTvNation = itemView.findViewById(R.id.tv_nation);
            mTvCount = itemView.findViewById(R.id.tv_count);
            mTvGender = itemView.findViewById(R.id.tv_gender);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvAddress = itemView.findViewById(R.id.tv_address);
            mTvId = itemView.findViewById(R.id.tv_id);
            mTvEffectTime = itemView.findViewById(R.id.tv_effect_time);
            mIvFront = itemView.findViewById(R.id.iv_front);
            mIvBack = itemView.findViewById(R.id.iv_back);
            mTvSave = itemView.findViewById(R.id.tv_save_pic);
            mTvCopy = itemView.findViewById(R.id.tv_copy_message);
            mTvStatus = itemView.findViewById(R.id.tv_status);
        }

        @Override
        public void setData(RenterDetailResponse.DataBean info, int position) {
            // The label number is one-based: position 0 shows the label followed by 1.
            mTvCount.setText("入住人" + (position + 1));
            mTvNation.setText(info.getSex());
            mTvNation.setText(info.getNation());
            mTvEffectTime.setText(info.getExpiry_date());
            mTvAddress.setText(info.getAddress());
            mTvId.setText(info.getNumber());
            mTvName.setText(info.getName());
            mTvGender.setText(info.getSex());

            // Glide loads the front and back image URLs into their views. Tying each request to
            // its ImageView lets Glide replace an earlier load when the row is reused for another
            // record.
            Glide.with(mIvFront)
                    .load(info.getFront_image())
                    .into(mIvFront);
            Glide.with(mIvBack)
                    .load(info.getBack_image())
                    .into(mIvBack);

            // The status view is visible only when cohabitant status is 0; any other value hides
            // it, so the status click can only come from rows with status 0.
            mTvStatus.setVisibility(info.getCohabitant_status() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Placeholder holder with nothing to fill; its layout alone carries the empty message.
     */
    public static class EmptyHolder extends BaseHolder<RenterDetailResponse.DataBean> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(RenterDetailResponse.DataBean info, int position) {

        }
    }

    /**
     * Save, copy and status callbacks receive the row index, while the picture callback receives
     * the image URL of the side that was tapped.
     */
    public interface OnSaveClickListener {
        void onSaveClick(int position);
    }

    public interface OnCopyClickListener {
        void onCopyClick(int position);
    }

    public interface OnPictureClickListener {
        void onPictureClick(String url);
    }

    public interface OnStatusClickListener {
        void onStatusClick(int position);
    }
}
