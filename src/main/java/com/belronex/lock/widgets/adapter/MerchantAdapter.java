/*
 * Lists merchants with their device and occupancy counts and a logo, or a single add-merchant row
 * when the list is null or empty. Item count, view type, layout and holder all branch on the same
 * emptiness test. Merchant rows are bound by the base adapter into MerchantHolder, while the add
 * row only gets its title text set here. A logo comes from a matching cached file when one exists
 * and storage permission is granted, and otherwise loads from the URL through the app's image
 * loader.
 */
package com.belronex.lock.widgets.adapter;

import android.Manifest;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.PermissionUtils;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.MerchantResponse;

import me.jessyan.art.base.BaseHolder;
import me.jessyan.art.base.DefaultAdapter;
import me.jessyan.art.http.imageloader.ImageLoader;
import me.jessyan.art.http.imageloader.glide.ImageConfigImpl;
import me.jessyan.art.utils.ArtUtils;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class MerchantAdapter extends DefaultAdapter<MerchantResponse.DataBean> {
    /**
     * TYPE_EMPTY selects the add layout and EmptyHolder, and TYPE_MERCHANT selects item_group and
     * MerchantHolder.
     */
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_MERCHANT = 1;

    public MerchantAdapter(List<MerchantResponse.DataBean> infos) {
        super(infos);
    }

    @Override
    public BaseHolder<MerchantResponse.DataBean> getHolder(View v, int viewType) {
        if (viewType == TYPE_EMPTY) {
            return new EmptyHolder(v);
        }
        return new MerchantHolder(v);
    }

    /**
     * A null or empty list still reports one row so the add entry shows, and five merchants report
     * five rows.
     */
    @Override
    public int getItemCount() {
        if (getInfos() == null || getInfos().isEmpty()) {
            return 1;
        }
        return getInfos().size();
    }

    @Override
    public int getItemViewType(int position) {
        if (getInfos() == null || getInfos().isEmpty()) {
            return TYPE_EMPTY;
        }
        return TYPE_MERCHANT;

    }

    /**
     * The add row skips the base adapter's binding. On each bind it looks up its title view and
     * sets the add-merchant text.
     */
    @Override
    public void onBindViewHolder(BaseHolder<MerchantResponse.DataBean> holder, int position) {
        if (holder instanceof MerchantHolder) {
            super.onBindViewHolder(holder, position);
        } else {
            TextView tvAdd = holder.itemView.findViewById(R.id.tv_add_title);
            tvAdd.setText("添加商家");
        }
    }

    @Override
    public int getLayoutId(int viewType) {
        if (viewType == TYPE_EMPTY) {
            return R.layout.add_item;
        }
        return R.layout.item_group;
    }

    public static class MerchantHolder extends BaseHolder<MerchantResponse.DataBean> {
        private TextView mTvName;
        private ImageView mIv;
        private TextView mTvDeviceCount;
        private TextView mTvCheckedIn;
        private TextView mTvNotCheckIn;
        /**
         * Taken once per holder from the app component reached through the row's context.
         */
        private ImageLoader mImageLoader;
        private TextView mTvBeenRent;
        private TextView mTvStandBy;

        public MerchantHolder(View itemView) {
            super(itemView);
            mTvName = (TextView) itemView.findViewById(R.id.tv_name);
            mIv = (ImageView) itemView.findViewById(R.id.iv);
            mTvDeviceCount = itemView.findViewById(R.id.tv_device_count);
            mTvCheckedIn = itemView.findViewById(R.id.tv_checked_in);
            mTvNotCheckIn = itemView.findViewById(R.id.tv_not_check_in);
            mTvBeenRent = itemView.findViewById(R.id.tv_been_rent_already);
            mTvStandBy = itemView.findViewById(R.id.tv_stand_by);
            mImageLoader = ArtUtils.obtainAppComponentFromContext(itemView.getContext()).imageLoader();
        }

        @Override
        public void setData(MerchantResponse.DataBean bean, int position) {
            // A null or empty name clears the text, so a recycled row never shows a previous
            // merchant's name.
            if (!TextUtils.isEmpty(bean.getName())) {
                mTvName.setText(bean.getName());
            } else {
                mTvName.setText("");
            }
            mTvDeviceCount.setText(String.valueOf(bean.getDevice_count()));
            mTvDeviceCount.setText(String.valueOf(bean.getDevice_count()));
            // The rented count is the sum of the not-checked-in and checked-in counts, so 3 and 5
            // show 8. The not-rented count comes from its own field.
            mTvBeenRent.setText(String.format(Locale.getDefault(), "已出租：%d",
                    bean.getNo_check_in_count() + bean.getCheck_in_count()));
            mTvCheckedIn.setText(String.format(Locale.getDefault(), "已入住：%d",
                    bean.getCheck_in_count()));
            mTvNotCheckIn.setText(String.format(Locale.getDefault(), "未入住：%d",
                    bean.getNo_check_in_count()));
            mTvStandBy.setText(String.format(Locale.getDefault(), "未出租：%d",
                    bean.getNo_rent_count()));
            // 商家头像
            if (TextUtils.isEmpty(bean.getPicture())) {
                mIv.setImageResource(R.drawable.default_merchant_logo);
            } else {
                // The cached file name joins the last two path segments, so "x/y/z.png" gives
                // "y_z.png" under /BelronexLock/images in public external storage. With two or fewer
                // segments there is no lookup and the image loads from the URL.
                String[] split = bean.getPicture().split("/");
                if (split.length > 2) {
                    String pic = split[split.length - 2] + "_" + split[split.length - 1];
                    File file = new File(Environment.getExternalStoragePublicDirectory("/BelronexLock/images"), pic);
                    // The cached file is used only when it exists and write-storage permission is
                    // granted. The early return then skips the URL load.
                    if (file.exists() && PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        Uri path = Uri.fromFile(file);
                        mIv.setImageURI(path);
                        return;
                    }
                }
                // Reached when the path has two or fewer segments, when the cached file is
                // missing, or when the permission is not granted.
                mImageLoader.loadImage(itemView.getContext(), ImageConfigImpl.builder().url(bean.getPicture())
                        .imageView(mIv).build());
            }
        }
    }

    /**
     * A raw BaseHolder with an empty setData, since the add row carries no data and
     * onBindViewHolder never passes it to the base binding.
     */
    public static class EmptyHolder extends BaseHolder {

        public EmptyHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void setData(Object data, int position) {

        }
    }
}
