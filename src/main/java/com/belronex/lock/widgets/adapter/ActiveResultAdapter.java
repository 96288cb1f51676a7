/*
 * Binds a list of ActiveICResult entries to rows of item_active_result, each showing the entry's
 * name and a success or failure label. DefaultAdapter takes its layout from getLayoutId and asks
 * getHolder for an ItemHolder per row, and that holder's setData fills the two text views.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.ActiveICResult;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class ActiveResultAdapter extends DefaultAdapter<ActiveICResult> {

    public ActiveResultAdapter(List<ActiveICResult> infos) {
        super(infos);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_active_result;
    }

    public static class ItemHolder extends BaseHolder<ActiveICResult> {

        private TextView mTvName;
        private TextView mTvState;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvState = itemView.findViewById(R.id.tv_state);
        }

        @Override
        public void setData(ActiveICResult data, int position) {
            mTvName.setText(data.getName());

            // The same isSuccess flag picks both the label and its color, so the text and color of
            // a row always agree.
            mTvState.setText(data.isSuccess()?"激活成功":"激活失败");
            mTvState.setTextColor(data.isSuccess()?0xFF2A9F93:0xFFEB5757);
        }
    }

    @Override
    public BaseHolder<ActiveICResult> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }
}
