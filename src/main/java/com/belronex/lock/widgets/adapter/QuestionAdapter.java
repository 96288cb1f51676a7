/*
 * Backs a question list that shows one placeholder row when the list is null or empty, and one row
 * per question otherwise. Item count, view type and layout each repeat the same null-or-empty
 * test, so all three agree for any list. The placeholder row gets a fixed no-questions message set
 * here, not through the base binding.
 */
package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.QuestListResponse;
import com.belronex.lock.widgets.EmptyHolder;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * 描述: 问题列表适配器
 */
public class QuestionAdapter extends DefaultAdapter<QuestListResponse.DataBean> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_EMPTY = 1;

    public QuestionAdapter(List<QuestListResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<QuestListResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder<>(v);
        } else {
            return new ItemHolder(v);
        }
    }

    @Override
    public int getItemCount() {
        return getInfos() == null || getInfos().isEmpty() ? 1 : getInfos().size();
    }

    @Override
    public int getLayoutId(int viewType) {
        // The layout is picked from the list state, not from viewType, which gives the same answer
        // because getItemViewType tests the same condition.
        return (getInfos() == null || getInfos().isEmpty()) ? R.layout.item_common_empty_item : R.layout.item_question;
    }

    @Override
    public void onBindViewHolder(BaseHolder<QuestListResponse.DataBean> holder, int position) {
        // Placeholder rows have no backing entry, so the base binding is skipped and only the
        // message view of the shared empty layout is filled.
        if (holder instanceof ItemHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            TextView tvMessage = holder.itemView.findViewById(R.id.tv_message);
            tvMessage.setText("暂无问题");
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

    public static class ItemHolder extends BaseHolder<QuestListResponse.DataBean> {

        public ItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(QuestListResponse.DataBean data, int position) {

        }
    }
}
