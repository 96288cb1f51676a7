/*
 * Search screen for one device's unlock records. It takes the device parcel from the intent, asks
 * the presenter for suggested keywords, and lays each one out as a tappable chip in a flexbox.
 * Tapping a chip or submitting a typed keyword opens UnlockRecordActivity with that keyword and
 * the device. A failed keyword request shows a network-error layout whose refresh button repeats
 * the request. The keyboard opens when keywords arrive and is hidden on pause.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.OnClick;

import app.mvp.base.BaseMvpActivity;
import com.blankj.utilcode.util.SizeUtils;
import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.KeyboardUtils;
import com.google.android.flexbox.FlexboxLayout;
import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.BindDeviceListResponse;
import com.belronex.lock.presenter.LockPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.List;

import me.jessyan.art.mvp.Message;

public class SearchRecordActivity extends BaseMvpActivity<LockPresenter> implements IView {

    @BindView(R.id.flex_box)
    public FlexboxLayout mFlexboxLayout;

    @BindView(R.id.et_search)
    public EditText mEtSearch;

    @BindView(R.id.view_stub_network_error)
    public ViewStub mViewStubNetworkError;

    /**
     * The device passed in by the caller. It is forwarded with every search and reused by the
     * refresh request.
     */
    public BindDeviceListResponse.DataBean device;

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_search_record;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // The "device" extra is required, since its ID is read straight away.
        BindDeviceListResponse.DataBean extra = getIntent().getParcelableExtra("device");
        device = extra;
        // Keywords are requested as message 0; handleEvent then gets 0 with the list, or -1 on
        // failure.
        presenter.searchKeyword(Message.obtain(this, 0, extra.getId()));
        mEtSearch.setOnEditorActionListener((v, actionId, event) -> onSearchAction(v, actionId, event));
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        switch (message.what) {
            case 0:
                // Hides the error layout when this success follows a refresh.
                mViewStubNetworkError.setVisibility(View.GONE);
                List<String> labels = (List<String>) message.obj;
                showLabels(labels);
                // Opens the keyboard on the search field so the user can type at once.
                KeyboardUtils.showSoftInput(mEtSearch);
                break;
            case -1:
                showNetworkError();
                break;
        }
    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }


    /**
     * Handles only the keyboard's search action. The trimmed text must be non-empty, so blank or
     * space-only input does nothing. Returning false lets the editor's default action handling go
     * on.
     */
    private boolean onSearchAction(TextView v, int actionId, KeyEvent event) {
        switch (actionId) {
            case EditorInfo.IME_ACTION_SEARCH:
                String keyword = mEtSearch.getText().toString().trim();
                if (!TextUtils.isEmpty(keyword)) {
                    Intent intent = new Intent(this, UnlockRecordActivity.class);
                    intent.putExtra("keyword", keyword);
                    intent.putExtra("device", device);
                    // Started for a result under code 1, which onActivityResult only logs.
                    startActivityForResult(intent, 1);
                }
                break;
        }
        return false;
    }

    public final void showLabels(List<String> labels) {
        // A null or empty list leaves the flexbox unchanged.
        if (labels == null || labels.isEmpty()) {
            return;
        }
        // Each label becomes a chip: 15sp black bold text, 15dp right and bottom margins so
        // wrapped rows keep even gaps, and 15dp by 5dp padding inside the label background.
        for (final String string : labels) {
            TextView textView = new TextView(this);
            textView.setText(string);
            textView.setTextColor(Color.BLACK);
            textView.setTextSize(15);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, 0, SizeUtils.dp2px(15), SizeUtils.dp2px(15));
            textView.setLayoutParams(params);
            textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
            textView.setIncludeFontPadding(false);
            textView.setPadding(SizeUtils.dp2px(15), SizeUtils.dp2px(5), SizeUtils.dp2px(15), SizeUtils.dp2px(5));
            textView.setBackground(ResourcesCompat.getDrawable(getResources(), R.drawable.bg_search_label, null));
            // The click reads the text back from the chip, so the search uses exactly the label
            // shown.
            textView.setOnClickListener(view -> onLabelClick(textView, view));
            mFlexboxLayout.addView(textView);
        }
    }

    /**
     * Unlike a typed search, a chip opens the records without asking for a result.
     */
    private void onLabelClick(TextView textView, View view) {
        String keyword = textView.getText().toString();
        Intent intent = new Intent(this, UnlockRecordActivity.class);
        intent.putExtra("keyword", keyword);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    public final void showNetworkError() {
        // The first call inflates the stub and wires its refresh button. Later calls throw because
        // the stub has already been replaced, and the catch instead makes the inflated layout
        // visible again.
        try {
            View errorLayout = mViewStubNetworkError.inflate();
            errorLayout.findViewById(R.id.tv_refresh).setOnClickListener(this::onRefreshClick);
        } catch (Exception e) {
            mViewStubNetworkError.setVisibility(View.VISIBLE);
        }
    }

    private void onRefreshClick(View view) {
        // Repeats the keyword request for the same device; success hides the error layout in
        // handleEvent.
        presenter.searchKeyword(Message.obtain(this, 0, device.getId()));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.d("requestCode ----> " + requestCode);
    }


    @OnClick(R.id.tv_cancel)
    public void onViewClick(View view) {
        finish();
    }

    @Override
    public void onPause() {
        super.onPause();
        // toggleSoftInput flips the keyboard's state, so the visibility check stops it from
        // opening a closed keyboard.
        if (KeyboardUtils.isSoftInputVisible(this)) KeyboardUtils.toggleSoftInput();
    }
}
