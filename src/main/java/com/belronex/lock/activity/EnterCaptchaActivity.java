/*
 * Runs the screen where the user enters a six-digit SMS code for the phone number passed in the
 * intent, then either changes the account's phone number or cancels the account. initData asks for
 * a code at once and wires six one-digit boxes: a typed digit moves focus forward and tries a
 * submit, backspace on an empty box moves focus back, and six numeric characters on the clipboard
 * are spread across the boxes. Calls go to LogInPresenter as Messages tagged by what (0 send code,
 * 1 change phone, 2 cancel), and handleEvent reacts by what. A 60-second resend countdown runs as
 * CountdownRunnable ticks posted on CaptchaHandler.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.bootstrap.AppInitializer;
import app.common.ToastUtils2;
import app.common.LocationUtils;

import com.blankj.utilcode.util.KeyboardUtils;
import com.belronex.lock.R;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.database.Upgrade;
import com.belronex.lock.model.entity.request.ModifyPhoneBody;
import com.belronex.lock.presenter.LogInPresenter;
import com.belronex.lock.widgets.Listener2PasteEditText;

import com.blankj.utilcode.util.SPUtils;

import app.common.CacheManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;

import me.jessyan.art.mvp.Message;

public class EnterCaptchaActivity extends BaseMvpActivity<LogInPresenter> implements IView, Listener2PasteEditText.IClipCallback {

    @BindView(R.id.tv_request_captcha)
    public TextView mTvRequestCaptcha;
    @BindView(R.id.tv_phone)
    public TextView mTvPhone;
    @BindView(R.id.et_0)
    public EditText mEt0;
    @BindView(R.id.et_1)
    public EditText mEt1;
    @BindView(R.id.et_2)
    public EditText mEt2;
    @BindView(R.id.et_3)
    public EditText mEt3;
    @BindView(R.id.et_4)
    public EditText mEt4;
    @BindView(R.id.et_5)
    public EditText mEt5;

    /**
     * Phone number exactly as received from the intent, possibly with spaces; it is shown as-is,
     * and every request uses a copy with spaces stripped.
     */
    public String phone;
    /**
     * Guards submitNewPhone against sending twice while a change-phone call is pending; it is set
     * when the call goes out and cleared only by the -1 and -16 replies.
     */
    public boolean requesting;
    public CaptchaHandler countdownHandler;
    /**
     * Seconds left before resend is allowed; set to 60 when a code is sent and reduced by one on
     * each tick.
     */
    public int countdown = 0;
    public int type;
    /**
     * Kept in fields so registerClipListener can detach the previous listener before adding a new
     * one, and onStop can detach it.
     */
    public ClipboardManager clipboardManager;
    public ClipboardManager.OnPrimaryClipChangedListener clipListener;

    @Nullable
    @Override
    public LogInPresenter createPresenter() {
        return new LogInPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_enter_captcha;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Created before anything else because handleEvent posts and clears countdown ticks on it.
        countdownHandler = new CaptchaHandler(this);
        // The "phone" extra must be present, since replaceAll on a null string would throw.
        phone = getIntent().getStringExtra("phone");
        // type 0: change the phone number; otherwise: cancel the account
        type = getIntent().getIntExtra("type", 0);
        mTvPhone.setText(phone);
        // For example, "123 4567 8901" becomes "12345678901", the form sent to the presenter.
        String phoneNoSpaces = phone.replaceAll(" ", "");
        // A code is requested as soon as the screen opens; the resend text view requests again
        // later.
        requestCaptcha(phoneNoSpaces);

        mTvRequestCaptcha.setOnClickListener(view -> onRequestCaptchaClick(phoneNoSpaces, view));

        // Each box's watcher passes focus to the next box, forming a chain from mEt0 to mEt5;
        // mEt5's watcher only submits, because there is no box after it.
        mEt0.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // count is the number of characters just inserted. Exactly one means a digit was
                // typed, so focus moves to the next box and a submit is tried. Deletions and
                // multi-character inserts do nothing. The submit only goes out once all six boxes
                // are non-empty, so filling any box last can complete the code.
                if (count == 1) {
                    mEt1.requestFocus();
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        mEt1.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count == 1) {
                    mEt2.requestFocus();
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        // Only boxes 1 to 5 get key listeners, because the first box has no box before it to fall
        // back to.
        mEt1.setOnKeyListener((view, i, keyEvent) -> onEt1Key(view, i, keyEvent));

        mEt2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count == 1) {
                    mEt3.requestFocus();
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEt2.setOnKeyListener((view, i, keyEvent) -> onEt2Key(view, i, keyEvent));

        mEt3.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count == 1) {
                    mEt4.requestFocus();
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEt3.setOnKeyListener((view, i, keyEvent) -> onEt3Key(view, i, keyEvent));

        mEt4.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count == 1) {
                    mEt5.requestFocus();
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEt4.setOnKeyListener((view, i, keyEvent) -> onEt4Key(view, i, keyEvent));

        mEt5.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (count == 1) {
                    if (type == 0) {
                        submitNewPhone(phoneNoSpaces);
                    } else {
                        submitLogout(phoneNoSpaces);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mEt5.setOnKeyListener((view, i, keyEvent) -> onEt5Key(view, i, keyEvent));
    }

    private void onRequestCaptchaClick(String phoneNoSpaces, View view) {
        requestCaptcha(phoneNoSpaces);
    }

    /**
     * Acts only on the release of DEL, and only once the box is already empty. So the first
     * backspace clears the digit and the second moves focus to the previous box. It returns false
     * so the EditText still handles the key itself.
     */
    private boolean onEt1Key(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mEt1.getText().length() == 0) {
                mEt0.requestFocus();
            }
        }
        return false;
    }

    private boolean onEt2Key(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mEt2.getText().length() == 0) {
                mEt1.requestFocus();
            }
        }
        return false;
    }

    private boolean onEt3Key(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mEt3.getText().length() == 0) {
                mEt2.requestFocus();
            }
        }
        return false;
    }

    private boolean onEt4Key(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mEt4.getText().length() == 0) {
                mEt3.requestFocus();
            }
        }
        return false;
    }

    private boolean onEt5Key(View view, int i, KeyEvent keyEvent) {
        if (i == KeyEvent.KEYCODE_DEL && keyEvent.getAction() == KeyEvent.ACTION_UP) {
            if (mEt5.getText().length() == 0) {
                mEt4.requestFocus();
            }
        }
        return false;
    }

    // Spread a six-digit code from the clipboard over the six input boxes
    private void applyClipboardCode() {
        // Only the clip's first item is read, and it counts only if it is exactly six characters
        // and passes LocationUtils.isNumeric; anything else leaves the boxes alone.
        if (clipboardManager.hasPrimaryClip() && clipboardManager.getPrimaryClip().getItemCount() > 0) {
            CharSequence addedText = clipboardManager.getPrimaryClip().getItemAt(0).getText();
            if (!TextUtils.isEmpty(addedText) && addedText.length() == 6 && LocationUtils.isNumeric(addedText.toString())) {
                // Each setText inserts one character, so that box's watcher runs as if the digit
                // were typed: focus advances and a submit is tried. If the boxes start empty, the
                // write into mEt5 is the one that completes the code.
                mEt0.setText(String.valueOf(addedText.charAt(0)));
                mEt1.setText(String.valueOf(addedText.charAt(1)));
                mEt2.setText(String.valueOf(addedText.charAt(2)));
                mEt3.setText(String.valueOf(addedText.charAt(3)));
                mEt4.setText(String.valueOf(addedText.charAt(4)));
                mEt5.setText(String.valueOf(addedText.charAt(5)));
            }
        }
    }

    /**
     * Detaches any earlier listener before adding the new one, so repeated onResume calls never
     * stack listeners on the clipboard.
     */
    public final void registerClipListener() {
        clipboardManager = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipListener != null) {
            clipboardManager.removePrimaryClipChangedListener(clipListener);
        }
        clipListener = () -> applyClipboardCode();
        clipboardManager.addPrimaryClipChangedListener(clipListener);
    }

    /**
     * Sends a cancel request only when all six trimmed boxes are non-empty, so a box holding only
     * whitespace counts as empty. The code is the boxes joined in order, and it is sent with the
     * stripped phone as a String[] under what 2.
     */
    public final void submitLogout(String phoneNoSpaces) {
        String s1 = mEt0.getText().toString().trim();
        String s2 = mEt1.getText().toString().trim();
        String s3 = mEt2.getText().toString().trim();
        String s4 = mEt3.getText().toString().trim();
        String s5 = mEt4.getText().toString().trim();
        String s6 = mEt5.getText().toString().trim();

        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s4) && !TextUtils.isEmpty(s5) && !TextUtils.isEmpty(s6)) {
            String code = s1 + s2 + s3 + s4 + s5 + s6;
            presenter.cancelUser(Message.obtain(this, 2, new String[]{phoneNoSpaces, code}));
        }
    }

    public final void requestCaptcha(String phone) {
        // Tagged 0, the case that handleEvent uses to start the countdown.
        presenter.sendCaptcha(Message.obtain(this, 0, phone));
    }

    public final void submitNewPhone(String phone) {
        String s1 = mEt0.getText().toString().trim();
        String s2 = mEt1.getText().toString().trim();
        String s3 = mEt2.getText().toString().trim();
        String s4 = mEt3.getText().toString().trim();
        String s5 = mEt4.getText().toString().trim();
        String s6 = mEt5.getText().toString().trim();

        // The requesting flag is checked with the six boxes, so once a change is in flight, later
        // edits that still leave all boxes filled do not send again.
        if (!TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && !TextUtils.isEmpty(s3) && !TextUtils.isEmpty(s4)
                && !TextUtils.isEmpty(s5) && !TextUtils.isEmpty(s6) && !requesting) {
            // Set before the call so that watchers firing while the reply is pending are turned
            // away.
            requesting = true;
            String code = s1 + s2 + s3 + s4 + s5 + s6;
            ModifyPhoneBody body = new ModifyPhoneBody();
            body.setMobile(phone);
            body.setCaptcha(code);
            // The session token comes from SPUtils under "token" and goes in the request body with
            // the new number and the code.
            body.setToken(SPUtils.getInstance().getString("token"));
            presenter.modifyPhone(Message.obtain(this, 1, body));
        }
    }

    @Override
    public void handleEvent(@NonNull me.jessyan.art.mvp.Message message) {
        // Cases -1 and -16 are failures: they clear requesting and re-enable resend. Case 0 means
        // a code was sent, case 1 means the phone was changed, and case 2 means the account was
        // cancelled.
        switch (message.what) {
            case -1:
                requesting = false;
                // Shows "no network", then lets the user request a code again at once.
                ToastUtils2.show("暂无网络");
                mTvRequestCaptcha.setEnabled(true);
                mTvRequestCaptcha.setText("重新获取");
                break;
            case 0:
                ToastUtils2.show( "验证码已发送");
                mTvRequestCaptcha.setEnabled(false);
                countdown = 60;
                // Removes any pending tick before posting a new one, so a second send does not run
                // two chains that would count down twice per second.
                countdownHandler.removeCallbacksAndMessages(null);
                // Trace: the first tick runs at once and shows "59s", and tick k shows (60-k)s.
                // Tick 60 shows "0s" at about 59 seconds, and tick 61 finds zero and re-enables
                // the resend text.
                countdownHandler.post(new CountdownRunnable(this));
                KeyboardUtils.showSoftInput(this);
                break;
            case 1:
                ToastUtils2.show("更换手机号成功");
                Intent intent = new Intent();
                // Returns the number without spaces to the calling screen as an OK result, then
                // closes.
                intent.putExtra("phone", phone.replaceAll(" ", ""));
                setResult(Activity.RESULT_OK, intent);
                finish();
                break;
            case -16:
                requesting = false;
                // On this failure path, message.obj carries the error text to show.
                String err = (String) message.obj;
                ToastUtils2.show(err);
                mTvRequestCaptcha.setEnabled(true);
                mTvRequestCaptcha.setText("重新获取");
                break;
            case 2:
                ToastUtils2.show("注销成功");
                // Blanks the stored mobile, token and name, with the commit flag set so each write
                // is saved synchronously. It then empties the Device and Upgrade boxes and the
                // cache before opening the login screen.
                SPUtils.getInstance().put("mobile", "", true);
                SPUtils.getInstance().put("token", "", true);
                SPUtils.getInstance().put("name", "", true);
                AppInitializer.getBoxStore().boxFor(Device.class).removeAll();
                AppInitializer.getBoxStore().boxFor(Upgrade.class).removeAll();
                CacheManager.getInstance().clear();
                startActivity(new Intent(this, LogInActivity.class));
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any pending countdown tick so none runs after the activity is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void showMessage(@NonNull String content) {

    }

    @Override
    public void onPaste(String content) {
        ClipboardManager clipboard = (ClipboardManager) this.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard.hasPrimaryClip() && clipboard.getPrimaryClip().getItemCount() > 0) {
            CharSequence addedText = clipboard.getPrimaryClip().getItemAt(0).getText();
            if (!TextUtils.isEmpty(addedText) && addedText.length() == 6 && LocationUtils.isNumeric(addedText.toString())) {
                mEt0.setText(String.valueOf(addedText.charAt(0)));
                mEt1.setText(String.valueOf(addedText.charAt(1)));
                mEt2.setText(String.valueOf(addedText.charAt(2)));
                mEt3.setText(String.valueOf(addedText.charAt(3)));
                mEt4.setText(String.valueOf(addedText.charAt(4)));
                mEt5.setText(String.valueOf(addedText.charAt(5)));
            }
        }
    }

    @Override
    public void onCopy(String content) {
    }

    @Override
    public void onCut(String content) {

    }

    /**
     * One countdown tick per second, posted through countdownHandler. The weak reference lets a destroyed
     * activity be collected; once it is gone, the chain of ticks stops.
     */
    public static class CountdownRunnable implements Runnable {
        public WeakReference<EnterCaptchaActivity> activityRef;

        public CountdownRunnable(EnterCaptchaActivity enterCaptchaActivity) {
            this.activityRef = new WeakReference<>(enterCaptchaActivity);
        }

        @Override
        public void run() {
            // Each tick looks the activity up again through the weak reference and does nothing
            // once it has been collected.
            if (activityRef.get() != null) {
                // While time remains, the tick decrements, shows the seconds left and schedules
                // itself one second later. At zero, no new tick is posted, so the chain ends with
                // resend enabled.
                if (activityRef.get().countdown > 0) {
                    activityRef.get().mTvRequestCaptcha.setEnabled(false);
                    activityRef.get().countdown--;
                    activityRef.get().mTvRequestCaptcha.setText(activityRef.get().countdown + "s");
                    activityRef.get().countdownHandler.postDelayed(this, 1000);
                } else {
                    activityRef.get().mTvRequestCaptcha.setEnabled(true);
                    activityRef.get().mTvRequestCaptcha.setText("重新获取");
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        registerClipListener();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detaches the listener so clipboard changes made while the screen is hidden do not fill
        // the boxes.
        clipboardManager.removePrimaryClipChangedListener(clipListener);
    }

    /**
     * Built without a Looper argument in initData, so it binds to the main thread's looper, and
     * the countdown ticks update views on the UI thread.
     */
    public static class CaptchaHandler extends Handler {
        public WeakReference<EnterCaptchaActivity> activityRef;

        public CaptchaHandler(EnterCaptchaActivity enterCaptchaActivity) {
            this.activityRef = new WeakReference<>(enterCaptchaActivity);
        }
    }
}
