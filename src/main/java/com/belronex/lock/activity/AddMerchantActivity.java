/*
 * Runs a paged flow for adding devices to a merchant, with the page set chosen by the
 * "select_type" intent extra. In two-page mode (any type other than 1 or 2), page 0 is the
 * merchant fragment and page 1 is the device fragment; onMerchantChosen hands the chosen merchant
 * to the device page and moves to page 1. Types 1 and 2 show only the device page, which is filled
 * up front with a merchant id, or with a device list, from the intent. Swiping is disabled, so
 * pages change only in code, and back on page 1 returns to page 0.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.fragments.AddMerchantDevicesFragment;
import com.belronex.lock.fragments.AddMerchantFragment;

import me.jessyan.art.mvp.IPresenter;

import java.util.ArrayList;

public class AddMerchantActivity extends BaseMvpActivity {

    @BindView(R.id.view_pager2)
    public ViewPager2 mViewPager2;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    public AddMerchantFragment merchantFragment;
    public AddMerchantDevicesFragment devicesFragment;
    /**
     * Read once in initData and used afterwards by the adapter and onResume: 1 means a merchant id
     * and name were passed in, 2 means a device list was passed in, and anything else means
     * two-page mode.
     */
    public int selectType;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_group;
    }

    @Override
    @Nullable
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra gives 0, which selects two-page mode.
        selectType = getIntent().getIntExtra("select_type", 0);

        devicesFragment = AddMerchantDevicesFragment.newInstance();
        // receiveData is overloaded by argument type; the select type is always handed over first,
        // before any id, name or list.
        devicesFragment.receiveData(selectType);
        String merchantName = getIntent().getStringExtra("merchant_name");
        if (selectType == 1) {
            long merchantId = getIntent().getLongExtra("merchant_id", 0);
            devicesFragment.receiveData(merchantId);
            devicesFragment.receiveData(merchantName);
        }
        // Type 2 passes the device list from the intent, with the merchant name, instead of a
        // merchant id.
        if (selectType == 2) {
            ArrayList notGroupDevices = getIntent().getParcelableArrayListExtra("not_group_devices");
            devicesFragment.receiveData(notGroupDevices);
            devicesFragment.receiveData(merchantName);
        } else {
            merchantFragment = AddMerchantFragment.newInstance();
        }

        FragmentStateAdapter adapter = new FragmentStateAdapter(this) {
            @Override
            @NonNull
            public Fragment createFragment(int position) {
                // In one-page mode the count is 1, so only position 0 is requested and it gets the
                // device page; in two-page mode 0 is the merchant page and 1 the device page.
                if (position == 0) {
                    return (selectType == 1 || selectType == 2) ? devicesFragment : merchantFragment;
                }
                return devicesFragment;
            }

            @Override
            public int getItemCount() {
                return (selectType == 1 || selectType == 2) ? 1 : 2;
            }
        };
        mViewPager2.setAdapter(adapter);
        // With swiping disabled, the user cannot reach page 1 before onMerchantChosen has supplied
        // the merchant.
        mViewPager2.setUserInputEnabled(false);
    }

    public void onMerchantChosen(long merchantId, String merchantName) {
        // The device page receives the merchant before the pager switches, so its data is already
        // set when it is shown.
        devicesFragment.receiveData(merchantId);//传给第二页处理
        devicesFragment.receiveData(merchantName);
        mViewPager2.setCurrentItem(1);
        mTvTitle.setText("选择设备");
    }

    @Override
    public void onBackPressed() {
        // Page 1 exists only in two-page mode, so in types 1 and 2 back always leaves the
        // activity.
        if (mViewPager2.getCurrentItem() == 1) {
            mViewPager2.setCurrentItem(0);
            mTvTitle.setText("添加商家");
        } else {
            super.onBackPressed();
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // The mode never changes after initData, so this title holds for the whole one-page flow.
        if (selectType == 1 || selectType == 2) {
            mTvTitle.setText("添加设备");
        }
    }
}
