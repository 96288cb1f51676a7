/*
 * Shows one device's IC cards on two swipeable tabs, encrypted cards first and normal cards
 * second, each backed by its own ICKeyFragment. initData reads the device id, MAC and nb_feature
 * flag from the launching intent and hands the same three values to both fragments. Only then does
 * it attach the pager adapter and the tab mediator. The fragments must exist before the adapter is
 * set, because the adapter returns these stored instances instead of building new ones. A help
 * icon in the toolbar opens WebActivity with a title and a page address.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.belronex.lock.R;
import com.belronex.lock.fragments.ICKeyFragment;
import com.belronex.lock.presenter.LockPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

/**
 * IC卡界面
 */
public class ICKeyActivity extends BaseMvpActivity<LockPresenter> implements IView {

    @BindView(R.id.vp2)
    public ViewPager2 mVp2;
    @BindView(R.id.tab_layout)
    public TabLayout mTabLayout;
    @BindView(R.id.iv_menu)
    public ImageView mIvMenu;
    public ICKeyFragment normalCardFragment;
    public ICKeyFragment encryptedCardFragment;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_ic_key;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // device_id falls back to 0 when the caller supplies no such extra.
        long deviceId = getIntent().getLongExtra("device_id", 0);
        String deviceMac = getIntent().getStringExtra("device_mac");
        boolean isNbFeature = getIntent().getBooleanExtra("nb_feature",false);
        normalCardFragment = new ICKeyFragment(7);
        encryptedCardFragment = new ICKeyFragment(2);
        // Both fragments get the same array in the order id, MAC, feature flag; they differ only
        // by the constructor argument above.
        normalCardFragment.setData(new Object[]{deviceId, deviceMac, isNbFeature});
        encryptedCardFragment.setData(new Object[]{deviceId, deviceMac, isNbFeature});
        mVp2.setAdapter(new CardPagerAdapter(this));
        // Tab labels are chosen by position and must stay in step with createFragment: position 0
        // is labelled as the encrypted card and shows encryptedCardFragment, and position 1 is the
        // normal card.
        new TabLayoutMediator(mTabLayout, mVp2, (tab, position) -> {
            if (position == 0) {
                tab.setText("加密卡");
            } else {
                tab.setText("普通卡");
            }
        }).attach();

        mIvMenu.setVisibility(View.VISIBLE);
        mIvMenu.setImageResource(R.drawable.ic_help);
        mIvMenu.setOnClickListener(this::onHelpClick);
    }

    /**
     * Passes the page title and address as the title and url extras for WebActivity to load.
     */
    private void onHelpClick(View v){
        Intent intent = new Intent(this, WebActivity.class);
        intent.putExtra("title",  "IC卡说明");
        intent.putExtra("url", "https://api.vendor.example/h5/ic_card/service_statement.html");
        startActivity(intent);
    }


    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    /**
     * Presenter messages are ignored on this screen.
     */
    @Override
    public void showMessage(@NonNull String message) {

    }

    //加密卡与普通卡的分页适配器
    public class CardPagerAdapter extends FragmentStateAdapter {


        public CardPagerAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        /**
         * Returns the fragments built in initData, so the pager shows the same instances that
         * received setData.
         */
        @NonNull
        @Override
        public Fragment createFragment(int position) {
            if (position == 0){
                return getEncryptedCardFragment(ICKeyActivity.this);
            }else {
                return getNormalCardFragment(ICKeyActivity.this);
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, which matches the two branches of createFragment and the two tab
            // labels.
            return 2;
        }
    }

    /**
     * Both static accessors read the activity's fields directly and give null if called before
     * initData has run.
     */
    public static ICKeyFragment getNormalCardFragment(@NonNull ICKeyActivity icKeyActivity) {
        return icKeyActivity.normalCardFragment;
    }

    public static ICKeyFragment getEncryptedCardFragment(@NonNull ICKeyActivity icKeyActivity) {
        return icKeyActivity.encryptedCardFragment;
    }


}
