package com.belronex.lock.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

/**
 * Shows the page behind a tapped banner of the lock screen; the address comes in the "url" extra.
 */
public class BannerWebActivity extends BaseMvpActivity {

    @BindView(R.id.web)
    public WebView mWebView;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_banner_web;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mWebView.setWebChromeClient(new WebChromeClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // A page whose certificate fails the check is not loaded.
                handler.cancel();
            }
        });
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // The page needs no presenter.
        return null;
    }
}
