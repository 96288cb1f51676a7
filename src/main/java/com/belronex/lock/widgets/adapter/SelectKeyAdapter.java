/*
 * Lists validated keys as check boxes, with a single layout and a single holder for every row. The
 * text comes from the title and the checked state from isChecked. No listener is attached here, so
 * the box shows whatever the data object held at the last bind.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.ValidateKeyResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class SelectKeyAdapter extends DefaultAdapter<ValidateKeyResponse.DataBean> {
    public SelectKeyAdapter(List<ValidateKeyResponse.DataBean> mInfos) {
        super(mInfos);
    }

    @Override
    public BaseHolder<ValidateKeyResponse.DataBean> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_select_key;
    }

    public static class ItemHolder extends BaseHolder<ValidateKeyResponse.DataBean> {

        private AppCompatCheckBox mAppCompatCheckBox;

        public ItemHolder(View itemView) {
            super(itemView);
            mAppCompatCheckBox = itemView.findViewById(R.id.cb);
        }

        @Override
        public void setData(ValidateKeyResponse.DataBean info, int position) {
            mAppCompatCheckBox.setText(info.getTitle());
            // The state is overwritten on each bind; otherwise a recycled row would keep an old
            // checked state.
            mAppCompatCheckBox.setChecked(info.isChecked());
        }
    }
}
