/*
 * Shows a web page in a WebView with the stored "token" preference appended to the URL query, and
 * creates no presenter. initData installs clients that cancel on SSL errors and route the page's
 * full-screen requests to showCustomView and hideCustomView. showCustomView puts the page's view
 * inside a black FullscreenHolder on the window's decor view and keeps the view and its callback.
 * hideCustomView removes the holder and reports back through the stored callback. A non-null
 * customView marks the full-screen state, so show and hide are expected to alternate.
 */
package com.belronex.lock.activity;

import android.content.Context;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.orhanobut.logger.Logger;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

/**
 * 常见问题
 */
public class MyQuestionsActivity extends BaseMvpActivity {

    @BindView(R.id.web_view)
    public WebView mWebView;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.my_questions;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        //设置WebView属性，能够执行Javascript脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // 设置加载进来的页面自适应手机屏幕
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops loading on any certificate error instead of going on with the
                // page.
                handler.cancel();
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public View getVideoLoadingProgressView() {
                // An empty full-size FrameLayout is what shows while a video is loading.
                FrameLayout frameLayout = new FrameLayout(MyQuestionsActivity.this);
                frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return frameLayout;
            }

            @Override
            public void onHideCustomView() {
                Logger.d("onHideCustomView --->");
                forwardHideCustomView(MyQuestionsActivity.this);//移除刚刚放进window的全屏View
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                Logger.d("onShowCustomView --->");
                forwardShowCustomView(MyQuestionsActivity.this, view, callback);

            }

        });

        String token = SPUtils.getInstance().getString("token");

        mWebView.loadUrl("https://h5-host.example//h5/app/#/pages/my/myServices/myServices?token=" + token);
    }

    @Override
    @Nullable
    public IPresenter createPresenter() {
        return null;
    }

    /**
     * A static MATCH_PARENT pair shared by both steps: the page's view inside the holder and the
     * holder inside the decor view.
     */
    public static final FrameLayout.LayoutParams fullscreenLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Set by showCustomView and passed onCustomViewHidden() when the view is removed.
     */
    public WebChromeClient.CustomViewCallback customViewCallback;

    /**
     * fullscreenHolder and customView are set together in showCustomView and cleared together in
     * hideCustomView.
     */
    public FullscreenHolder fullscreenHolder;//this view that was added on the decor view
    public View customView;

    /**
     * WebView 全屏显示的Holder布局
     */
    public static class FullscreenHolder extends FrameLayout {

        public FullscreenHolder(Context ctx) {
            super(ctx);
            setBackgroundColor(ctx.getResources().getColor(android.R.color.black));
        }

        /**
         * Returning true takes every touch, so touches never reach the page behind the overlay.
         */
        @Override
        public boolean onTouchEvent(MotionEvent evt) {
            return true;
        }
    }

    /**
     * window层级的全屏显示
     *
     * @param view 需要全屏显示的View
     */
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        // if a view already exists then immediately terminate the new one
        if (customView != null) {
            // A second request while one view is already shown is refused at once by telling its
            // callback the view is hidden.
            callback.onCustomViewHidden();
            return;
        }
        getWindow().getDecorView();
        // The decor view is cast to FrameLayout so the holder can be added on top of the whole
        // window content.
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        fullscreenHolder = new FullscreenHolder(this);
        fullscreenHolder.addView(view, fullscreenLayoutParams);
        decor.addView(fullscreenHolder, fullscreenLayoutParams);

        customView = view;//an View object that may include video view and various other controls.
        setFullscreen(false);
        customViewCallback = callback;
    }

    public final void setFullscreen(boolean enabled) {
        Window win = getWindow();
        // FLAG_FULLSCREEN is the mask, so only that bit changes. With false the value is
        // FLAG_FULLSCREEN and the status bar is hidden, and with true the value is 0 and the flag
        // is cleared.
        int flag = enabled ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;

        win.setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    /**
     * 取消全屏
     */
    public final void hideCustomView() {
        // Does nothing when no view is shown, so a hide without a prior show has no effect.
        if (customView == null) {
            return;
        }

        setFullscreen(true);
        FrameLayout decor = (FrameLayout) getWindow().getDecorView();
        decor.removeView(fullscreenHolder);

        fullscreenHolder = null;
        customView = null;

        // The callback is told only after the holder is removed and the fields are cleared.
        customViewCallback.onCustomViewHidden();
        mWebView.setVisibility(View.VISIBLE);
    }

    /**
     * Static forwarders that let the anonymous WebChromeClient call the activity it was given.
     */
    public static void forwardHideCustomView(MyQuestionsActivity activity) {
        activity.hideCustomView();
    }

    public static void forwardShowCustomView(MyQuestionsActivity activity, View view,
            WebChromeClient.CustomViewCallback customViewCallback) {
        activity.showCustomView(view, customViewCallback);
    }

}
