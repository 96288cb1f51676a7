/*
 * Shows a temporary lock password once it has been created, and lets the user copy, share or
 * delete it. initData reads the id, MAC and flags from the Intent, wires the buttons and asks the
 * presenter for the share detail. handleEvent receives results by message code and stores that
 * detail in shareDetail, which the copy, share and delete paths check first. The share dialog
 * renders one of two layouts off-screen into a bitmap through captureViewBitmap, and WeChat
 * sharing sends that bitmap. Deleting goes either through the presenter or through
 * DeleteKeyActivity, with a Bluetooth-enable request first if needed, and a successful delete
 * finishes with RESULT_OK.
 */
package com.belronex.lock.activity;

import app.common.DateUtils;

import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.clj.fastble.BleManager;
import app.common.ActivityStateHelper;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.model.entity.response.ShareDetailResponse;
import com.belronex.lock.presenter.PwdPresenter;
import com.belronex.lock.widgets.CustomTypefaceSpan;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.common.DialogUtils;
import app.common.LocationUtils;
import app.common.QrCodeUtil;
import app.common.ToastUtils2;
import app.mvp.base.BaseMvpActivity;

import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Locale;

import me.jessyan.art.mvp.Message;

public class TempPwdCompletedActivity extends BaseMvpActivity<PwdPresenter> implements IView {
    @BindView(R.id.fl_share) public FrameLayout mFlShare;
    @BindView(R.id.fl_delete) public FrameLayout mFlDelete;
    @BindView(R.id.tv_copy) public TextView mTvCopy;
    @BindView(R.id.tv_pwd) public TextView mTvPwd;
    @BindView(R.id.ll_bottom) public LinearLayout mLlBottom;
    @BindView(R.id.tv_time) public TextView mTvTime;
    @BindView(R.id.tv_invalidate_hint) public TextView mTvInvalidateHint;
    @BindView(R.id.ll_count) public LinearLayout mLlCount;
    @BindView(R.id.tv_unlock_count) public TextView mTvCount;
    @BindView(R.id.tv_sync_hint) public TextView mTvSyncHint;

    /**
     * Id of the temporary password from the "temp_pwd_id" extra, 0 if absent; sent with every
     * presenter request and passed to DeleteKeyActivity as key_id.
     */
    public long tempPwdId;
    /**
     * Null until handleEvent case 2 stores the presenter's reply; copy, share, SMS and delete
     * check it first and either stop or request it again while it is null.
     */
    public ShareDetailResponse.ShareDetail shareDetail;
    /**
     * True from the moment showShareDialog shows its dialog until that dialog is dismissed by any
     * route.
     */
    public boolean shareDialogShowing;
    /**
     * Set only by the initData subscriber just before it opens the share dialog; cleared by the
     * dialog's cancel, WeChat, SMS and back handlers.
     */
    public boolean sharePending;
    /**
     * From the "nb_feature" extra, false by default; decides whether deleting a non-zero-status
     * password first shows a choice dialog, and whether the sync hint stays visible.
     */
    public boolean nbSupported;
    /**
     * From the "device_mac" extra; handed to DeleteKeyActivity as "mac".
     */
    public String deviceMac;

    /**
     * Starts from the "show_share_window" extra, true by default, so the share dialog opens as
     * soon as the first detail arrives; share() sets it true so a detail fetched after a tap also
     * opens the dialog.
     */
    public boolean showShareWindow;

    @Nullable
    @Override
    public PwdPresenter createPresenter() {
        return new PwdPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    private void copyText(View view) {
        copyShareText();
    }

    /**
     * Opens the dialog at once if the detail is cached; otherwise re-requests it with code 2, and
     * handleEvent opens the dialog when the reply arrives because showShareWindow is now true.
     */
    private void share(View view) {
        showShareWindow = true;
        if (shareDetail != null) {
            showShareDialog();
        } else {
            presenter.requestShareDetail(Message.obtain(TempPwdCompletedActivity.this, 2, tempPwdId));
        }
    }

    private void delete(View view) {
        if (shareDetail == null) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }

        // Status 0 deletes through the presenter with code 0, whose success case in handleEvent
        // finishes the screen; any other status goes to DeleteKeyActivity, either directly or,
        // when nbSupported, through a dialog that also offers the presenter delete.
        if (shareDetail.getStatus() == 0) {
            presenter.deleteKey(Message.obtain(TempPwdCompletedActivity.this, 0, tempPwdId));
        } else {
            if (nbSupported) {
                showDeleteDialog();
            } else {
                openDeleteKeyActivity();
            }
        }
    }

    /**
     * The two callbacks are the dialog's choices: openEraseKeyFlow starts the Bluetooth delete
     * activity, and deleteTempPwd deletes through the presenter with code 0.
     */
    public final void showDeleteDialog() {
        DialogUtils.showDeleteModeDialog(
                this,
                this::openEraseKeyFlow,
                this::deleteTempPwd
        );
    }

    private void openEraseKeyFlow(View v) {
        openDeleteKeyActivity();
    }

    private void deleteTempPwd(View v) {
        presenter.deleteKey(Message.obtain(TempPwdCompletedActivity.this, 0, tempPwdId));
    }

    /**
     * Opened from handleEvent case 1. Colors characters 7 to 9 and bolds characters 18 to 22 of
     * the layout's text, so these offsets must follow any change to that string; confirming
     * finishes with RESULT_OK.
     */
    public final void showHowToEffectiveDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_how_to_effective, null);
        TextView tvContent = view.findViewById(R.id.tv_content);
        String content = tvContent.getText().toString();
        SpannableString contentSpanned = new SpannableString(content);
        contentSpanned.setSpan(new ForegroundColorSpan(Color.parseColor("#F79554")), 7, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        Typeface bold = Typeface.create(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold), Typeface.NORMAL);
        contentSpanned.setSpan(new CustomTypefaceSpan(bold), 18, 23, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        tvContent.setText(contentSpanned);
        tvContent.setIncludeFontPadding(false);
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        // Transparent window background so only the inflated layout's own background is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Stretches the dialog to the full screen width and pins it to the bottom edge.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        View confirmView = view.findViewById(R.id.tv_ok);
        confirmView.setOnClickListener(v1 -> {
            dialog.dismiss();
            this.setResult(Activity.RESULT_OK);
            this.finish();
        });
    }

    /**
     * Needs shareDetail, and shows a no-network toast without it. Builds a QR code of the share
     * URL, fills one of two card layouts chosen by status, renders that card off-screen into a
     * 320dp-wide bitmap, and shows it in a bottom dialog whose buttons share that bitmap by WeChat
     * or send the link by SMS.
     */
    public final void showShareDialog() {
        if (shareDetail == null) {
            ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
            return;
        }

        /* init params */
        Bitmap logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_small);
        // 129dp square QR code of the share URL, with the small logo bitmap passed to the
        // generator.
        Bitmap qrBitmap = QrCodeUtil.createQrCode(shareDetail.getUrl(), SizeUtils.dp2px(129f), SizeUtils.dp2px(129f), logoBitmap);
        Bitmap screenshot = null;
        View shareView = LayoutInflater.from(this).inflate(R.layout.view_share, null);
        ImageView ivScreenshot = shareView.findViewById(R.id.iv_screenshot);
        // Status 0 uses the layout with step instructions and adds 20dp to its measured height;
        // other statuses use the plain layout at its measured height.
        if (shareDetail.getStatus() == 0) {
            View tempView = LayoutInflater.from(this).inflate(R.layout.layout_temp_pwd_invalidate, null);
            TextView tvLimit = tempView.findViewById(R.id.tv_limit);
            ImageView ivQrcode = tempView.findViewById(R.id.iv_qr_code);
            ivQrcode.setImageBitmap(qrBitmap);
            TextView tvPwd = tempView.findViewById(R.id.tv_pwd);
            TextView tvStep = tempView.findViewById(R.id.tv_step);

            AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(18, true);
            AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(18, true);
            ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#3AD585"));
            ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#3AD585"));
            CustomTypefaceSpan span5 = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
            CustomTypefaceSpan span6 = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
            // Offset 11 is the # character and offsets 24 to 25 are the two characters inside the
            // closing quotes; each range gets 18dp size, bold font and green color, so these
            // indices must track any edit to the sentence.
            SpannableStringBuilder builder = new SpannableStringBuilder("请双击门锁密码面板上的#键，等待门锁语音提示：“完成”");
            builder.setSpan(span1, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span2, 24, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span5, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span6, 24, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span3, 11, 12, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            builder.setSpan(span4, 24, 26, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

            tvPwd.setText(shareDetail.getValue_raw());
            tvStep.setText(builder);
            tvStep.setIncludeFontPadding(false);

            LinearLayout llCount = tempView.findViewById(R.id.ll_count);
            TextView tvCount = tempView.findViewById(R.id.tv_count);
            // Type 4 shows the count limit, so a limit of 5 reads "5次"; other types hide the count
            // row and replace the limit text.
            if (shareDetail.getType() == 4) {
                tvCount.setText(String.format(Locale.getDefault(), "%d次", shareDetail.getCount_limit()));
            } else {
                llCount.setVisibility(View.GONE);
                tvLimit.setText("过期自动失效");
            }
            TextView tvTime = tempView.findViewById(R.id.tv_time);
            String start = DateUtils.convertFormat(shareDetail.getStart_at(), "yyyy-MM-dd HH:mm:ss", "M月d日H:mm");
            String end = DateUtils.convertFormat(shareDetail.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "M月d日HH:mm");
            tvTime.setText(String.format("%s—%s", start, end));
            // A spec of 0 is UNSPECIFIED with size 0, so this measures the layout's natural
            // height, which then becomes the fixed height of the 320dp-wide capture.
            tempView.measure(0, 0);
            int height = tempView.getMeasuredHeight();
            height += SizeUtils.dp2px(20f);
            Logger.d("height ---> " + height);
            screenshot = captureViewBitmap(tempView, SizeUtils.dp2px(320f), height);
            // The preview ImageView is fixed at 227 by 440dp and centred, whatever size the bitmap
            // is.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(SizeUtils.dp2px(227f), SizeUtils.dp2px(440f));
            params.gravity = Gravity.CENTER;
            ivScreenshot.setLayoutParams(params);
            ivScreenshot.setImageBitmap(screenshot);
        } else {
            View tempView = LayoutInflater.from(this).inflate(R.layout.layout_temp_pwd_validate, null);
            TextView tvLimit = tempView.findViewById(R.id.tv_limit);
            ImageView ivQrcode = tempView.findViewById(R.id.iv_qr_code);
            ivQrcode.setImageBitmap(qrBitmap);
            TextView tvPwd = tempView.findViewById(R.id.tv_pwd);
            tvPwd.setText(shareDetail.getValue_raw());

            LinearLayout llCount = tempView.findViewById(R.id.ll_count);
            TextView tvCount = tempView.findViewById(R.id.tv_count);
            if (shareDetail.getType() == 4) {
                tvCount.setText(String.format(Locale.getDefault(), "%d次", shareDetail.getCount_limit()));
            } else {
                tvLimit.setText("过期自动失效");
                llCount.setVisibility(View.GONE);
            }
            TextView tvTime = tempView.findViewById(R.id.tv_time);
            String start = DateUtils.convertFormat(shareDetail.getStart_at(), "yyyy-MM-dd HH:mm:ss", "M月d日H:mm");
            String end = DateUtils.convertFormat(shareDetail.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "M月d日HH:mm");
            tvTime.setText(String.format("%s—%s", start, end));
            tempView.measure(0, 0);
            int height = tempView.getMeasuredHeight();
            screenshot = captureViewBitmap(tempView, SizeUtils.dp2px(320f), height);
            ivScreenshot.setImageBitmap(screenshot);
        }

        /* show dialog */
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(shareView)
                .setCancelable(false)
                .create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        // Applied after show() to make the dialog full width and anchored at the bottom.
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.gravity = Gravity.BOTTOM;
        dialog.getWindow().setAttributes(params);

        // Effectively final copy of the bitmap so the click lambdas can capture it.
        Bitmap finalScreenshot = screenshot;
        shareView.findViewById(R.id.tv_cancel).setOnClickListener(view -> {
            sharePending = false;
            dialog.dismiss();
        });

        shareView.findViewById(R.id.tv_wechat).setOnClickListener(view -> {
            sharePending = false;
            dialog.dismiss();
            // Dismisses first, then hands the captured card bitmap to WeChat.
            shareToWechat(finalScreenshot);

        });

        shareView.findViewById(R.id.tv_sms).setOnClickListener(view -> {
            dialog.dismiss();
            sharePending = false;
            shareBySms();
        });

        shareDialogShowing = true;
        dialog.setOnDismissListener(d -> shareDialogShowing = false);
        // The dialog is built non-cancelable, so back would not close it otherwise; this handles
        // the key-up only, clears sharePending and consumes the event.
        dialog.setOnKeyListener((dialog1, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_UP) {
                sharePending = false;
                dialog1.dismiss();
                return true;
            } else {
                return false;
            }
        });
    }

    /**
     * Opens an SMS composer through an ACTION_SENDTO "sms:" URI with no recipient, prefilling the
     * body through the "sms_body" extra with title, a full-width comma, description, a fixed
     * prompt and the URL.
     */
    public final void shareBySms() {
        if (shareDetail == null) {
            return;
        }
        //发短信
        Uri uri = Uri.parse("sms:");
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        StringBuilder sb = new StringBuilder();
        sb.append(shareDetail.getShare_title())
                .append("，")
                .append(shareDetail.getShare_desc())
                .append("点击查看钥匙密码")
                .append(shareDetail.getUrl());
        intent.putExtra("sms_body", sb.toString());
        startActivity(intent);
    }

    /**
     * Does nothing without a bitmap or when WeChat is not installed. Sends the screenshot as an
     * image message to a WeChat chat with a quarter-size thumbnail, so a 640 by 1280 pixel
     * screenshot gives a 160 by 320 thumbnail; the screenshot is recycled once the thumbnail
     * exists.
     */
    public final void shareToWechat(Bitmap finalScreenshot) {
        if (finalScreenshot == null) {
            return;
        }
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID", true);
        if (!wxapi.isWXAppInstalled()) {
            ToastUtils2.show("您还未安装微信");
            return;
        }

        WXImageObject imgObj = new WXImageObject(finalScreenshot);

        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;

        // 设置缩略图
        Bitmap bitmap = Bitmap.createScaledBitmap(finalScreenshot,
                finalScreenshot.getWidth() / 4, finalScreenshot.getHeight() / 4, true);
        finalScreenshot.recycle();
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] result = baos.toByteArray();
        try {
            baos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        bitmap.recycle();
        msg.thumbData = result;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Current time in milliseconds as the request's transaction identifier.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        // WXSceneSession targets a chat conversation rather than the timeline or favorites.
        req.scene = SendMessageToWX.Req.WXSceneSession;

        wxapi.sendReq(req);
    }

    /**
     * Copies the same parts as the SMS body, but without the comma between title and description,
     * then confirms with a toast.
     */
    public final void copyShareText() {
        if (shareDetail == null) {
            return;
        }
        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clipData = ClipData.newPlainText("simple text", new StringBuilder()
                .append(shareDetail.getShare_title())
                .append(shareDetail.getShare_desc())
                .append("点击查看钥匙密码")
                .append(shareDetail.getUrl())
                .toString());
        cmb.setPrimaryClip(clipData);
        ToastUtils2.show("复制成功");
    }

    /**
     * Measures the view at exactly w by h, lays it out at the origin so getWidth and getHeight
     * take those sizes, and draws it into a new ARGB_8888 bitmap, so the view never has to be
     * attached to a window. A width or height of 0 makes createBitmap throw.
     */
    public final Bitmap captureViewBitmap(View view, int w, int h) {
        view.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());

        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.TRANSPARENT);
        view.draw(canvas);
        return bitmap;
    }

    @Override
    public void showMessage(@NonNull String message) {

    }

    @Override
    public void handleEvent(@NonNull Message msg) {
        // Dispatches on the code each request was tagged with: 0 is a finished delete, 1 the
        // how-to dialog, 2 the share detail and -1 a network failure.
        switch (msg.what) {
            case 0: //delete
                ToastUtils2.show("删除成功");
                setResult(RESULT_OK);
                finish();
                break;
            case 1: //show how
                showHowToEffectiveDialog();
                break;
            case 2: //get info
                // Cached first, because the formatting below and the later copy, share and delete
                // handlers read this field.
                this.shareDetail = (ShareDetailResponse.ShareDetail) msg.obj;
                String starttime = DateUtils.convertFormat(shareDetail.getStart_at(), "yyyy-MM-dd HH:mm:ss", "M月d日HH:mm");
                String endtime = DateUtils.convertFormat(shareDetail.getEnd_at(), "yyyy-MM-dd HH:mm:ss", "M月d日HH:mm");
                mTvTime.setText(String.format("%s-%s", starttime, endtime));

                // Type 5 hides delete and gives the bottom bar 12dp side margins; type 4 shows the
                // count; type 3 hides the count; any other type leaves these views as the layout
                // set them.
                if (shareDetail.getType() == 5) {
                    mFlDelete.setVisibility(View.GONE); //关闭删除按钮

                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLlBottom.getLayoutParams();
                    params.leftMargin = SizeUtils.dp2px(12f);
                    params.rightMargin = SizeUtils.dp2px(12f);
                    mLlBottom.setLayoutParams(params);

                    mTvInvalidateHint.setText("过期自动失效");
                    mLlCount.setVisibility(View.GONE);
                    mFlDelete.setVisibility(View.GONE);
                } else if(shareDetail.getType() == 4) { //多次
                    mTvInvalidateHint.setText("超出开锁次数或过期自动失效。");
                    mLlCount.setVisibility(View.VISIBLE);
                    mTvCount.setText(String.format("%s次", shareDetail.getCount_limit()));
                    mFlDelete.setVisibility(View.VISIBLE);
                } else if (shareDetail.getType() == 3) {
                    mTvInvalidateHint.setText("过期自动失效");
                    mLlCount.setVisibility(View.GONE);
                    mFlDelete.setVisibility(View.VISIBLE);
                }

                // The sync hint stays only for status 0 on NB-capable locks; offset 10 is the #
                // character and offsets 19 to 20 are the two quoted characters, which are colored
                // blue and made bold.
                if (shareDetail.getStatus() == 0 && nbSupported) {
                    SpannableStringBuilder builder = new SpannableStringBuilder("使用之前，请双击门锁#键，等待提示：“完成”");
                    ForegroundColorSpan span3 = new ForegroundColorSpan(Color.parseColor("#0971F6"));
                    ForegroundColorSpan span4 = new ForegroundColorSpan(Color.parseColor("#0971F6"));
                    CustomTypefaceSpan span5 = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
                    CustomTypefaceSpan span6 = new CustomTypefaceSpan(ResourcesCompat.getFont(this, R.font.sourcehansanscn_bold));
                    builder.setSpan(span3, 10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(span4, 19, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(span5, 10, 11, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    builder.setSpan(span6, 19, 21, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
                    mTvSyncHint.setText(builder);
                } else {
                    mTvSyncHint.setVisibility(View.GONE);
                }

                mTvPwd.setVisibility(View.VISIBLE);
                mTvPwd.setText(shareDetail.getValue_raw());

                // Shorter values get wider letter spacing in em: 8 characters get 0.31, 7 get 0.44
                // and 6 get 0.62, and any other length keeps the current spacing.
                int length = shareDetail.getValue_raw().length();
                switch (length) {
                    case 8:
                        mTvPwd.setLetterSpacing(0.31f);
                        break;
                    case 7:
                        mTvPwd.setLetterSpacing(0.44f);
                        break;
                    case 6:
                        mTvPwd.setLetterSpacing(0.62f);
                        break;
                }

                // With the default extra this opens the share dialog as soon as the detail first
                // arrives.
                if (showShareWindow) {
                    showShareDialog();
                }
                break;
            case -1: // no network
                ToastUtils2.showWithIcon(R.drawable.ic_close, "暂无网络");
                break;
        }
    }

    @Override
    public int getLayoutId(@Nullable Bundle savedInstanceState) {
        return R.layout.activity_temp_pwd_completed;
    }

    @Override
    public void initData(@Nullable Bundle savedInstanceState) {
        // Each emission opens the share dialog once. sharePending blocks repeats until one of the
        // dialog's buttons or the back key clears it.
        ActivityStateHelper.observe(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(result -> {
                    if (!sharePending) {
                        sharePending = true;
                        showShareDialog();
                    }
                }, Throwable::printStackTrace);
        showShareWindow = getIntent().getBooleanExtra("show_share_window", true);
        tempPwdId = this.getIntent().getLongExtra("temp_pwd_id", 0L);
        deviceMac = this.getIntent().getStringExtra("device_mac");
        nbSupported = this.getIntent().getBooleanExtra("nb_feature", false);

        //复制分享内容到剪切板
        mTvCopy.setOnClickListener(this::copyText);
        //分享密码二维码
        mFlShare.setOnClickListener(this::share);
        // Request tagged 2, which handleEvent's case 2 takes as the share detail. Until it
        // arrives, shareDetail is null, and copy, share and delete fall back accordingly.
        presenter.requestShareDetail(Message.obtain(this, 2, tempPwdId));
        //删除临时密码
        mFlDelete.setOnClickListener(this::delete);
    }

    @Override
    public void onBackPressed() {
        // Every back press reports RESULT_OK, the same result that a delete or the how-to
        // confirmation gives.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * With Bluetooth on, starts DeleteKeyActivity as request 0 with type 4, the MAC, the key
     * number and the id; otherwise asks the system to enable Bluetooth as request 1, and
     * onActivityResult retries after that. Reads shareDetail, which delete() has already checked
     * on every path that leads here.
     */
    public final void openDeleteKeyActivity() {
        if (BleManager.getInstance().isBlueEnable()) {
            Intent intent = new Intent(this, DeleteKeyActivity.class);
            intent.putExtra("type", 4);
            intent.putExtra("mac", deviceMac);
            intent.putExtra("key_number", shareDetail.getNumber());
            intent.putExtra("key_id", tempPwdId);
            startActivityForResult(intent, 0);
        } else {
            Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored; request 0 is the finished delete, request 1
        // the Bluetooth prompt, retried only if Bluetooth is now on.
        if (resultCode == RESULT_OK) {
            if (requestCode == 0) {
                setResult(RESULT_OK);
                finish();
            } else if (requestCode == 1) {
                if (BleManager.getInstance().isBlueEnable()) {
                    openDeleteKeyActivity();
                }
            }
        }
    }
}
