/*
 * Binds common-question entries to rows of a single layout, each row showing only the entry's
 * title. Every view type gets the same holder and layout, and the item count is left to the base
 * adapter, so there is no placeholder row.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.QAResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 常见问题列表的适配器
 */
public class QAAdapter extends DefaultAdapter<QAResponse.DataBean> {

    public QAAdapter(List<QAResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<QAResponse.DataBean> getHolder(View v, int viewType) {
        return new QAItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_qa;
    }

    public static class QAItemHolder extends BaseHolder<QAResponse.DataBean> {

        private TextView mTvContent;

        public QAItemHolder(View itemView) {
            super(itemView);

            mTvContent = itemView.findViewById(R.id.tv_content);
        }

        @Override
        public void setData(QAResponse.DataBean data, int position) {
            // Only the title is read; no other field of the entry is shown.
            mTvContent.setText(data.getTitle());
        }
    }
}
