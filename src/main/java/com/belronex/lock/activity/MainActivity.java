package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;
import com.belronex.lock.fragments.DeviceFragment;
import com.belronex.lock.fragments.MeFragment;
import com.belronex.lock.fragments.MessageFragment;
import com.belronex.lock.presenter.MainPresenter;
import com.belronex.lock.services.DownloadService;
import com.belronex.lock.widgets.NoScrollViewPager;
import com.blankj.utilcode.util.AppUtils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.mvp.Message;
import me.jessyan.art.utils.ArtUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The main screen, opened after the splash and the log-in: the lock list ({@link DeviceFragment}),
 * the messages ({@link MessageFragment}) and the account page ({@link MeFragment}) as three tabs of
 * a {@link NoScrollViewPager} that only the tab bar turns. A red dot on the message tab marks
 * unread messages. A "content" extra (the server's reason for sending the user back here) is shown
 * in a dialog, and a newer app version found at start is fetched quietly by DownloadService.
 */
public class MainActivity extends BaseMvpActivity<MainPresenter> implements IView {

    public static final int TAB_DEVICE = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_ME = 2;

    public NoScrollViewPager mViewPager;
    public TextView mTvTabDevice;
    public TextView mTvTabMessage;
    public TextView mTvTabMe;
    /** Red dot on the message tab. */
    public View mBadge;
    /** Kept apart from the view, as the sticky event 15 can arrive before the layout exists. */
    public boolean badgeVisible;

    public final List<Fragment> fragments = Arrays.asList(new DeviceFragment(), new MessageFragment(), new MeFragment());

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_main;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mViewPager = findViewById(R.id.view_pager);
        mTvTabDevice = findViewById(R.id.tv_tab_device);
        mTvTabMessage = findViewById(R.id.tv_tab_message);
        mTvTabMe = findViewById(R.id.tv_tab_me);
        mBadge = findViewById(R.id.v_badge);

        // All three pages stay alive; only the page on screen is resumed, so each fragment
        // reloads its data when its tab is chosen.
        mViewPager.setOffscreenPageLimit(fragments.size() - 1);
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @NonNull
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }
        });

        mTvTabDevice.setOnClickListener(v -> selectTab(TAB_DEVICE));
        mTvTabMessage.setOnClickListener(v -> selectTab(TAB_MESSAGE));
        mTvTabMe.setOnClickListener(v -> selectTab(TAB_ME));
        selectTab(TAB_DEVICE);
        updateBadge(badgeVisible);

        showContent(getIntent());
        presenter.checkNewVersion(Message.obtain(this, 0));
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.getUnreadMessageCount(Message.obtain(this, 1));
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        selectTab(TAB_DEVICE);
        showContent(intent);
    }

    /**
     * Shows the page of the tab and marks that tab as selected.
     */
    public void selectTab(int index) {
        mViewPager.setCurrentItem(index, false);
        mTvTabDevice.setSelected(index == TAB_DEVICE);
        mTvTabMessage.setSelected(index == TAB_MESSAGE);
        mTvTabMe.setSelected(index == TAB_ME);
    }

    /**
     * Shows or hides the red dot on the message tab.
     */
    public void updateBadge(boolean show) {
        badgeVisible = show;
        if (mBadge != null) {
            mBadge.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    private void showContent(Intent intent) {
        String content = intent == null ? null : intent.getStringExtra("content");
        if (!TextUtils.isEmpty(content)) {
            DialogUtils.showTextSingleButtonDialog(this, content, "好的", getResources().getColor(R.color.colorAccent), null);
        }
    }

    /**
     * Starts a quiet download of the new version given by the version check: a map with
     * "version", "url", "md5", "content" and "force". DownloadService opens UpdateVersionActivity
     * once the file is ready.
     */
    private void downloadNewVersion(Object data) {
        if (!(data instanceof Map)) {
            return;
        }
        Map<?, ?> version = (Map<?, ?>) data;
        String url = stringOf(version.get("url"));
        String name = stringOf(version.get("version"));
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name) || name.equals(AppUtils.getAppVersionName())) {
            return;
        }
        Intent intent = new Intent(this, DownloadService.class);
        intent.putExtra("silence", true);
        intent.putExtra("url", url);
        intent.putExtra("version", name);
        intent.putExtra("md5", stringOf(version.get("md5")));
        intent.putExtra("content", stringOf(version.get("content")));
        intent.putExtra("force", Boolean.TRUE.equals(version.get("force")));
        startService(intent);
    }

    private static String stringOf(Object value) {
        return value == null ? "" : String.valueOf(value);
    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        switch (msg.what) {
            case 0:
                downloadNewVersion(msg.obj);
                break;
            case 1:
                updateBadge(msg.obj instanceof Integer && (Integer) msg.obj > 0);
                break;
            default:
                super.handleEvent(msg);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {
        ToastUtils2.show(message);
    }

    /**
     * A system push message (event 15, posted sticky by PushMessageActivity) lights the message
     * tab's dot; every other event goes to the base screen.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(EventMessage eventMessage) {
        if (eventMessage.getWhat() == 15) {
            EventBusManager.getInstance().removeStickyEvent(EventMessage.class);
            updateBadge(true);
        } else {
            super.onEvent(eventMessage);
        }
    }

    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }
}
