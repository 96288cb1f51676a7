/*
 * Lists editable devices with a checkbox and a move-to-top icon, or one empty placeholder row when
 * the list is null or empty. Type, count, holder and layout all follow that same empty test.
 * onBindViewHolder wires the move icon to an optional listener and runs the base binding only for
 * item rows, and each ItemHolder wires its own checkbox click to the base adapter's item listener
 * in setData.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.EditDevice;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class EditListAdapter extends DefaultAdapter<EditDevice> {

    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;

    private OnMove2TopClickListener onMove2TopClickListener;

    public EditListAdapter(List<EditDevice> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<EditDevice> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM) {
            return new ItemHolder(v);
        }
        // Placeholder holder for the empty layout; it binds nothing.
        return new BaseHolder<EditDevice>(v) {
            @Override
            public void setData(EditDevice item, int position) {

            }
        };
    }

    @Override
    public int getItemCount() {
        // Reads mInfos directly. An empty list still gives one row, so the placeholder shows.
        if (mInfos == null || mInfos.isEmpty()) {
            return 1;
        }
        return mInfos.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (mInfos == null || mInfos.isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    public void setOnMove2TopClickListener(OnMove2TopClickListener onMove2TopClickListener) {
        this.onMove2TopClickListener = onMove2TopClickListener;
    }

    @Override
    public void onBindViewHolder(BaseHolder<EditDevice> holder, int position) {
        // The empty row gets neither the move handler nor the base binding.
        if (holder instanceof ItemHolder) {
            ((ItemHolder) holder).mIvTop.setOnClickListener(v -> {
                if (onMove2TopClickListener != null) {
                    onMove2TopClickListener.onMove2TopClick(position);
                }
            });
            super.onBindViewHolder(holder, position);
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM) {
            return R.layout.item_edit_list;
        } else {
            return R.layout.item_edit_device_list_empty;
        }
    }

    /**
     * Not static, so setData can reach the enclosing adapter's mOnItemClickListener.
     */
    public class ItemHolder extends BaseHolder<EditDevice> {

        private AppCompatCheckBox mCb;
        private ImageView mIvTop;

        public ItemHolder(View itemView) {
            super(itemView);
            mCb = itemView.findViewById(R.id.cb);
            mIvTop = itemView.findViewById(R.id.iv_move);
        }

        @Override
        public void setData(EditDevice item, int position) {
            mCb.setText(item.getName());
            // The checked state comes from the item on every bind, so a recycled checkbox shows
            // the current item's selection.
            mCb.setChecked(item.isSelected());
            // The item listener is called directly here, so it must be set before the user taps a
            // checkbox.
            mCb.setOnClickListener(v -> {
                EditListAdapter.this.mOnItemClickListener.onItemClick(itemView, getItemViewType(), item, position);
            });
        }
    }

    public interface OnMove2TopClickListener {
        void onMove2TopClick(int position);
    }
}
