/*
 * Wraps the liveness screen for visitor authorization: when the base class reports completion, an
 * OK result picks the highest-scoring best image and sends its Base64 data to the rest of the app
 * as a sticky event, then finishes with RESULT_OK. A timeout instead shows a retry-or-abandon
 * dialog. The timeout path pauses the screen and the retry callback resumes it, so those two calls
 * must stay paired. Back presses go through a confirmation dialog first.
 */
package com.belronex.lock.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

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

public class VisitorAuthFaceActivity extends FaceLivenessActivity {
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum ret, String msg, HashMap<String, ImageInfo> map, HashMap<String, ImageInfo> bestImageMap, int remindCode) {
        super.onLivenessCompletion(ret, msg, map, bestImageMap, remindCode);
        // An OK result finishes the screen only when mIsCompletion is also set; otherwise OK does nothing
        // here.
        if (ret == FaceStatusNewEnum.OK && mIsCompletion) {
            finishWithBestResult(map, bestImageMap);
        } else if (ret == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            // The "name" extra fills the %s in the timeout message, and a missing extra is
            // formatted as the text "null".
            showFaceTimeout(getIntent().getStringExtra("name"));
        }
    }

    @Override
    public void onBackPressed() {
        DialogUtils.showTextConfirmDialog(this, "是否确定退出流程？", "取消", "确定", 0xFFE35747, this::onExitConfirmed);
    }

    /**
     * Calls the superclass back handling directly, so confirming does not re-enter the overridden
     * onBackPressed and reopen the dialog.
     */
    private void onExitConfirmed(View v) {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public final void showFaceTimeout(String key) {
        TextView tv = new TextView(this);
        tv.setText(String.format("超时刷脸失败，请确保%s刷脸", key));
        tv.setTextColor(Color.parseColor("#474747"));
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        tv.setLayoutParams(lp);
        tv.setTypeface(ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular));
        tv.setIncludeFontPadding(false);
        DialogUtils.showConfirmDialogTwoButtons(this, tv, "放弃", "重试", getResources().getColor(R.color.colorAccent), this::onRetryClick, this::onAbandonClick);
        // onPause is invoked by hand while the dialog is showing; onRetryClick balances it with
        // onResume and hides mViewBg again, while onAbandonClick finishes instead.
        onPause();
    }

    private void onAbandonClick(View v) {
        finish();
    }

    private void onRetryClick(View v) {
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    public final void finishWithBestResult(HashMap<String, ImageInfo> map, HashMap<String, ImageInfo> bestImageMap) {
        // A null or empty map returns without posting an event, setting a result or finishing, so
        // the screen stays open.
        if (bestImageMap == null || bestImageMap.size() <= 0) {
            return;
        }
        ArrayList<Map.Entry<String, ImageInfo>> list = new ArrayList<>(bestImageMap.entrySet());
        // 按 key 中第三段的分值从高到低排序
        Collections.sort(list, (o1, o2) -> {
            String[] key = o1.getKey().split("_");
            String[] key2 = o2.getKey().split("_");
            return Float.valueOf(key2[2]).compareTo(Float.valueOf(key[2]));
        });
        // 取分值最高的一项，经事件总线发出
        String faceId = list.get(0).getValue().getBase64();
        // Posted sticky, so a subscriber that registers after this screen has closed still
        // receives the image under code 40.
        EventBusManager.getInstance().postSticky(new EventMessage(40, faceId));
        setResult(RESULT_OK, new Intent());
        finish();
    }
}
