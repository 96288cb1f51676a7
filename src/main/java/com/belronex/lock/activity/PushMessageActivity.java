/*
 * Shows one push notification as a popup over a transparent window background, filled from the
 * PushMessage parcel in the push_message extra. The message type picks the icon, a tap on the
 * content opens MessageDetailActivity for the message id, and a touch that no view handles closes
 * the popup. A delayed task closes the popup after ten seconds, and onDestroy removes that task if
 * the activity is destroyed first. Every close goes through finish, which applies the popup's own
 * transition animations.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import butterknife.BindView;

import app.mvp.base.BaseMvpActivity;
import app.common.EventMessage;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.PushMessage;

import me.jessyan.art.integration.EventBusManager;
import me.jessyan.art.mvp.IPresenter;

import java.lang.ref.WeakReference;

public class PushMessageActivity extends BaseMvpActivity {


    @BindView(R.id.tv_content)
    public TextView mTvContent;
    @BindView(R.id.tv_lock_name)
    public TextView mTvLockName;
    @BindView(R.id.tv_title)
    public TextView mTvTitle;
    @BindView(R.id.iv_icon)
    public ImageView mIvIcon;
    @BindView(R.id.ll_content)
    public LinearLayout mLlContent;
    @BindView(R.id.tv_time)
    public TextView mTvTime;
    /**
     * Posts the ten-second auto-close task; onDestroy clears everything queued on it.
     */
    public ActivityHandler autoCloseHandler = new ActivityHandler(this);

    private void openMessageDetail(PushMessage message, View view) {
        Intent intent = new Intent(this, MessageDetailActivity.class);
        // The id is read from the extras, which is why this listener is attached only when the
        // extras are non-null.
        intent.putExtra("message_id", message.getExtras().getId());
        startActivity(intent);
    }


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Colour 0 is fully transparent, so the navigation bar and the window content area draw no
        // backdrop of their own behind the popup.
        com.blankj.utilcode.util.BarUtils.setNavBarColor(getWindow(), 0);
        getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(0x0);
        PushMessage message = getIntent().getParcelableExtra("push_message");
        // With no message or no extras, the views keep their layout defaults and a tap opens nothing.
        if (message != null && message.getExtras() != null) {
            mTvTime.setText(message.getExtras().getTime());
            mTvTitle.setText(message.getTitle());
            String content = message.getContent();
            // Null or empty content becomes an empty string.
            mTvContent.setText(TextUtils.isEmpty(content)?"":content);
            String deviceTitle = message.getExtras().getDevice_title();
            mTvLockName.setText(!TextUtils.isEmpty(deviceTitle)?deviceTitle:"");
            // Types that are not listed, such as 5 and 6, keep the icon set in the layout.
            switch (message.getExtras().getType()) {
                case 0:
                case 10:
                case 11:
                case 12:
                case 13:
                    mIvIcon.setImageResource(R.drawable.ic_push_system);
                    // Only the system group (0 and 10 to 13) posts a sticky EventMessage(15), so
                    // subscribers that register later still receive it.
                    EventBusManager.getInstance().postSticky(new EventMessage(15));
                    break;
                case 1:
                    mIvIcon.setImageResource(R.drawable.ic_push_pry_risk);
                    break;
                case 2:
                    mIvIcon.setImageResource(R.drawable.ic_push_pwd);
                    break;
                case 3:
                    mIvIcon.setImageResource(R.drawable.ic_push_fingerprint);
                    break;
                case 4:
                    mIvIcon.setImageResource(R.drawable.ic_push_ic_card);
                    break;
                case 7:
                    mIvIcon.setImageResource(R.drawable.ic_push_forgot_lock);
                    break;
                case 8:
                case 9:
                    mIvIcon.setImageResource(R.drawable.ic_push_unlock);
                    break;
                case 14:
                    mIvIcon.setImageResource(R.drawable.ic_push_bell);
                    break;
                case 15:
                case 16:
                    mIvIcon.setImageResource(R.drawable.ic_push_system);
                    // Types 15 and 16 replace the device title set above with the subtitle.
                    mTvLockName.setText(message.getExtras().getSubtitle());
                    break;
            }
            mLlContent.setOnClickListener(v -> openMessageDetail(message, v));
        }
        // Close the popup automatically after ten seconds
        autoCloseHandler.postDelayed(this::finish, 10000);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for every close path, including the timer and the unconsumed touch.
        overridePendingTransition(R.anim.push_activity_entrance, R.anim.push_activity_exit);
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_push_message;
    }

    @Nullable
    @Override
    public IPresenter createPresenter() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all callbacks stops the ten-second finish from running on a destroyed activity.
        autoCloseHandler.removeCallbacksAndMessages(null);
    }


    // A touch that is not consumed closes the popup
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent is reached only for touches that no view consumed; when the base
        // handling also returns false, the popup closes.
        if (!super.onTouchEvent(event)) {
            finish();
        }
        return super.onTouchEvent(event);
    }

    /**
     * The class is static, so it holds no implicit reference to the outer activity; the activity
     * is kept only through a WeakReference.
     */
    public static class ActivityHandler extends Handler {
        public WeakReference<PushMessageActivity> activityRef;

        public ActivityHandler(PushMessageActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }
}
