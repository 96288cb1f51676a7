/*
 * Collects a name, an 18-character ID number, an issuing date and an expiry date typed in by hand,
 * then passes them on through the activity's own launch intent. initData wires the submit and
 * date-field clicks and restricts the number field with a length cap and a character filter. Each
 * date field opens a year-month-day picker whose callback writes a yyyy-MM-dd string back into
 * that field. Submit checks the inputs in order and stops at the first empty or malformed one with
 * a toast; otherwise it adds them as extras and calls checkCameraPermissionThen. A RESULT_OK
 * coming back in onActivityResult is forwarded to this screen's caller, and the screen closes.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import app.mvp.base.BaseMvpActivity;
import app.common.ToastUtils2;
import app.common.DateUtils;
import com.orhanobut.logger.Logger;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.presenter.AuthPresenter;

import me.jessyan.art.mvp.IView;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import me.jessyan.art.mvp.Message;

public class ManualFillInIDActivity extends BaseMvpActivity<AuthPresenter> implements IView {

  /**
   * Every character the number field accepts, checked one at a time by filterIdInput, so letters
   * other than x and X, spaces and punctuation are rejected.
   */
  public static final String[] idCharacters = {"1","2","3","4","5","6","7","8","9","0","x","X"};

  @BindView(R.id.et_name) public EditText mEtName;
  @BindView(R.id.et_number) public EditText mEtNumber;
  @BindView(R.id.tv_submit) public TextView mTvSubmit;
  @BindView(R.id.issuing_date) public TextView mTvIssuingDate; // 身份证颁发日期
  @BindView(R.id.expiry_date) public TextView mTvExpiryDate;

  @Nullable @Override public AuthPresenter createPresenter() {
    return null;
  }

  @Override public void initData(@Nullable Bundle savedInstanceState) {
    mTvSubmit.setOnClickListener(this::onSubmitClick);

    List<String> idCharactersList = Arrays.asList(idCharacters);

    InputFilter idInputFilter1 = (source, start, end, target, dst_start, dst_end) -> filterIdInput(idCharactersList, source, start, end, target, dst_start, dst_end);

    // Filters run in array order: LengthFilter trims input beyond 18 characters first, then
    // filterIdInput checks what remains.
    mEtNumber.setFilters(new InputFilter[]{new InputFilter.LengthFilter(18), idInputFilter1});

    mTvExpiryDate.setOnClickListener(this::onExpiryDateClick);
    mTvIssuingDate.setOnClickListener(this::onIssuingDateClick);
  }

  private void onSubmitClick(View view) {
    String name = mEtName.getText().toString().trim();
    String number = mEtNumber.getText().toString().trim();

    if (TextUtils.isEmpty(name)) {
      ToastUtils2.show("请输入名字");
      return;
    }

    if (TextUtils.isEmpty(number)) {
      ToastUtils2.show("请输入身份证号码");
      return;
    }

    // Only the length is checked here, because the input filter has already limited the content to
    // digits and a final x or X.
    if (number.length() != 18) {
      ToastUtils2.show("请输入有效的身份证号码");
      return;
    }

    String issuing_date = mTvIssuingDate.getText().toString().trim();
    if (TextUtils.isEmpty(issuing_date)) {
      ToastUtils2.show("请选择身份证颁发日期");
      return;
    }

    String expiry_date = mTvExpiryDate.getText().toString().trim();
    if (TextUtils.isEmpty(expiry_date)) {
      ToastUtils2.show("请选择身份证过期日期");
      return;
    }

    Logger.d("issuing date ---> " + issuing_date + ", expiry date ---> " + expiry_date);

    // The extras are added to the intent this screen was started with, so any extras the caller
    // supplied travel along too; mode is put back with 0 when it was absent.
    Intent intent = getIntent();
    intent.putExtra("name", name);
    intent.putExtra("number", number);
    intent.putExtra("issuing_date", issuing_date);
    intent.putExtra("expiry_date", expiry_date);
    intent.putExtra("mode", getIntent().getIntExtra("mode", 0));
    checkCameraPermissionThen(intent, this, 0);
  }

  /**
   * Returning null keeps the typed text, and returning an empty string discards the whole
   * insertion, so one bad character rejects all of it; for example, pasting "12a" inserts nothing.
   */
  private CharSequence filterIdInput(List<String> idCharactersList, CharSequence source, int start, int end, Spanned target, int dst_start, int dst_end) {
    for (int i = 0; i < source.toString().length(); i++) {
      if (!idCharactersList.contains(String.valueOf(source.charAt(i)))) {
        return "";
      }

      // x/X is only allowed as the last (18th) character
      if (dst_start + (i - start) != 17) {
        // This tests the position the character will take in the resulting text: x or X is
        // accepted only at index 17.
        if ("x".equals(String.valueOf(source.charAt(i))) || "X".equals(String.valueOf(source.charAt(i)))) {
          return "";
        }
      }
    }

    return null;
  }

  private void onExpiryDateClick(View view) {
    Logger.d("click ------>");
    // The keyboard is hidden first so it does not cover the picker.
    KeyboardUtils.hideSoftInput(this);
    showDatePicker(true);
  }

  private void onIssuingDateClick(View view) {
    Logger.d("click -------> ");
    KeyboardUtils.hideSoftInput(this);
    showDatePicker(false);
  }

  /**
   * Both fields use the same yyyy-MM-dd format, and that exact text is what submit later reads
   * back and sends as an extra.
   */
  private void onDatePicked(boolean isExpiryDate, Date date/*选择的时间*/, View view) {
    if (isExpiryDate) {
      String expiryDate = DateUtils.formatTime(date.getTime(), "yyyy-MM-dd");
      mTvExpiryDate.setText(expiryDate);
    } else {
      String issuingDate = DateUtils.formatTime(date.getTime(), "yyyy-MM-dd");
      mTvIssuingDate.setText(issuingDate);
    }
  }

  /**
   * The range runs from the epoch to roughly 100 years after now (100 × 365 days, ignoring leap
   * days), and the wheel opens at the epoch rather than today. The boolean array shows only the
   * year, month and day columns.
   */
  public final void showDatePicker(boolean isExpiryDate) {
    Calendar startDate = Calendar.getInstance();
    startDate.setTimeInMillis(new Date(0).getTime());

    Calendar endDate = Calendar.getInstance();
    endDate.setTimeInMillis(System.currentTimeMillis() + 100L * 365 * 24 * 60 * 60 * 1000L);

    new TimePickerBuilder(this, (date, view) -> onDatePicked(isExpiryDate, date, view))
            .setCancelColor(Color.parseColor("#666666"))
            .setCancelText("取消")
            .setContentTextSize(18)
            .setTextColorCenter(Color.BLACK)
            .setTextColorOut(Color.parseColor("#999999"))
            .setSubmitColor(getResources().getColor(R.color.colorAccent))
            .setSubmitText("完成")
            .setDividerColor(0)
            .setSubCalSize(14)
            .setRangDate(startDate, endDate)
            .setDate(startDate)
            .setType(new boolean[]{true, true, true, false, false, false})
            .build()
            .show();
  }

  @Override public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_manual_fill_in_id;
  }

  @Override public void handleEvent(@NonNull Message message) {

  }

  @Override public void showMessage(@NonNull String message) {

  }

  /**
   * Any result other than RESULT_OK leaves this screen open so the user can try again.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    if (resultCode == RESULT_OK) {
      setResult(RESULT_OK, data);
      finish();
    }
  }
}
