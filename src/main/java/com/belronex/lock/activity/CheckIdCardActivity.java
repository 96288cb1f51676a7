/*
 * Runs the ID card check for a device. It reads the MAC, device id and card id from the launching
 * intent, asks AuthPresenter to connect, and reacts to the numbered events the presenter sends to
 * handleEvent. Codes 0 and 3 return the card id as RESULT_OK, and code 1 offers a retry or a
 * replacement of a card that is already active. The remaining codes show error or retry dialogs,
 * most of which close the screen. Results from ReplaceIdCardActivity are passed straight through
 * to the caller.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.AuthPresenter;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import me.jessyan.art.mvp.Message;

public class CheckIdCardActivity extends BaseMvpActivity<AuthPresenter> implements IView {
  public String mac;
  public long deviceId;
  /**
   * Read from the id_card_id extra with 0 as the default, and sent with every connect request.
   */
  public long idCardId;

  /**
   * Tracks only dialogs built by showDialog; it is reassigned for each one shown and never set
   * back to null.
   */
  public AlertDialog resultDialog;

  @Override
  public int getLayoutId(@Nullable Bundle savedInstanceState) {
    return R.layout.activity_check_id_card;
  }

  @Override
  public void showMessage(@NonNull String message) {

  }

  @Nullable
  @Override
  public AuthPresenter createPresenter() {
    return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(this));
  }

  @Override
  public void initData(@Nullable Bundle savedInstanceState) {
    mac = getIntent().getStringExtra("mac");
    deviceId = getIntent().getLongExtra("device_id", 0L);
    idCardId = getIntent().getLongExtra("id_card_id", 0);
    // The request is what 0 plus a three-element array: MAC, device id, card id. All three retry
    // handlers resend this same shape.
    presenter.connectDevice(Message.obtain(this,0, new Object[]{mac, deviceId, idCardId}));
  }

  @Override
  public void handleEvent(@NonNull Message message) {
    switch (message.what) {
      case -24: {
        showDialog(false, "蓝牙发生错误,请尝试重启蓝牙");
        break;
      }
      case -23: {
        showDialog(false, "数据写入失败");
        break;
      }
      case -19: {
        // The true form takes a title, then the body text, and shows them in a titled dialog whose
        // button finishes the screen.
        showDialog(true, "设备连接失败", "设备连接失败，入住流程中断");
        break;
      }
      case -9: {
        showDialog(true, "蓝牙断开连接", "蓝牙断开，入住流程中断");
        break;
      }
      case -8: {
        showDialog(false, "设备处于升级状态下连接失败 请完成设备升级");
        break;
      }
      case -7: {
        ForegroundColorSpan spanBlack = new ForegroundColorSpan(Color.BLACK);
        ForegroundColorSpan spanOrange = new ForegroundColorSpan(Color.parseColor("#F79554"));
        // The text is 24 chars: 6 for the first line, 1 newline, 6 for the label up to the
        // full-width colon, then 11 digits, so the split falls at 13.
        SpannableString ss = new SpannableString("设备连接失败\n请联系客服：13000000000");
        // First line and label in black, the phone number in orange
        ss.setSpan(spanBlack, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(spanOrange, 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showDialog(false, ss);
        break;
      }
      case -4: {
        showDialog(true, "蓝牙关闭", "蓝牙已关闭，入住流程中断");
        break;
      }
      case -3: {
        showDialog(false, "超时未连接到设备，请重试");
        break;
      }
      case -1: {
        // The presenter's String in obj becomes the dialog text; retry reconnects through
        // onRetryClick and cancel finishes.
        String status = (String) message.obj;
        DialogUtils.showTextConfirmDialogTwoButtons(this, status, "取消", "重试", getResources().getColor(R.color.colorAccent), this::onRetryClick, this::onCancelClick);
        break;
      }
      case 0: {
        // Cases 0 and 3 both return the id from message.obj, which must be a non-null Long.
        long id = (long) message.obj;
        Intent intent = new Intent();
        intent.putExtra("id_card_id", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
      }
      case 1: {
        // obj carries a command String, which is held for the replace path and passed to
        // ReplaceIdCardActivity as the cmd extra.
        String cmd = (String) message.obj;
        showAlreadyActiveDialog(cmd);
        break;
      }
      case 2: {
        // Retry here goes through onRetryAuthClick, which sends the same request as onRetryClick;
        // the other handler finishes.
        DialogUtils.showTextConfirmDialogTwoButtons(this, "超时未放身份证，请重试", "取消", "重试", getResources().getColor(R.color.colorAccent), this::onRetryAuthClick, this::onExitClick);
        break;
      }
      case 3: {
        long id = (long) message.obj;
        Intent intent = new Intent();
        intent.putExtra("id_card_id", id);
        setResult(Activity.RESULT_OK, intent);
        finish();
        break;
      }
      case 4: {
        showDialog(false, "实名信息不存在,请先完成实名登记");
        break;
      }
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Forwards whatever result code and data ReplaceIdCardActivity returned and closes this
    // screen, so a replace attempt never comes back to this check.
    setResult(resultCode, data);
    finish();
  }

  public final void showAlreadyActiveDialog(String cmd) {
    View view = LayoutInflater.from(this).inflate(R.layout.dialog_id_active_already, null);
    AlertDialog dialog = new AlertDialog.Builder(this).setView(view).setCancelable(false).create();
    // A transparent window background lets the inflated layout's own background show at the 290 dp
    // width set below.
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
    dialog.show();
    // Width and dim are applied to the window's attributes after show(); a dimAmount of 0.45
    // partly darkens the screen behind.
    WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
    lp.width = SizeUtils.dp2px(290);
    lp.dimAmount = 0.45f;
    dialog.getWindow().setAttributes(lp);
    // This dialog is local and not stored in resultDialog, so each handler dismisses it itself
    // before acting.
    view.findViewById(R.id.tv_retry).setOnClickListener(v -> onRetryDialogClick(dialog, v));
    view.findViewById(R.id.tv_replace).setOnClickListener(v -> onReplaceClick(dialog, cmd, v));
    view.findViewById(R.id.iv_close).setOnClickListener(v -> onCloseDialogClick(dialog, v));
  }

  private void onRetryDialogClick(AlertDialog dialog, View view) {
    dialog.dismiss();
    presenter.connectDevice(Message.obtain(this,0, new Object[]{mac, deviceId, idCardId}));
  }

  private void onReplaceClick(AlertDialog dialog, String cmd, View view) {
    dialog.dismiss();

    Intent intent = new Intent(this, ReplaceIdCardActivity.class);
    intent.putExtra("mac", mac);
    intent.putExtra("device_id", deviceId);
    // The card id goes under the key id here, not id_card_id, which this screen's own intent and
    // result use.
    intent.putExtra("id", idCardId);
    intent.putExtra("cmd", cmd);
    startActivityForResult(intent, 0);
  }

  private void onCloseDialogClick(AlertDialog dialog, View view) {
    dialog.dismiss();
    finish();
  }

  /**
   * With cancelable true, list needs at least two entries, title then content, or list[1] throws.
   * With false only list[0] is used. Dialogs from showAlreadyActiveDialog and cases -1 and 2 are
   * not kept in resultDialog, so this guard does not see them.
   */
  public final void showDialog(boolean cancelable, CharSequence... list) {
    if (resultDialog != null && resultDialog.isShowing()) return;

    View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
    TextView tvContent0 = view.findViewById(R.id.tv_content_0);
    TextView tvContent1 = view.findViewById(R.id.tv_content_1);

    // With a title, list[0] is the title and list[1] the content
    if (cancelable) {
      // For example, showDialog(true, title, body) puts body here and title in the dialog header,
      // while showDialog(false, text) puts text here.
      tvContent0.setText(list[1]);
    } else {
      tvContent0.setText(list[0]);
    }
    // Only the first text view is used; the second stays hidden in both forms.
    tvContent1.setVisibility(View.GONE);

    if (cancelable) {
      resultDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, list[0].toString(), "好的", getResources().getColor(R.color.colorAccent), this::onDialogOkClick);
    } else {
      resultDialog = DialogUtils.showSingleButtonDialog(this, view, "好的", getResources().getColor(R.color.colorAccent), this::onDialogCloseClick);
    }
  }

  /**
   * Neither dialog handler sets a result, so the caller gets the activity default RESULT_CANCELED
   * with no id.
   */
  private void onDialogOkClick(View view) {
    finish();
  }

  private void onDialogCloseClick(View view) {
    finish();
  }

  private void onExitClick(View view) {
    finish();
  }

  private void onRetryAuthClick(View view) {
    presenter.connectDevice(Message.obtain(this,0, new Object[]{mac, deviceId, idCardId}));
  }

  private void onCancelClick(View view) {
    finish();
  }

  private void onRetryClick(View view) {
    presenter.connectDevice(Message.obtain(this,0, new Object[]{mac, deviceId, idCardId}));
  }
}
