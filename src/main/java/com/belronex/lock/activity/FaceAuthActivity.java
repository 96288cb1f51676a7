/*
 * Extends the face SDK's liveness screen to finish a face check. On a successful capture it picks
 * the highest-scoring good frame, posts its Base64 image as sticky event 39 and opens
 * AuthResultActivity with the same intent, request code 0. An OK or cancelled result releases the
 * SDK and passes the result to this screen's caller, while result 2 resumes capture for another
 * try. A timeout shows a two-button dialog, and the back key asks for confirmation before leaving.
 */
package com.belronex.lock.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import app.common.DialogUtils;
import app.common.EventMessage;

import com.belronex.lock.R;

import me.jessyan.art.integration.EventBusManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FaceAuthActivity extends FaceLivenessActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onLivenessCompletion(FaceStatusNewEnum state, String msg, HashMap<String, ImageInfo> bestFrames, HashMap<String, ImageInfo> goodFrames, int count) {
        super.onLivenessCompletion(state, msg, bestFrames, goodFrames, count);
        // A frame is chosen only when the state is OK and the base class's mIsCompletion flag is
        // set; a timeout shows the background view and the dialog instead.
        if (state == FaceStatusNewEnum.OK && mIsCompletion) {
            selectBestFrame(bestFrames, goodFrames);
        } else if (state == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showTimeoutDialog(getIntent().getStringExtra("name"));
        }
    }

    public final void showTimeoutDialog(String name) {
        TextView textView = new TextView(this);
        // Builds the timeout message, which asks that the person named in the intent's "name"
        // extra be the one scanned.
        textView.setText(String.format("超时刷脸失败，请确保%s刷脸", name));
        textView.setTextColor(Color.parseColor("#474747"));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        textView.setLayoutParams(layoutParams);
        textView.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        textView.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialogTwoButtons(this, textView, "放弃", "重试", getResources().getColor(R.color.colorAccent), view -> onRetryClick(view), view -> onAbandonClick(view));
        // The pause hook is called directly to stop capture while the dialog is up; onRetryClick
        // calls onResume to start it again.
        onPause();
    }

    private void onRetryClick(View view) {
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    private void onAbandonClick(View view) {
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 0 matches the AuthResultActivity launch in selectBestFrame.
        if (requestCode == 0) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    FaceSDKManager.getInstance().release();
                    setResult(Activity.RESULT_OK, data);
                    finish();
                    break;
                case Activity.RESULT_CANCELED:
                    FaceSDKManager.getInstance().release();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                    break;
                case 2:
                    onResume();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * 按键名中的分数取分数最高的一帧
     */
    public final void selectBestFrame(HashMap<String, ImageInfo> bestFrames, HashMap<String, ImageInfo> goodFrames) {
        // Nothing happens when goodFrames is null or empty, so the screen stays open.
        if (goodFrames != null && goodFrames.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(goodFrames.entrySet());
            Collections.sort(list, (o1, o2) -> {
                // Each key must have at least three parts separated by underscores, and the third
                // must parse as a float. For example, keys x_y_0.92 and x_y_0.75 sort with 0.92
                // first, so list.get(0) is the 0.92 frame.
                String s1 = o1.getKey().split("_")[2];
                String s2 = o2.getKey().split("_")[2];
                return Float.valueOf(s2).compareTo(Float.valueOf(s1));
            });
            ImageInfo bestFrame = list.get(0).getValue();
            String path = bestFrame.getBase64();
            // Posted as sticky so a subscriber that registers after this call still receives the
            // image.
            EventBusManager.getInstance().postSticky(new EventMessage(39, path)); //人脸图片回传
            Intent intent = getIntent();
            // Reuses the incoming intent, so its extras, such as "name", reach AuthResultActivity.
            intent.setClass(this, AuthResultActivity.class);
            startActivityForResult(intent, 0);
        }
    }

    @Override
    public void onBackPressed() {
        // Back is first intercepted by a confirm dialog; only its confirm action runs the normal
        // back handling in onExitConfirmed.
        DialogUtils.showTextConfirmDialog(this, "是否确定退出流程？", "取消", "确定", 0xFFE35747,
                this::onExitConfirmed);
    }

    private void onExitConfirmed(View view) {
        super.onBackPressed();
    }
}
