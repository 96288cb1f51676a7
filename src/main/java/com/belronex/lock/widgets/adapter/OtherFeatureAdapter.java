/*
 * Shows lock features as one row each, with a name and an icon above it, using a single view type
 * and layout.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.LockFeatureItem;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class OtherFeatureAdapter extends DefaultAdapter<LockFeatureItem> {

    public OtherFeatureAdapter(List<LockFeatureItem> list) {
        super(list);
    }

    @Override
    public BaseHolder<LockFeatureItem> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_feature;
    }

    public static class ItemHolder extends BaseHolder<LockFeatureItem> {

        private TextView mTvName;

        public ItemHolder(View v) {
            super(v);
            mTvName = v.findViewById(R.id.tv);
        }

        @Override
        public void setData(LockFeatureItem data, int position) {
            mTvName.setText(data.getName());
            // getIcon must be a drawable resource id drawn above the text. The other three slots
            // get 0, which clears them.
            mTvName.setCompoundDrawablesWithIntrinsicBounds(0, data.getIcon(), 0, 0);
        }
    }
}
