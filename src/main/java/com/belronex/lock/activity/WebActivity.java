/*
 * Shows a web page in a WebView with JavaScript enabled, taking the address from the "url" intent
 * extra and the header title from the "title" extra; the screen uses no presenter.
 */
package com.belronex.lock.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class WebActivity extends BaseMvpActivity {

    @BindView(R.id.web_view)
    public WebView mWebView;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不再继续加载
                handler.cancel();
            }
        });
        String url = getIntent().getStringExtra("url");

        mWebView.loadUrl(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Read again on every resume; when the title is empty or missing, the text set by the
        // layout stays.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
        }
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // Returning null means no presenter is created for this screen.
        return null;
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_web;
    }
}
