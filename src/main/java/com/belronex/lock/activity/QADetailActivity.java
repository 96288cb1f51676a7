/*
 * Fetches one question's answer by the id extra and shows its HTML content in a WebView. initData
 * sends the request before it configures the WebView, and the reply comes later through
 * handleEvent. There, what 0 carries the detail bean and -1 carries an error text shown as a
 * toast.
 */
package com.belronex.lock.activity;

import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.QADetailResponse;
import com.belronex.lock.presenter.MainPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class QADetailActivity extends BaseMvpActivity<MainPresenter> implements IView {
    @BindView(R.id.web_view)
    public WebView mWebView;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_qa_detail;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // A missing extra gives id 0, which is still sent to the presenter.
        long id = getIntent().getLongExtra("id", 0);
        presenter.getQADetail(Message.obtain(this, 0, id));
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());
        WebSettings webSettings = mWebView.getSettings();
        // Without this, scripts in the loaded answer HTML would not run.
        webSettings.setJavaScriptEnabled(true);
    }

    @Override
    @Nullable
    public MainPresenter createPresenter() {
        return new MainPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String url) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0:
                QADetailResponse.DataBean data = (QADetailResponse.DataBean) message.obj;
                // loadDataWithBaseURL takes the HTML text itself, not a URL, declared as UTF-8 text/html.
                mWebView.loadDataWithBaseURL(null, data.getContent(), "text/html", "utf-8", null);
                break;
            default:
                break;
        }
    }
}
