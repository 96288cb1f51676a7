/*
 * Lists visitor contacts as normal entries and title rows, or as one empty row when there is no
 * data. getItemViewType marks entries whose getType() is 2 as titles and all others as items, and
 * getHolder and getLayoutId map those codes to holders and layouts. Only item rows are bound, so
 * title and empty rows show their static layouts. ItemHolder shows a role label and either a check
 * box or a mask, depending on whether the entry's type is 1.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.AuthContactResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class VisitorAdapter extends DefaultAdapter<AuthContactResponse.DataBean.VisitorBean> {
    /**
     * Row view type codes; they are separate from the entry's own getType values checked in
     * getItemViewType and setData.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;
    private static final int TYPE_TITLE = 2;

    public VisitorAdapter(List<AuthContactResponse.DataBean.VisitorBean> mInfos) {
        super(mInfos);
    }

    @Override
    public BaseHolder<AuthContactResponse.DataBean.VisitorBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_ITEM)
            return new ItemHolder(v);
        else if (viewType == TYPE_TITLE) {
            return new TitleHolder(v);
        } else {
            return new EmptyHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // A null or empty list gives one row for the empty layout; otherwise there is one row per
        // entry.
        if (getInfos() == null || getInfos().isEmpty())
            return 1;
        else
            return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty())
            return TYPE_EMPTY;
        else {
            // Entry type 2 marks a title row; every other value, including 1, gives an item row.
            return getInfos().get(position).getType() == 2 ? TYPE_TITLE : TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<AuthContactResponse.DataBean.VisitorBean> holder, final int position) {
        // Title and empty holders are never bound, so their empty setData bodies are never called
        // from here.
        if (holder instanceof ItemHolder)
            super.onBindViewHolder(holder, position);
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_ITEM)
            return R.layout.item_visitor;
        else if (viewType == TYPE_TITLE)
            return R.layout.item_disable_visitor_title;
        else
            return R.layout.item_visitor_empty;
    }

    public static class ItemHolder extends BaseHolder<AuthContactResponse.DataBean.VisitorBean> {
        private TextView mTvName;
        private TextView mTvNumber;
        private AppCompatCheckBox mCb;
        private FrameLayout mFlMask;
        private TextView mTvRole;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvNumber = itemView.findViewById(R.id.tv_number);
            mCb = itemView.findViewById(R.id.cb);
            mFlMask = itemView.findViewById(R.id.fl_mask);
            mTvRole = itemView.findViewById(R.id.tv_role);
        }

        @Override
        public void setData(AuthContactResponse.DataBean.VisitorBean info, int position) {
            mTvName.setText(info.getName());
            mTvNumber.setText(info.getNumber());

            // Type 1 entries hide the check box, show the mask and always show a role label. Admin
            // is tested first, then tenant, and otherwise the unknown-role text is used.
            if (info.getType() == 1) {
                mCb.setVisibility(View.GONE);
                mFlMask.setVisibility(View.VISIBLE);

                mTvRole.setVisibility(View.VISIBLE);

                if (info.getIs_admin() == 1) {
                    mTvRole.setText("管理员");
                } else {
                    if (info.getIs_tenant() == 1)
                        mTvRole.setText("租客");
                    else
                        mTvRole.setText("未知角色");
                }

            } else {
                mCb.setVisibility(View.VISIBLE);
                mFlMask.setVisibility(View.GONE);

                // For other types the check box is shown. The label lists both roles when the
                // visitor and tenant flags are both 1, shows one role when only one flag is 1, and
                // is hidden when neither is.
                if (info.getIs_visitor() == 1 && info.getIs_tenant() == 1) {
                    mTvRole.setVisibility(View.VISIBLE);
                    mTvRole.setText("租客、访客");
                } else if (info.getIs_visitor() == 1) {
                    mTvRole.setVisibility(View.VISIBLE);
                    mTvRole.setText("访客");
                } else if (info.getIs_tenant() == 1) {
                    mTvRole.setVisibility(View.VISIBLE);
                    mTvRole.setText("租客");
                } else {
                    mTvRole.setVisibility(View.GONE);
                }
            }

            // The checked state is set even when the check box is hidden, so a recycled row never
            // keeps the previous entry's state.
            mCb.setChecked(info.isSelected());
        }
    }

    public static class EmptyHolder extends BaseHolder<AuthContactResponse.DataBean.VisitorBean> {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(AuthContactResponse.DataBean.VisitorBean info, int position) {

        }
    }

    public static class TitleHolder extends BaseHolder<AuthContactResponse.DataBean.VisitorBean> {

        public TitleHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(AuthContactResponse.DataBean.VisitorBean info, int position) {

        }
    }
}
