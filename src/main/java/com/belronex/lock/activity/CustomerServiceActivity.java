/*
 * Customer service screen. A call row opens a confirm dialog with the service number and then the
 * dialer. Three rows open the FAQ screen with a qa_type of 0, 1 or 2, and two more rows open the
 * force reset screen and, with the device id, the question form. The number and device id are read
 * from the intent once in initData and used by the click handlers.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.MainPresenter;

public class CustomerServiceActivity extends BaseMvpActivity {

    @BindView(R.id.tv_call)
    public TextView mTvCall;
    @BindView(R.id.ll_log_in)
    public LinearLayout mLlLogIn;
    @BindView(R.id.ll_lock)
    public LinearLayout mLlLock;
    @BindView(R.id.ll_app)
    public LinearLayout mLlApp;
    @BindView(R.id.tv_force_reset)
    public TextView mTvForceReset;
    @BindView(R.id.tv_my_question)
    public TextView mTvMyQuestion;

    /**
     * From the service_mobile extra; it is null when the extra is missing, in which case the call
     * row does nothing.
     */
    public String serviceMobile;

    /**
     * Reads the intent extras and wires up the click handlers.
     *
     * @param savedInstanceState instance
     */
    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        serviceMobile = getIntent().getStringExtra("service_mobile");
        // A local variable captured by the question listener; it is 0 when the extra is absent.
        long deviceId = getIntent().getLongExtra("device_id", 0);

        mTvCall.setOnClickListener(this::onCallClick);
        mLlApp.setOnClickListener(this::openAppQa);
        mLlLogIn.setOnClickListener(this::openLoginQa);
        mLlLock.setOnClickListener(this::openLockQa);

        mTvForceReset.setOnClickListener(this::openForceReset);
        mTvMyQuestion.setOnClickListener(v -> openAddQuestion(deviceId, v));
    }

    /**
     * Skips the dialog when the number is null or empty.
     */
    private void onCallClick(View v) {
        if (!TextUtils.isEmpty(serviceMobile)) {
            showCallDialog();
        }
    }

    /**
     * qa_type is 2 here, 0 for the ll_log_in row and 1 for the ll_lock row, each value matching
     * the row its listener is set on.
     */
    private void openAppQa(View v) {
        Intent intent = new Intent(this, QAActivity.class);
        intent.putExtra("qa_type", 2);
        startActivity(intent);
    }

    private void openLoginQa(View v) {
        Intent intent = new Intent(this, QAActivity.class);
        intent.putExtra("qa_type", 0);
        startActivity(intent);
    }

    private void openLockQa(View v) {
        Intent intent = new Intent(this, QAActivity.class);
        intent.putExtra("qa_type", 1);
        startActivity(intent);
    }

    private void openForceReset(View v) {
        Intent intent = new Intent(this, ForceResetActivity.class);
        startActivity(intent);
    }

    private void openAddQuestion(long deviceId, View v) {
        Intent intent = new Intent(this, AddQuestionActivity.class);
        intent.putExtra("device_id", deviceId);
        startActivity(intent);
    }

    /**
     * set Layout
     *
     * @param savedInstanceState instance
     * @return id of layout resource
     */
    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_customer_service;
    }

    /**
     * Returns null; nothing in this class calls a presenter.
     */
    @Nullable
    @Override
    public MainPresenter createPresenter() {
        return null;
    }

    /**
     * Shows the number in a centred text view. The first five characters take one colour, and the
     * rest, from index 5 to the end, take the other.
     */
    public final void showCallDialog() {
        TextView textView = new TextView(this);

        textView.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setTextSize(15);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        textView.setGravity(Gravity.CENTER);

        String s = "客服电话: " + serviceMobile;
        ForegroundColorSpan fore = new ForegroundColorSpan(Color.parseColor("#474747"));
        ForegroundColorSpan fore1 = new ForegroundColorSpan(Color.parseColor("#F79554"));
        SpannableString c = new SpannableString(s);
        c.setSpan(fore, 0, 5, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        c.setSpan(fore1, 5, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(c);

        DialogUtils.showConfirmDialog(this,
                textView,
                "取消",
                "拨打",
                getResources().getColor(R.color.colorAccent),
                this::dialPhone);
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in, so the user still places the
     * call.
     */
    private void dialPhone(View v) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + serviceMobile));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
}
