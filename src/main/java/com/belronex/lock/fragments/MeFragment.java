/*
 * Drives the profile page: it shows the stored nickname and avatar, an authorization badge, and a
 * menu that opens account, key, settings, contact and test screens. initData and onResume read
 * stored values through SPUtils. onResume also asks LockPresenter, with message code 2, for the
 * authorization state, and handleEvent applies that reply to the badge and to the authorized flag
 * that the contacts screen receives. Only the profile editor returns a result, handled under
 * request code 0.
 */
package com.belronex.lock.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;
import butterknife.OnClick;

import com.blankj.utilcode.util.SPUtils;
import app.mvp.base.BaseFragment;

import app.common.ToastUtils2;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.belronex.lock.R;
import com.belronex.lock.activity.AboutActivity;
import com.belronex.lock.activity.AutoTestActivity;
import com.belronex.lock.activity.CloudKeyActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.belronex.lock.activity.HardwareTestActivity;
import com.belronex.lock.activity.SettingsActivity;
import com.belronex.lock.activity.SetupICActivity;
import com.belronex.lock.activity.UnlockRecordActivity;
import com.belronex.lock.activity.UserCenterActivity;
import com.belronex.lock.presenter.LockPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class MeFragment extends BaseFragment<LockPresenter> implements IView {

    @BindView(R.id.iv_avatar)
    public ImageView mIvAvatar;
    @BindView(R.id.tv_nickname)
    public TextView mTvNickname;
    @BindView(R.id.auth_state)
    public ImageView mIvAuthState;
    @BindView(R.id.tv_auto_test)
    public TextView mTvAutoTest;

    /**
     * False until a message 2 reply arrives, so opening contacts before that passes false as
     * need_check_in.
     */
    public boolean authorized;

    @NonNull
    @Override
    public View initView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_me, container, false);
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(getActivity()));
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mTvNickname.setText(SPUtils.getInstance().getString("name"));
        // The auto-test entry appears only when the stored factory-permission value is exactly 1;
        // any other value hides it.
        mTvAutoTest.setVisibility(SPUtils.getInstance().getInt("key_factory_permission") == 1 ? View.VISIBLE : View.GONE);
    }

    @OnClick({R.id.tv_edit, R.id.tv_cloud_key, R.id.tv_create_ic, R.id.tv_settings
            , R.id.tv_about, R.id.ll_general_contacts, R.id.tv_hardware_test, R.id.tv_auto_test})
    public void onViewClick(View v) {
        // One handler serves all eight ids, and only the profile editor is started for a result.
        switch (v.getId()) {
            case R.id.tv_edit:
                // Request code 0 is read in onActivityResult to show the edited nickname without
                // re-reading preferences.
                startActivityForResult(new Intent(getActivity(), UserCenterActivity.class), 0);
                break;
            case R.id.tv_cloud_key:
                startActivity(new Intent(getActivity(), CloudKeyActivity.class));
                break;
            case R.id.tv_create_ic:
                startActivity(new Intent(getActivity(), SetupICActivity.class));
                break;
            case R.id.tv_settings:
                startActivity(new Intent(getActivity(), SettingsActivity.class));
                break;
            case R.id.tv_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.ll_general_contacts:
                Intent intent = new Intent(getActivity(), GeneralContactsActivity.class);
                // Forwards the authorization state last set by a message 2 reply.
                intent.putExtra("need_check_in", authorized);
                startActivity(intent);
                break;
            case R.id.tv_hardware_test:
                startActivity(new Intent(getActivity(), HardwareTestActivity.class));
                break;
            case R.id.tv_auto_test:
                startActivity(new Intent(getActivity(), AutoTestActivity.class));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode != Activity.RESULT_OK)
            return;

        switch (requestCode) {
            case 0:
                // The editor must return the new name in the nickname extra. If the extra is
                // absent, a null text leaves the nickname blank.
                String nickname = data.getStringExtra("nickname");
                mTvNickname.setText(nickname);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so the badge and the authorized flag are queried again each time
        // the page returns.
        mPresenter.showRedDot(Message.obtain(this, 2));

        // Memory and disk caching are both switched off, so the avatar is loaded afresh on each
        // resume and a changed image behind the same stored avatar string shows up. These options
        // become the defaults for this fragment's Glide requests.
        Glide.with(this).setDefaultRequestOptions(new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(new DiskCacheStrategy() {
                    @Override
                    public boolean isDataCacheable(DataSource dataSource) {
                        return false;
                    }

                    @Override
                    public boolean isResourceCacheable(boolean isFromAlternateCacheKey, DataSource dataSource, EncodeStrategy encodeStrategy) {
                        return false;
                    }

                    @Override
                    public boolean decodeCachedResource() {
                        return false;
                    }

                    @Override
                    public boolean decodeCachedData() {
                        return false;
                    }
                }))
                .load(SPUtils.getInstance().getString("avatar"))
                .error(R.drawable.ic_default_avatar)
                .placeholder(R.drawable.ic_default_avatar)
                .into(mIvAvatar);
    }

    @Override
    public void showMessage(@NonNull String msg) {

    }

    /**
     * The default avatar shows while loading and when the load fails.
     */
    @Override
    public void handleEvent(@NonNull Message message) {
        // Message 0 carries a list in message.obj. Messages 1 and 2 read message.arg1, where 1 shows
        // the badge.
        switch (message.what) {
            case 0:
                // The list's contents are not used. Only a null or empty list stops navigation,
                // and it shows a toast instead.
                List responses = (List) message.obj;
                if (responses == null || responses.isEmpty()) {
                    ToastUtils2.show("暂无绑定设备");
                    return;
                }
                startActivity(new Intent(getActivity(), UnlockRecordActivity.class));
                break;
            case 1:
                if (message.arg1 == 1) {
                    mIvAuthState.setVisibility(View.VISIBLE);
                } else {
                    mIvAuthState.setVisibility(View.GONE);
                }
                break;
            case 2:
                // Unlike message 1, message 2 also stores the state for the contacts screen.
                this.authorized = message.arg1 == 1;
                mIvAuthState.setVisibility(message.arg1 == 1 ? View.VISIBLE : View.GONE);
                break;
        }
    }
}
