/*
 * Lists AutoTestResult entries as rows of item_auto_test with the test name and a pass or fail
 * verdict. DefaultAdapter supplies the layout and an ItemHolder per row, and setData maps each
 * result onto the two text views.
 */
package com.belronex.lock.widgets.adapter;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.AutoTestResult;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

public class AutoTestAdapter extends DefaultAdapter<AutoTestResult> {

    public AutoTestAdapter(List<AutoTestResult> infos) {
        super(infos);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_auto_test;
    }

    public static class ItemHolder extends BaseHolder<AutoTestResult> {
        private TextView mTvName;
        private TextView mTvResult;

        public ItemHolder(View itemView) {
            super(itemView);
            mTvName = itemView.findViewById(R.id.tv_name);
            mTvResult = itemView.findViewById(R.id.tv_result);
        }

        @Override
        public void setData(AutoTestResult data, int position) {
            mTvName.setText(data.getName());
            mTvResult.setText(data.getResult() == 1 ? "合格" : "不合格");
            // Only a result of exactly 1 counts as a pass and takes colorAccent; every other
            // value, 0 included, shows as a fail in red. The two-argument getColor with a null
            // theme needs API 23 or later.
            mTvResult.setTextColor(data.getResult() == 1 ? itemView.getResources().getColor(R.color.colorAccent, null) : Color.RED);
        }
    }

    @Override
    public BaseHolder<AutoTestResult> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }
}
