/*
 * Hosts a ViewPager2 whose page count, menu label and menu-click routing all depend on the
 * launching intent's "type" extra. Swiping is disabled, so pages change only through
 * showSelectedKey and back presses. The menu button and showSelectedKey send numbered Message
 * objects to the two fragment fields, which must be set in initData before any click can arrive.
 * On the second page, back returns to the first page instead of closing.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.fragments.AddCloudKeyFragment;
import com.belronex.lock.fragments.CloudKeyDeviceFragment;
import com.belronex.lock.presenter.CloudKeyPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

/**
 * 云钥匙页面
 * type 0：设备列表页 + 云钥匙页
 * 其他 type：仅设备列表页
 */
public class AddCloudKeyActivity extends BaseMvpActivity<CloudKeyPresenter> implements IView {

    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.view_pager2)
    public ViewPager2 mViewPager;

    public CloudKeyDeviceFragment deviceFragment;
    public AddCloudKeyFragment cloudKeyFragment;

    /**
     * Read once from the "type" extra, defaulting to 0; read again by the adapter, the menu click
     * and onResume.
     */
    public int type;

    /**
     * Toggled only on the first page in type 0, and each new value is sent to the device fragment.
     */
    public int menuMode = 0;//0 获取, 1 新增

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_add_cloud_key;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        type = getIntent().getIntExtra("type", 0);
        int cloudType = getIntent().getIntExtra("cloud_type", 0);
        // With swiping off, the user cannot reach the key page without a selection made through
        // showSelectedKey.
        mViewPager.setUserInputEnabled(false);
        // Each fragment is created once, or taken back from the fragment manager when the pager
        // restores it, and kept in a field. The adapter hands back these same instances, so later
        // dispatchMessage and receiveData calls reach the pages the pager shows.
        Fragment restoredDevice = getSupportFragmentManager().findFragmentByTag("f0");
        Fragment restoredKey = getSupportFragmentManager().findFragmentByTag("f1");
        deviceFragment = restoredDevice instanceof CloudKeyDeviceFragment
                ? (CloudKeyDeviceFragment) restoredDevice : new CloudKeyDeviceFragment(cloudType);
        cloudKeyFragment = restoredKey instanceof AddCloudKeyFragment
                ? (AddCloudKeyFragment) restoredKey : new AddCloudKeyFragment();
        mTvMenu.setOnClickListener(this::onMenuClick);

        mViewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                if (position == 0) {
                    return deviceFragment;
                }
                return cloudKeyFragment;
            }

            @Override
            public int getItemCount() {
                return type == 0 ? 2 : 1;
            }
        });

        // Any type other than 0, 1 or 2 leaves the menu as the layout defines it and sends nothing
        // to the device fragment.
        switch (this.type) {
            case 0:
                mTvMenu.setVisibility(View.VISIBLE);
                mTvMenu.setText("获取");
                break;
            case 1:
                mTvMenu.setVisibility(View.VISIBLE);
                mTvMenu.setText("确定");
                deviceFragment.dispatchMessage(Message.obtain(this, 0, type));
                break;
            case 2:
                mTvMenu.setVisibility(View.GONE);
                // Both extras fall back to 0 when missing, and are sent together as a two-element
                // array with message what 4.
                long cardId = getIntent().getLongExtra("id_card_id", 0);
                int finger = getIntent().getIntExtra("finger", 0);
                deviceFragment.dispatchMessage(Message.obtain(this, 4, new Object[]{cardId, finger}));
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {

    }

    @Nullable
    @Override
    public CloudKeyPresenter createPresenter() {
        return new CloudKeyPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void onMenuClick(View view) {
        // In type 0, the click acts on whichever page is showing; every other type forwards the
        // launching intent's "key_ids" array, which is null if that extra is absent.
        if (type == 0) {//get key
            if (mViewPager.getCurrentItem() == 0) {
                // Flips between 0 and 1 and swaps the label to match, so the label always names
                // the current mode.
                if (menuMode == 0) {
                    menuMode = 1;
                    mTvMenu.setText("新增");
                } else {
                    menuMode = 0;
                    mTvMenu.setText("获取");
                }
                deviceFragment.dispatchMessage(Message.obtain(this, 3, menuMode));
            } else {
                cloudKeyFragment.receiveData(Message.obtain(this, 2));
            }
        } else {
            Intent intent = getIntent();
            long[] cloudKeyIds = intent.getLongArrayExtra("key_ids");
            deviceFragment.dispatchMessage(Message.obtain(this, 2, cloudKeyIds));
        }
    }

    public void showSelectedKey(long id, String name) {
        // The pager has a second page only when type is 0; with one page, ViewPager2 clamps the
        // index and stays on the first.
        mViewPager.setCurrentItem(1);
        mTvMenu.setText("确定");
        cloudKeyFragment.receiveData(Message.obtain(this, 1, new Object[]{id, name}));
    }

    @Override
    public void onBackPressed() {
        // On the key page, back goes to the device list and resets the label; menuMode keeps its
        // value.
        if (mViewPager.getCurrentItem() == 0) {
            super.onBackPressed();
        } else {
            mTvMenu.setText("获取");
            mViewPager.setCurrentItem(0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so type 1 always shows this title whatever the layout sets.
        if (type == 1) {
            mTvTitle.setText("选择设备");
        }
    }
}
