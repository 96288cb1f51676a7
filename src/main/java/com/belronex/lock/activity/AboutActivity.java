/*
 * Shows the about screen. initData puts the installed app's version name, prefixed with "v", into
 * a text view. Two other text views each open WebActivity with a title and a page address passed
 * under the keys "title" and "url": one opens the privacy terms and the other the user service
 * agreement.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.AppUtils;
import app.mvp.base.BaseMvpActivity;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class AboutActivity extends BaseMvpActivity {

    @BindView(R.id.tv_version)
    public TextView mTvVersion;
    @BindView(R.id.tv_privacy)
    public TextView mTvPrivacy;
    @BindView(R.id.tv_agreements)
    public TextView mTvAgreements;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_about;
    }


    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is needed, because the screen only shows fixed text and opens pages.
        return null;
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The version name is read from the installed package, so version 1.2.0 shows as v1.2.0.
        mTvVersion.setText("v" + AppUtils.getAppVersionName());

        // Both listeners build a fresh intent on each tap, so repeated taps each start a new
        // WebActivity.
        mTvPrivacy.setOnClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebActivity.class);
            intent.putExtra("title", "隐私条款");
            intent.putExtra("url", "https://app.doorlock.example/h5/protocol/privacy.html");
            startActivity(intent);
        });

        mTvAgreements.setOnClickListener(v -> {
            Intent intent = new Intent(AboutActivity.this, WebActivity.class);
            intent.putExtra("title", "用户服务协议");
            intent.putExtra("url", "https://app.doorlock.example/h5/protocol/protocol.html");
            startActivity(intent);
        });


    }

}
