/*
 * Runs one step of re-binding an ID card photo. It reads the device and card identifiers from the
 * launching intent, lets the user take a photo after a permission check, shows the photo, and
 * hands its path with those identifiers to AuthPresenter. The presenter answers through
 * handleEvent, whose code picks between finishing with the card id, a retry dialog, a toast or an
 * error dialog. Error dialogs go through the shared errorDialog field, which stops a second one
 * from stacking, and each disconnects the device before it shows. Each dialog path ends the
 * activity with a result code the caller can tell apart.
 */
package com.belronex.lock.activity;

import android.Manifest;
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
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import app.mvp.base.BaseMvpActivity;
import app.common.DialogUtils;
import app.common.ToastUtils2;

import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.belronex.lock.R;
import com.belronex.lock.presenter.AuthPresenter;

import com.bumptech.glide.Glide;
import me.jessyan.art.mvp.IView;
import me.jessyan.art.utils.ArtUtils;

import java.util.ArrayList;

import me.jessyan.art.mvp.Message;

//身份证重绑界面
public class ReplaceIdCardActivity extends BaseMvpActivity<AuthPresenter> implements IView {

    /**
     * Read from the intent in initData, with 0 when an extra is absent; deviceId, idCardId, cmd
     * and mac travel unchanged through the permission check and picker into the presenter message.
     */
    public long deviceId;
    public long idCardId;
    public String mac;
    public String cmd;

    @BindView(R.id.iv_photo) public ImageView mIvPhoto;
    @BindView(R.id.tv_hint) public TextView mTvHint;
    @BindView(R.id.mask) public View mMask;

    @Override
    public int getLayoutId(@Nullable Bundle bundle) {
        return R.layout.activity_replace_id_card;
    }

    @Override
    public void initData(@Nullable Bundle bundle) {
        deviceId = getIntent().getLongExtra("device_id", 0L);
        idCardId = getIntent().getLongExtra("id", 0L);
        cmd = getIntent().getStringExtra("cmd");
        mac = getIntent().getStringExtra("mac");

        // Tapping the photo area is the only way the flow starts; nothing is sent to the presenter
        // until a photo comes back.
        mIvPhoto.setOnClickListener(this::onPhotoClick);
    }
    
    //拍摄或选取照片
    private void onPhotoClick(View view) {
        requestPermissionsAndPick(mIvPhoto, idCardId, deviceId, cmd, mac);
    }

    @Override
    public void handleEvent(@NonNull Message message) {
        // pickPhoto shows the loading dialog before calling the presenter, so every reply
        // dismisses it first, whatever its code.
        dismissLoadingDialog();
        switch (message.what) {
            case 3:
                // This dialog is not stored in errorDialog, so the errorDialog guard does not apply to
                // it. Retry reopens the permission check and picker.
                DialogUtils.showTextConfirmDialogTwoButtons(this, 
                        (String) message.obj, "放弃", "重试", getResources().getColor(R.color.colorAccent),
                        this::onRetryClick, this::onAbandonClick);
                break;
            case 2://实名信息不存在
                showIdentityErrorDialog(false);
                break;
            case 1://身份证信息采集不一致
                showIdentityErrorDialog(true);
                break;
            case -1:
                ToastUtils2.showWithIcon(R.drawable.ic_close, (String) message.obj);
                break;
            case 0://替换成功
                // On success the device is disconnected and the caller receives idCardId under
                // "id_card_id" together with RESULT_OK.
                presenter.disconnectDevice();
                Intent intent = new Intent();
                intent.putExtra("id_card_id", idCardId);
                setResult(RESULT_OK, intent);
                finish();
                break;
            case -3:
                showMessageDialog(false, "超时未连接到设备，请重试");
                break;
            case -7:
                ForegroundColorSpan span1 = new ForegroundColorSpan(Color.BLACK);
                ForegroundColorSpan span2 = new ForegroundColorSpan(Color.parseColor("#F79554"));
                SpannableString text = new SpannableString("设备连接失败\n请联系客服：13000000000");
                // The first 13 characters (a six-character line, the newline, a five-character
                // prompt and the colon) stay black; indices 13 to 24 cover the 11-digit number,
                // drawn in #F79554.
                text.setSpan(span1, 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(span2, 13, 24, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // Passed without a title, so the spanned text lands in the body view and keeps its
                // colours.
                showMessageDialog(false, text);
                break;
            case -9:
                showMessageDialog(true, "蓝牙断开连接", "蓝牙断开，入住流程中断");
                break;
            case -19:
                showMessageDialog(false, "设备连接失败，请重试");
                break;
        }
    }
    
    /**
     * Result code 3 marks that the user acknowledged an identity error, distinct from 0 for
     * closing it and RESULT_OK for success.
     */
    private void onDialogConfirmed(View view) {
        errorDialog.dismiss();
        setResult(3);
        finish();
    }

    @Override
    @Nullable
    public AuthPresenter createPresenter() {
        return new AuthPresenter(ArtUtils.obtainAppComponentFromContext(this));
    }

    @Override
    public void showMessage(@NonNull String s) {

    }

    /**
     * Only the last dialog built by showIdentityErrorDialog or showMessageDialog is kept here, and
     * both return early while it is showing.
     */
    public AlertDialog errorDialog;

    //显示身份证错误对话框
    public final void showIdentityErrorDialog(boolean type) {
        // type true is the mismatch case from code 1, false the missing-record case from code 2; a
        // repeated event while the dialog is up is ignored.
        if (errorDialog != null && errorDialog.isShowing()) return;
        presenter.disconnectDevice();

        // The layout is reused: its retry button is relabelled as the confirm button and the
        // replace button is hidden, leaving confirm and the close icon.
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_id_active_already, null);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView tv_hint = view.findViewById(R.id.tv_hint);
        tv_title.setText(type ? "身份证信息采集不一致" : "实名信息不存在");
        tv_hint.setText(type ? "请重新完成本人实名登记" : "请完成本人实名登记");

        TextView tv_retry = view.findViewById(R.id.tv_retry);
        TextView tv_replace = view.findViewById(R.id.tv_replace);
        tv_retry.setText("确定");
        tv_replace.setVisibility(View.GONE);
        errorDialog = new AlertDialog.Builder(this)
                .setView(view)
                .setCancelable(false)
                .create();
        // A transparent window background lets the layout's own shape show instead of the default
        // dialog frame.
        errorDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        errorDialog.show();

        // 290dp is converted to pixels for the device density and dim is set to 0.45; both are
        // applied to the window after show().
        WindowManager.LayoutParams params = errorDialog.getWindow().getAttributes();
        params.width = SizeUtils.dp2px(290);
        params.dimAmount = 0.45f;
        errorDialog.getWindow().setAttributes(params);

        // Confirm ends with result 3 through onDialogConfirmed, the close icon with result 0
        // through onDialogClose.
        view.findViewById(R.id.tv_retry).setOnClickListener(this::onDialogConfirmed);
        view.findViewById(R.id.iv_close).setOnClickListener(this::onDialogClose);

    }
    
    //关闭按钮
    private void onDialogClose(View view) {
        errorDialog.dismiss();
        // 0 is the value of RESULT_CANCELED.
        setResult(0);
        finish();
    }

    /**
     * Abandon in the code-3 dialog finishes with result 0 without touching errorDialog.
     */
    private void onAbandonClick(View view) {
        setResult(0);
        finish();
    }

    private void onRetryClick(View view) {
        requestPermissionsAndPick(mIvPhoto, idCardId, deviceId, cmd, mac);
    }

    public final void requestPermissionsAndPick(ImageView image, long id, long device_id, String cmd, String mac) {
        String[] permissions = {Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // All three of camera, read storage and write storage must be granted to go straight to
        // the picker; if any one is missing the explanation dialog comes first, and its button
        // then opens the picker with the same arguments.
        if (PermissionUtils.isGranted(permissions[0]) && PermissionUtils.isGranted(permissions[1]) && PermissionUtils.isGranted(permissions[2])) {
            pickPhoto(image, id, device_id, cmd, mac);
        } else {
            DialogUtils.showTextSingleButtonDialog(this, "相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限",
                    "好的", getResources().getColor(R.color.colorAccent), v -> onPermissionDialogOk(image, id, device_id, cmd, mac, v));
        }
    }

    private void onPermissionDialogOk(ImageView image, long id, long device_id, String cmd, String mac, View view) {
        pickPhoto(image, id, device_id, cmd, mac);
    }

    public final void pickPhoto(ImageView iv_photo_card, long id, long device_id, String cmd, String mac) {
        // Opens the camera through EasyPhotos; the file provider authority must match the one
        // declared for this app so the captured file can be shared.
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .start(new SelectCallback() {
                    @Override
                    public void onResult(ArrayList<Photo> result, boolean isSelect) {
                        // A null or empty result is ignored, and only the first photo is used.
                        if (result!=null && !result.isEmpty()) {
                            Photo photo = result.get(0);
                            // The captured photo is shown and the hint and mask are hidden before
                            // the upload starts.
                            Glide.with(ReplaceIdCardActivity.this).load(photo.uri).into(iv_photo_card);
                            mTvHint.setVisibility(View.GONE);
                            mMask.setVisibility(View.GONE);
                            showLoadingDialog();
                            // Message what 0 carries an array in fixed order: photo path, id,
                            // device_id, cmd, mac; the presenter's reply comes back through
                            // handleEvent.
                            presenter.downloadImage(Message.obtain(ReplaceIdCardActivity.this, 0, new Object[]{photo.path, id, device_id, cmd, mac}));
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }
    
    /**
     * With hasTitle, contents[0] is the title and contents[1] the body, so at least two values are
     * needed. Without it only contents[0] is used. It shares errorDialog with the identity error
     * dialog, so only one of them shows at a time.
     */
    public final void showMessageDialog(boolean hasTitle, CharSequence... contents) {
        if (errorDialog != null && errorDialog.isShowing()) return;
        // Disconnected before the dialog, since both buttons of this dialog finish the activity.
        presenter.disconnectDevice();
        View view = LayoutInflater.from(this).inflate(R.layout.layout_dialog_content, null);
        TextView tv_content_0 = view.findViewById(R.id.tv_content_0);
        TextView tv_content_1 = view.findViewById(R.id.tv_content_1);
        if (hasTitle) {
            tv_content_0.setText(contents[1]);
        } else {
            tv_content_0.setText(contents[0]);
        }
        // Only one text view is used; for example code -9 passes a title and a body, so "蓝牙断开连接"
        // goes to the dialog header and "蓝牙断开，入住流程中断" into this view.
        tv_content_1.setVisibility(View.GONE);

        // The title goes through toString(), so any spans in contents[0] would not reach the
        // header.
        if (hasTitle) {
            errorDialog = DialogUtils.showTitledMessageDialogWithListener(this, view, contents[0].toString(), "好的",
                    getResources().getColor(R.color.colorAccent), this::onDialogAcknowledged);
        } else {
            errorDialog = DialogUtils.showSingleButtonDialog(this, view, "好的", getResources().getColor(R.color.colorAccent),
                    this::onDialogDismissedFinish);
        }
    }
    
    private void onDialogDismissedFinish(View view) {
        // No result is set here or in onDialogAcknowledged, so the caller sees RESULT_CANCELED
        // unless one was set earlier.
        errorDialog.dismiss();
        finish();
    }
    
    private void onDialogAcknowledged(View view) {
        errorDialog.dismiss();
        finish();
    }
}
