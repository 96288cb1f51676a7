/*
 * Shows a progress screen while a face capture is uploaded or verified, then reports the outcome
 * through the activity result. initData reads the intent extras and makes one of three presenter
 * calls: mode 0 or 2 uploads, for the user or for someone else, and any other mode verifies. A
 * ProgressHandler moves the bar forward one step at a time until it reaches 100. Every reply marks
 * the screen as responded, which unlocks the back button. Success returns RESULT_OK; the error
 * paths show dialogs that finish with RESULT_CANCELED or result code 2.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.ToastUtils2;
import com.baidu.idl.face.platform.FaceSDKManager;

import com.belronex.lock.R;
import com.belronex.lock.presenter.AuthResultPresenter;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AuthResultActivity extends BaseMvpActivity<AuthResultPresenter> implements IView {

    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.tv_status)
    public TextView mTvStatus;
    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.tv_hint)
    public TextView mTvHint;
    @BindView(R.id.tv_back)
    public TextView mTvBack;

    public boolean isSelf;
    /**
     * Set only by the sticky event with what 39, and read once in initData when the request is
     * built.
     */
    public String authToken;
    /**
     * Modes 0 and 2 upload and any other mode verifies; only mode 0 shows the success screen in
     * place instead of finishing.
     */
    public int mode;
    public ProgressHandler progressHandler;
    /**
     * Stays false until the first handleEvent, and until then back presses only show a toast.
     */
    public boolean responded = false;

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_face_auth_success;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        mode = getIntent().getIntExtra("mode", 0);
        long userId = getIntent().getLongExtra("user_id", 0);
        long idCardId = getIntent().getLongExtra("id_card_id", 0);
        isSelf = getIntent().getBooleanExtra("me", false);
        String name = getIntent().getStringExtra("name");
        String cardNumber = getIntent().getStringExtra("number");
        String issueDate = getIntent().getStringExtra("issuing_date");
        String expireDate = getIntent().getStringExtra("expiry_date");
        String fileName = FaceSDKManager.getInstance().getZid(this);
        // Defaults to 1 when the extra is absent, and is sent only with the verify request.
        int authType = getIntent().getIntExtra("scene", 1);
        progressHandler = new ProgressHandler(this);
        if (mode == 0 || mode == 2) {
            if (isSelf) {
                // The upload arguments are passed positionally in an Object[]; the others' upload
                // appends userId as the last element.
                presenter.uploadAuthFace(me.jessyan.art.mvp.Message.obtain(this, 0, new Object[]{authToken, fileName, idCardId, name, cardNumber, issueDate, expireDate}));
            } else {
                presenter.uploadOthersAuthFace(me.jessyan.art.mvp.Message.obtain(this, 0, new Object[]{authToken, fileName, idCardId, name, cardNumber, issueDate, expireDate, userId}));
            }
        } else {
            presenter.verifyFace(me.jessyan.art.mvp.Message.obtain(this, 3, new Object[]{authToken, fileName, authType, idCardId}));
        }
        // Starts the tick loop. From 0, one step every 150 ms reaches 100 after about 15 seconds
        // unless a reply stops it first.
        progressHandler.sendEmptyMessage(0);
        mTvBack.setOnClickListener(this::onBackClick);
    }

    /**
     * 逐步推进进度条直到 100
     */
    public static class ProgressHandler extends Handler {

        /**
         * A weak reference, so pending ticks do not keep a finished activity alive; once it is
         * collected, the next tick does nothing and the loop stops.
         */
        public WeakReference<AuthResultActivity> activityRef;

        public ProgressHandler(AuthResultActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull android.os.Message msg) {
            super.handleMessage(msg);
            if (activityRef.get() != null) {
                AuthResultActivity activity = activityRef.get();
                // Each tick adds one and schedules the next only while the bar is below 100.
                activity.mProgressBar.setProgress(activity.mProgressBar.getProgress() + 1);
                if ((activity.mProgressBar.getProgress() < 100)) {
                    sendEmptyMessageDelayed(0, 100 + 50);
                }
            }
        }
    }

    @Override
    public void handleEvent(@NonNull me.jessyan.art.mvp.Message message) {
        // Set for every reply, errors included, so back works once any answer has arrived.
        responded = true;
        switch (message.what) {
            case 3:
                // The verify reply returns the launching intent unchanged as the result data.
                setResult(RESULT_OK, getIntent());
                finish();
                break;
            case 0:
                Intent intent = getIntent();
                if (isSelf) {
                    // For the user's own upload the id comes from the id extra, defaulting to 0.
                    // For others, obj must be a Long.
                    intent.putExtra("id_card_id", getIntent().getLongExtra("id", 0));
                } else {
                    intent.putExtra("id_card_id", ((Long) message.obj).longValue());
                }
                setResult(RESULT_OK, intent);

                // Only mode 0 stops the ticks and shows the success state; mode 2 finishes at once
                // with the result already set.
                if (mode == 0) {
                    progressHandler.removeCallbacksAndMessages(null);
                    mIvIcon.setImageResource(R.drawable.ic_auth_success);
                    mTvStatus.setText("登记成功!");
                    mProgressBar.setVisibility(View.GONE);
                    mTvHint.setText("感谢您的使用");
                    mTvBack.setVisibility(View.VISIBLE);
                } else {
                    finish();
                }
                break;
            case -1:
                showError((String) message.obj);
                break;
            case 1:
                DialogUtils.showTextSingleButtonDialog(this, "已实名，请勿重复登记",
                        "好的", getResources().getColor(R.color.colorAccent), view -> onKnownClick(view));
                break;
            case 2:
                DialogUtils.showTextConfirmDialogTwoButtons(this, "身份信息与照片不一致", "放弃",
                        "重试", getResources().getColor(R.color.colorAccent),
                        this::onRetryClick, this::onGiveUpClick);
                break;
        }
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Nullable
    @Override
    public AuthResultPresenter createPresenter() {
        return new AuthResultPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    public final void showError(String message) {
        // Any error dialog ends the screen with RESULT_CANCELED once it is confirmed.
        DialogUtils.showTextSingleButtonDialog(this, message, "好的", -1878201, view -> onErrorConfirm(view));
    }

    private void onErrorConfirm(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onKnownClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        if (!responded){
            ToastUtils2.show("请耐心等待");
        }else {
            super.onBackPressed();
        }
    }

    private void onRetryClick(View v) {
        // Result code 2 lets the caller tell a retry apart from RESULT_OK and RESULT_CANCELED.
        setResult(2);
        finish();
    }

    private void onGiveUpClick(View v) {
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes pending ticks, so the loop does not keep running after the activity is gone.
        progressHandler.removeCallbacksAndMessages(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    @Override
    public void onEvent(EventMessage event) {
        // Only what 39 carries the token. The removal clears the sticky EventMessage of that class
        // whatever its what, so a later subscriber does not receive it again.
        if (event.getWhat() == 39) {
            this.authToken = event.getTag();
            EventBusManager.getInstance().removeStickyEvent(EventMessage.class);
        }
    }

}
