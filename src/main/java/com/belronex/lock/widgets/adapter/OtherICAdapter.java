/*
 * Lists IC entries by name and marks selected ones two ways: through the row's selected state and
 * through a tick icon.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.OtherICResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class OtherICAdapter extends DefaultAdapter<OtherICResponse.DataBean> {

    public OtherICAdapter(List<OtherICResponse.DataBean> list) {
        super(list);
    }

    @Override
    public BaseHolder<OtherICResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_other_ic;
    }

    public static class ItemHolder extends BaseHolder<OtherICResponse.DataBean> {

        private ImageView mIvTick;
        private TextView mTvTitle;

        public ItemHolder(View v) {
            super(v);
            mIvTick = v.findViewById(R.id.iv_tick);
            mTvTitle = v.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(OtherICResponse.DataBean data, int position) {
            mTvTitle.setText(data.getName());
            // Setting the row view's selected state lets any state-dependent drawable in the
            // layout react. The tick shows only for selected entries and takes no layout space
            // otherwise.
            itemView.setSelected(data.isSelected());
            mIvTick.setVisibility(data.isSelected() ? View.VISIBLE : View.GONE);
        }
    }
}
