package com.belronex.lock.widgets.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.EmergencyKeyResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;

import java.util.List;

/**
 * The emergency keys of a device: each row shows the key's title and an icon for its type
 * (0 fingerprint, otherwise password). A click on a row goes to the item listener.
 */
public class EmergencyKeyAdapter extends DefaultAdapter<EmergencyKeyResponse.EmergencyKey> {

    public EmergencyKeyAdapter(List<EmergencyKeyResponse.EmergencyKey> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<EmergencyKeyResponse.EmergencyKey> getHolder(View v, int viewType) {
        return new ItemHolder(v);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.item_emergency_key;
    }

    public static class ItemHolder extends BaseHolder<EmergencyKeyResponse.EmergencyKey> {

        private ImageView mIvIcon;
        private TextView mTvTitle;

        public ItemHolder(View itemView) {
            super(itemView);
            mIvIcon = itemView.findViewById(R.id.iv_icon);
            mTvTitle = itemView.findViewById(R.id.tv_title);
        }

        @Override
        public void setData(EmergencyKeyResponse.EmergencyKey data, int position) {
            mTvTitle.setText(data.getTitle());
            mIvIcon.setImageResource(data.getType() == 0
                    ? R.drawable.ic_emergency_fingerprint_small
                    : R.drawable.ic_emergency_pwd_small);
        }
    }
}
