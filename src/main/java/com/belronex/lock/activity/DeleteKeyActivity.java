/*
 * Runs a key-deletion flow for a lock. initData reads the target from the intent extras and asks
 * the presenter to start one of two stages. Meanwhile a self-reposting ticker moves the progress
 * bar forward. Results come back through handleEvent: success codes fill the bar and inflate the
 * completion view, and failure codes open a single result dialog whose button closes the screen.
 * The completed flag, set only on success, decides how the back key behaves, and onDestroy empties
 * the handler the ticker uses so no post outlives the screen.
 */
package com.belronex.lock.activity;

import android.app.AlertDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;

import com.belronex.lock.R;
import com.belronex.lock.presenter.LockPresenter;
import com.belronex.lock.widgets.CustomDialog;
import com.belronex.lock.widgets.MusicView;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

public class DeleteKeyActivity extends BaseMvpActivity<LockPresenter> implements IView {

    /**
     * Carries the ProgressTicker posts; onDestroy clears everything queued on it.
     */
    public DeleteHandler deleteHandler;

    /**
     * Set only by success events 1 and 3; while false, back either asks for confirmation or is
     * ignored.
     */
    public boolean completed;

    @BindView(R.id.progress_bar)
    public ProgressBar mProgressBar;
    @BindView(R.id.stub_completed)
    public ViewStub mViewStub;
    @BindView(R.id.iv_back)
    public ImageView mIvBack;
    @BindView(R.id.tv_menu)
    public TextView mTvMenu;
    @BindView(R.id.divider)
    public View mDivider;
    @BindView(R.id.music_view)
    public MusicView mMusicView;

    /**
     * Kind of item being deleted, read from the intent; it picks the stage in initData, the noun
     * from getTypeName and whether back may interrupt.
     */
    public int type;

    /**
     * The last result dialog; while it is showing, showDialog drops further messages, so only the
     * first outcome is displayed.
     */
    public AlertDialog resultDialog;


    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        deleteHandler = new DeleteHandler(this);
        // First tick after one second; each tick then reposts itself, so this one post keeps the
        // bar moving for the life of the screen.
        deleteHandler.postDelayed(new ProgressTicker(this), 1000);
        mDivider.setVisibility(View.GONE);
        mIvBack.setVisibility(View.GONE);
        mTvMenu.setVisibility(View.VISIBLE);
        mTvMenu.setText("取消");
        // Cancel is shown but disabled for the whole flow, so the back key is the only way to
        // interrupt.
        mTvMenu.setEnabled(false);
        mMusicView.start();

        type = getIntent().getIntExtra("type", 0);
        String mac = getIntent().getStringExtra("mac");
        // Missing extras default to -1 for both the key number and the key id, and these are
        // passed on unchanged to stage one.
        int keyNumber = getIntent().getIntExtra("key_number", -1);
        long keyId = getIntent().getLongExtra("key_id", -1L);
        // Type 3 goes straight to stage two with the prepared delete command list and record id;
        // every other type starts stage one. The what codes 3 and 1 match the success cases in
        // handleEvent.
        switch (type) {
            case 3:
                ArrayList<String> deleteCmds = getIntent().getStringArrayListExtra("delete_cmd");
                long id = getIntent().getLongExtra("id", 0);
                presenter.startStageTwo(Message.obtain(this, 3, new Object[]{mac, deleteCmds, id}));
                break;
            default:
                presenter.startStageOne(Message.obtain(this, 1, new Object[]{mac, keyId, keyNumber}));
                break;
        }
    }

    private void onDialogOkClick(View view) {
        finish();
    }

    private void onAlertOkClick(View view) {
        finish();
    }

    /**
     * The varargs are positional. With a title, message[0] is the title, message[1] the first line
     * and message[2] the second; without one, each shifts down by one. For example, case -7 passes
     * hasTitle false and multiline true, so the label becomes line one and the coloured span line
     * two.
     */
    public final void showDialog(boolean multilineContent, boolean hasTitle, CharSequence... message) {
        if (resultDialog != null && resultDialog.isShowing()) {
            return;
        }
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tvContent0 = view.findViewById(R.id.tv_content_0);
        TextView tvContent1 = view.findViewById(R.id.tv_content_1);
        if (hasTitle) {
            tvContent0.setText(message[1]);
        } else {
            tvContent0.setText(message[0]);
        }
        if (multilineContent) {
            if (hasTitle) {
                tvContent1.setText(message[2]);
            } else {
                tvContent1.setText(message[1]);
            }
        } else {
            tvContent1.setVisibility(View.GONE);
        }
        // Both dialog variants finish on OK without calling setResult, so the caller sees a
        // cancelled result.
        if (hasTitle) {
            resultDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, message[0].toString(),
                    "好的", getResources().getColor(R.color.colorAccent),
                    this::onDialogOkClick);
        } else {
            resultDialog = DialogUtils.showSingleButtonDialog(this, view, "好的",
                    getResources().getColor(R.color.colorAccent),
                    this::onAlertOkClick);
        }
    }

    private void onExitConfirmed(View view) {
        // Asks the presenter to wind down with what 0; handleEvent finishes the activity when a
        // what 0 event arrives.
        presenter.notifyDone(Message.obtain(this, 0));
    }

    private void onFinishClick(View view) {
        // RESULT_OK is set only on success paths (this button and back after completion), telling
        // the caller the key was removed.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_delete_key;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // Codes 1 and 3 are successes, 2 and 4 are failures of the two stages, negative codes are
        // connection, Bluetooth, network, server or device errors, and 0 closes the screen;
        // unlisted codes are ignored.
        switch (message.what) {
            case 1:
                completed = true;
                mProgressBar.setProgress(100);
                showCompleted(null);
                break;
            case 3:
                completed = true;
                mProgressBar.setProgress(100);
                showCompleted("该管理员已删除");
                break;
            case -1:
                String msg = (String) message.obj;
                // A -1 event without text falls back to a generic no-network message.
                showDialog(false, false, TextUtils.isEmpty(msg) ? "暂无网络" : msg);
                break;
            case -2:
                showDialog(false, false, "超时未搜索到设备，请确定在门锁附近！");
                break;
            case -3:
                showDialog(false, false, "超时未连接到设备，请重试！");
                break;
            case -4:
                showDialog(false, true, "蓝牙关闭", "蓝牙已关闭，" + getTypeName() + "删除流程中断，请重试！");
                break;
            case -5:
                showDialog(false, true, "暂无网络", "网络原因，" + getTypeName() + "删除流程中断，请重试！");
                break;
            case -6:
                showDialog(false, false, "服务器超时未响应，请退出后重新操作！");
                break;
            case -7:
                ForegroundColorSpan tipSpan = new ForegroundColorSpan(Color.parseColor("#474747"));
                ForegroundColorSpan phoneSpan = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString content = new SpannableString("请联系客服：12345678900");
                // The spans split the text at index 6: the six-character label gets one colour and
                // the following eleven characters (indexes 6 to 16) get the other.
                content.setSpan(tipSpan, 0, 6, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                content.setSpan(phoneSpan, 6, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                showDialog(true, false, "设备连接失败", content);
                break;
            case -8:
                showDialog(false, false, "设备处于升级状态下连接失败，请完成设备升级！");
                break;
            case -9:
                showDialog(false, true, "蓝牙断开链接", "蓝牙已断开，" + getTypeName() + "删除流程中断，请重试！");
                break;
            case -23:
                showDialog(false, false, "写入数据错误，请重试");
                break;
            case -24:
                showDialog(false, false, "蓝牙错误，请重试");
                break;
            case -25:
                showDialog(false, false, "门锁响应错误，请重试");
                break;
            case -19:
                showDialog(false, false, "连接门锁失败，请重试！");
                break;
            case 0:
                finish();
                break;
            case 2:
                showDialog(false, false, getTypeName() + "删除失败，请重试！");
                break;
            case 4:
                showDialog(false, false, "删除管理员失败，请重试！");
                break;
        }
    }

    /**
     * Maps types 0 to 4 to a noun used inside messages; any other type yields an empty string, so
     * those sentences read without it.
     */
    public final String getTypeName() {
        switch (type) {
            case 0:
                return "指纹";
            case 1:
                return "密码";
            case 2:
                return "IC卡";
            case 3:
                return "管理员";
            case 4:
                return "临时密码";
        }
        return "";
    }

    public final void showCompleted(String hint) {
        try {
            // A ViewStub inflates once and then leaves its parent, so a second success call throws
            // here and the empty catch skips the rebuild.
            View view = mViewStub.inflate();
            mDivider.setVisibility(View.VISIBLE);
            mIvBack.setVisibility(View.VISIBLE);
            mTvMenu.setVisibility(View.GONE);
            TextView tvHint = view.findViewById(R.id.tv_hint);
            // With no hint the layout's default text stays; only type 3's success passes its own.
            if (!TextUtils.isEmpty(hint)) {
                tvHint.setText(hint);
            }
            view.findViewById(R.id.tv_finish).setOnClickListener(this::onFinishClick);
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        // After success, back returns RESULT_OK just like the finish button.
        if (completed) {
            setResult(RESULT_OK);
            finish();
        } else if (type != 2 && type != 3 && type != 4) {
            TextView tvContent = new TextView(this);
            tvContent.setText("是否确定退出" + getTypeName() + "删除流程？");
            tvContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tvContent.setTextColor(Color.parseColor("#474747"));
            Typeface customFont = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
            tvContent.setIncludeFontPadding(false);
            tvContent.setTypeface(customFont);
            AlertDialog dialog = new CustomDialog.Builder(this)
                    .showTitle(true)
                    .setTitle("请勿退出")
                    .setCancelable(false)
                    .setContentView(tvContent)
                    .setShowCancel(true)
                    .setCancelText("取消")
                    .setConfirmText("退出")
                    .setConfirmTextColor(getResources().getColor(R.color.colorAccent))
                    .setConfirmListener(this::onExitConfirmed)
                    .build();
            dialog.show();
            // Width and dim are changed on the dialog's window after show(), giving a 290dp wide
            // dialog with a 0.45 dim behind it.
            WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
            params.width = SizeUtils.dp2px(290);
            params.dimAmount = 0.45f;
            dialog.getWindow().setAttributes(params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending tick; without this the ticker keeps reposting until the activity
        // object is collected.
        deleteHandler.removeCallbacksAndMessages(null);

    }

    @Nullable
    @Override
    public LockPresenter createPresenter() {
        return new LockPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    // Advances the progress bar one step per second, holding at 90 until the result arrives.
    public static class ProgressTicker implements Runnable {

        /**
         * Held weakly so a queued tick does not keep a destroyed activity alive.
         */
        public WeakReference<DeleteKeyActivity> activityRef;

        public ProgressTicker(DeleteKeyActivity context) {
            this.activityRef = new WeakReference<>(context);
        }

        @Override
        public void run() {
            DeleteKeyActivity activity = activityRef.get();
            // Stops rescheduling once the activity is collected or the bar field is null;
            // otherwise it reposts every second.
            if (activity != null && activity.mProgressBar != null) {
                int progress = activity.mProgressBar.getProgress();
                // Caps at 90 so only a success event fills the bar; from 0 it reaches 90 after 90
                // ticks, about a minute and a half.
                if (progress < 90) {
                    activity.mProgressBar.setProgress(progress + 1);
                }
                getHandler(activity).postDelayed(this, 1000);
            }
        }

    }

    /**
     * A Handler bound to the looper of the thread that constructs it, the UI thread in initData,
     * so ticks run where views may be touched.
     */
    public static class DeleteHandler extends Handler {

        public WeakReference<DeleteKeyActivity> activityRef;

        public DeleteHandler(DeleteKeyActivity context) {
            super();
            this.activityRef = new WeakReference<>(context);
        }

    }

    /**
     * Lets the static ticker reach the activity's handler so it can repost itself.
     */
    public static DeleteHandler getHandler(DeleteKeyActivity activity) {
        return activity.deleteHandler;
    }

}
