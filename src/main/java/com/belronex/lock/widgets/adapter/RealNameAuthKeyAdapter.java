/*
 * Lists real-name authentication keys, with one placeholder row when the list is null or empty.
 * View type 0 maps to the shared EmptyHolder and the common empty layout, and type 1 maps to
 * ItemHolder and the key layout. Count and view type both come from the same null-or-empty test.
 * Placeholder rows get a fixed no-keys message set directly, while key rows go through the base
 * binding.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.RealNameAuthKeyResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 实名认证钥匙列表适配器
 */
public class RealNameAuthKeyAdapter extends DefaultAdapter<RealNameAuthKeyResponse.DataBean> {

    /**
     * Public view type codes; getHolder and getLayoutId both switch on them, so the two values
     * must stay distinct.
     */
    public static final int TYPE_EMPTY = 0;
    public static final int TYPE_ITEM = 1;

    public RealNameAuthKeyAdapter(List<RealNameAuthKeyResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<RealNameAuthKeyResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder<>(v);
        } else {
            return new ItemHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        // Example: a null list or 0 keys gives 1 placeholder row; 3 keys give 3 rows.
        if (getInfos() == null || getInfos().isEmpty()) {
            return 1;
        } else {
            return getInfos().size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty()) {
            return TYPE_EMPTY;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public void onBindViewHolder(BaseHolder<RealNameAuthKeyResponse.DataBean> holder, int position) {
        // Only key rows reach the base binding, since the placeholder has no entry at position 0.
        if (holder instanceof ItemHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            TextView tvMessage = holder.itemView.findViewById(R.id.tv_message);
            tvMessage.setText("暂无实名钥匙");
        }
    }

    @Override
    public BaseHolder<RealNameAuthKeyResponse.DataBean> onCreateViewHolder(ViewGroup parent, int viewType) {
        return super.onCreateViewHolder(parent, viewType);
    }

    @Override
    public int getLayoutId(int viewType) {
        return viewType == TYPE_ITEM ? R.layout.item_real_name_auth_key : R.layout.item_common_empty_item;
    }

    public static class ItemHolder extends BaseHolder<RealNameAuthKeyResponse.DataBean> {

        private TextView mTvName;
        private ImageView mIvStrict;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mIvStrict = itemView.findViewById(R.id.iv_strict);
        }

        @Override
        public void setData(RealNameAuthKeyResponse.DataBean data, int position) {
            // The fingerprint icon is set to the left of the name on each bind, with no top, right
            // or bottom drawable.
            mTvName.setText(data.getName());
            mTvName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_fingerprint, 0, 0, 0);
            // An is_strict of 0 hides the marker; any other value shows it.
            mIvStrict.setVisibility(data.getIs_strict() == 0 ? View.GONE : View.VISIBLE);
        }
    }
}
