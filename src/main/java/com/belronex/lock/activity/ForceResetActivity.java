/*
 * Shows a web help page inside the app with no presenter. initData colors the toolbar with the
 * accent color, sets a white back icon, enables JavaScript on the WebView and loads a fixed page.
 */
package com.belronex.lock.activity;

import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class ForceResetActivity extends BaseMvpActivity {

    @BindView(R.id.toolbar)
    public FrameLayout mToolbar;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.web_view)
    public WebView mWebView;

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {

        mToolbar.setBackgroundColor(getResources().getColor(R.color.colorAccent));
        mIvBack.setImageDrawable(getResources().getDrawable(R.drawable.ic_back_white));

        //WebView加载web资源
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient());

        WebSettings webViewSettings = mWebView.getSettings();
        webViewSettings.setJavaScriptEnabled(true);

        // A WebView keeps only one WebViewClient, so this one stays in effect; its only override
        // handles certificate errors.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // cancel() stops the load of the resource whose certificate failed instead of
                // proceeding, so such a page does not load.
                handler.cancel();
            }
        });

        mWebView.loadUrl("https://api.vendor.example//h5/faq/how_to_reset.html");
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_force_reset;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // Returning null leaves this screen with no presenter; all its work happens in initData.
        return null;
    }

}
