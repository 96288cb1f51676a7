/*
 * Startup screen that asks the presenter for user info and registers with the WeChat SDK.
 * handleEvent() waits 1600 ms after the result, then opens the main screen for code 0, or login
 * for -1 (after a no-network toast) or -33, finishing itself each time. The delayed jumps are
 * posted on one handler, and onDestroy() drops any still pending so a closed splash starts
 * nothing.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.presenter.LogInPresenter;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class SplashActivity extends BaseMvpActivity<LogInPresenter> implements IView {

    /**
     * A no-argument Handler binds to the looper of the creating thread, so the delayed navigation
     * runs on the UI thread.
     */
    public final Handler handler = new Handler();

    @Nullable
    @Override
    public LogInPresenter createPresenter() {
        return new LogInPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Uses request code 0, which matches the success case handled in handleEvent().
        presenter.fetchUserInfo(Message.obtain(this, 0));
        registerWechat();
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0 :
                // The 1600 ms delay counts from when the result arrives, not from screen start.
                handler.postDelayed(this::goToMain, 1600);
                break;
            case -1 :
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                handler.postDelayed(this::goToLogin, 1600);
                break;
            case -33 :
                handler.postDelayed(this::goToLoginWhenRequired, 1600);
                break;
        }
    }

    /**
     * Performs the same navigation as goToLogin. Code -33 differs only in skipping the toast.
     */
    private void goToLoginWhenRequired() {
        startActivity(new Intent(this, LogInActivity.class));
        finish();
    }

    private void goToLogin() {
        startActivity(new Intent(this, LogInActivity.class));
        finish();
    }

    private void goToMain() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onDestroy() {
        // Removes every pending callback before destruction, so a queued jump cannot open another
        // activity afterwards.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    public final void registerWechat() {
        // Creates the SDK entry point with signature checking on, then registers the same app id
        // string with it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        api.registerApp("YOUR_WECHAT_APP_ID");
    }
}
