/*
 * Binds the guide pages: each PageHolder looks up its four views once, and setData fills them from
 * one GuideData. The description line is hidden whenever it is empty.
 */
package com.belronex.lock.widgets.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.GuideData;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * The pages of the first-launch guide (a ViewPager2): each page shows its image, title and
 * subtitle, and its description line only when the page has one.
 */
public class GuideAdapter extends DefaultAdapter<GuideData> {

    public GuideAdapter(List<GuideData> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<GuideData> getHolder(View v, int viewType) {
        return new PageHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_guide;
    }

    /**
     * Finds its views once in the constructor, so setData only sets their content each time the
     * page is bound.
     */
    public static class PageHolder extends BaseHolder<GuideData> {

        private ImageView mIvImage;
        private TextView mTvTitle;
        private TextView mTvSubtitle;
        private TextView mTvDescription;

        public PageHolder(View itemView) {
            super(itemView);
            mIvImage = itemView.findViewById(R.id.iv_image);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvSubtitle = itemView.findViewById(R.id.tv_subtitle);
            mTvDescription = itemView.findViewById(R.id.tv_description);
        }

        @Override
        public void setData(GuideData data, int position) {
            mIvImage.setImageResource(data.getImageRes());
            mTvTitle.setText(data.getTitle());
            mTvSubtitle.setText(data.getSubtitle());
            String description = data.getDescription();
            // Null and "" both hide the line. Visibility is set on every bind because holders are
            // reused, so a page without a description must undo a VISIBLE left by an earlier page.
            mTvDescription.setVisibility(TextUtils.isEmpty(description) ? View.GONE : View.VISIBLE);
            // The text is set even when the line is hidden, so a reused holder never keeps the
            // previous page's description.
            mTvDescription.setText(description);
        }
    }
}
