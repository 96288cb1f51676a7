/*
 * A form for editing the sender name and optional phone of a help request, with a live preview of
 * the SMS text, that hands the edited values back to the screen that opened it. initData fills the
 * views from the intent extras, then attaches two watchers that keep the preview sentence and the
 * phone row in step with the inputs. Tapping finish runs onSubmit, which checks the inputs and
 * returns them as "signaler" and "signaler_phone" extras with RESULT_OK before closing the screen.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DateUtils;
import app.common.ToastUtils2;

import com.belronex.lock.R;

import me.jessyan.art.mvp.IPresenter;

public class EditSMSActivity extends BaseMvpActivity {
    @BindView(R.id.tv_sms_content)
    public TextView mTvSmsContent;
    @BindView(R.id.et_signaler)
    public EditText mEtSignaler;
    @BindView(R.id.et_signaler_phone)
    public EditText mEtSignalerPhone;
    @BindView(R.id.tv_address)
    public TextView mTvAddress;
    @BindView(R.id.tv_warning_time)
    public TextView mTvWarningTime;
    @BindView(R.id.tv_finish)
    public TextView mTvFinish;
    @BindView(R.id.fl_bottom)
    public FrameLayout mFlBottom;
    @BindView(R.id.ll_phone)
    public LinearLayout mLlPhone;
    @BindView(R.id.tv_phone)
    public TextView mTvPhone;
    /**
     * Sentence tail placed after the sender name in the preview, used by both initData and the
     * name watcher so both build the same text.
     */
    public String smsSuffix = "通过门锁的紧急联系人功能向您发送求助信息";

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_edit_sms;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        String address = getIntent().getStringExtra("address");
        String house = getIntent().getStringExtra("house");
        // Defaults to true when the extra is absent, so the bottom panel with the finish button
        // shows unless the caller passes false.
        boolean edit = getIntent().getBooleanExtra("edit", true);
        String signaler = getIntent().getStringExtra("signaler");
        // The watchers are added further down, so the setText calls here do not fire them; with no
        // name extra the preview keeps the layout's text.
        if (!TextUtils.isEmpty(signaler)) {
            mTvSmsContent.setText("【示例门锁】" + signaler + smsSuffix);
            mEtSignaler.setText(signaler);
        }
        String signalerPhone = getIntent().getStringExtra("signaler_phone");
        if (!TextUtils.isEmpty(signalerPhone)) {
            mEtSignalerPhone.setText(signalerPhone);
            // The phone row is shown only when a number arrived, and the phone watcher later keeps
            // it in step.
            mLlPhone.setVisibility(View.VISIBLE);
            mTvPhone.setText(signalerPhone);
        }
        mFlBottom.setVisibility(edit ? View.VISIBLE : View.GONE);
        if (house != null) {
            // The house text is appended with no separator, so an address of "A Road" and a house
            // of "3-201" display as "A Road3-201".
            mTvAddress.setText(String.format("%s%s", address, house));
        } else {
            mTvAddress.setText(address);
        }
        // Stamped once when the screen opens and not refreshed afterwards.
        mTvWarningTime.setText(
                DateUtils.formatTime(System.currentTimeMillis(), "yyyy年MM月dd日HH:mm:ss"));
        mEtSignaler.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty name shows the placeholder name in the preview instead of leaving a gap
                // before the suffix.
                if (s.length() == 0) {
                    mTvSmsContent.setText("【示例门锁】某某某" + smsSuffix);
                } else {
                    mTvSmsContent.setText("【示例门锁】" + s.toString() + smsSuffix);
                }
            }
        });
        mTvFinish.setOnClickListener(this::onSubmit);
        mEtSignalerPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The phone row hides when the field is empty, and the raw untrimmed text is
                // mirrored into it.
                if (s.length() == 0) {
                    mLlPhone.setVisibility(View.GONE);
                } else {
                    mLlPhone.setVisibility(View.VISIBLE);
                }
                mTvPhone.setText(s.toString());
            }
        });
    }

    private void onSubmit(View view) {
        // Trimmed first, so a name of only spaces counts as empty and is rejected.
        String signaler = mEtSignaler.getText().toString().trim();
        if (TextUtils.isEmpty(signaler)) {
            ToastUtils2.show("请输入求救人");
            return;
        }
        String signalerPhone = mEtSignalerPhone.getText().toString().trim();

        // A blank phone passes, otherwise it must be exactly 11 characters with no check for
        // digits; a 10-character entry shows the toast and the screen stays open.
        if ((!TextUtils.isEmpty(signalerPhone)) && signalerPhone.length() != 11) {
            ToastUtils2.show("请输入正确的手机号");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("signaler", signaler);
        // The trimmed phone is returned even when empty, so callers get an empty string rather
        // than a missing extra.
        intent.putExtra("signaler_phone", signalerPhone);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        // No presenter is created, because this screen makes no data requests.
        return null;
    }
}
