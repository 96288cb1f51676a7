/*
 * Builds the app's modal dialogs on top of AlertDialog. Most confirm, message and text helpers
 * only fill in arguments for createDialog, which inflates one shared confirm layout, puts the
 * caller's content view into its frame, shows the dialog and wires its two buttons. The
 * mode-select, location-request and upgrade dialogs inflate and wire their own layouts. Every
 * dialog built here is non-cancelable, so back presses and outside touches never close it, and has
 * a transparent window background so only the layout's own shape is drawn. The dialogs that are
 * shown here get their window width set after show().
 */
package app.common;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.core.content.res.ResourcesCompat;

import com.blankj.utilcode.util.SizeUtils;

import com.bumptech.glide.Glide;
import com.belronex.lock.R;

/**
 * 对话框工具
 */
public class DialogUtils {

    /**
     * Blocking variant: dismiss is false, so tapping an option runs its listener but leaves the
     * dialog open; the caller closes it through the returned dialog, or the user through the close
     * icon.
     */
    public static AlertDialog showSetupModeDialog(Context context, View.OnClickListener bleListener, View.OnClickListener remoteListener) {
        return showModeSelectDialog(context, false, "请选择设置方式", "蓝牙连接", "无线远程", bleListener, remoteListener);
    }

    /**
     * Same choice, but an option tap dismisses the dialog before its listener runs.
     */
    public static AlertDialog showSetupModeDialogDismissable(Context context, View.OnClickListener bleListener, View.OnClickListener remoteListener) {
        return showModeSelectDialog(context, true, "请选择设置方式", "蓝牙连接", "无线远程", bleListener, remoteListener);
    }

    /**
     * No title bar and both buttons; confirm always dismisses before confirmListener runs, and
     * cancel only dismisses because no cancel listener is passed.
     */
    public static AlertDialog showConfirmDialog(Context context, View contentView, String cancelText, String okText, @ColorInt int okTextColor, View.OnClickListener confirmListener) {
        return createDialog(context, contentView, false, false, null, cancelText, okText, okTextColor, confirmListener, null, true);
    }

    /**
     * Like showConfirmDialog, but on cancel cancelOnClickListener runs first and the dialog is
     * dismissed afterwards.
     */
    public static AlertDialog showConfirmDialogTwoButtons(Context context, View contentView, String cancelText, String okText, @ColorInt int okTextColor, View.OnClickListener confirmListener, View.OnClickListener cancelOnClickListener) {
        return createDialog(context, contentView, false, false, null, cancelText, okText, okTextColor, confirmListener, cancelOnClickListener, true);
    }

    /**
     * Passes colour 0, which createDialog treats as keeping the layout's own confirm colour.
     */
    public static AlertDialog showConfirmDialogDefault(Context context, View contentView, String cancelText, String okText, View.OnClickListener confirmListener) {
        return showConfirmDialog(context, contentView, cancelText, okText, 0, confirmListener);
    }

    public static AlertDialog showTextConfirmDialog(Context context, String content, String cancelText, String okText, @ColorInt int okTextColor, View.OnClickListener confirmListener) {
        // The body is a plain 16sp black TextView. A new view is built on every call because
        // createDialog adds it to a freshly inflated parent, and Android refuses to add a view
        // that already has a parent.
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(16);

        // FrameLayout params because the view goes into the fl_content FrameLayout; gravity
        // centres it there and the 16dp side margins keep long text off the dialog edges.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        contentView.setLayoutParams(params);
        contentView.setTypeface(ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular));
        // Without font padding the text box is only as tall as the glyphs, so the vertical spacing
        // comes from the layout alone.
        contentView.setIncludeFontPadding(false);

        return showConfirmDialog(context, contentView, cancelText, okText, okTextColor, confirmListener);
    }

    public static AlertDialog showTextConfirmDialogTwoButtons(Context context, String content, String cancelText, String okText, @ColorInt int okTextColor, View.OnClickListener confirmListener, View.OnClickListener cancelOnClickListener) {
        // Builds the same text body as showTextConfirmDialog, then passes both listeners on so
        // cancel can also be observed.
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(16);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        contentView.setLayoutParams(params);
        contentView.setTypeface(ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular));
        contentView.setIncludeFontPadding(false);

        return showConfirmDialogTwoButtons(context, contentView, cancelText, okText, okTextColor, confirmListener, cancelOnClickListener);
    }

    /**
     * Fixed cancel and confirm captions and the layout's confirm colour; nothing is returned, so
     * the dialog can only be closed by its buttons.
     */
    public static void showSimpleDialog(Context context, View contentView, View.OnClickListener confirmListener) {
        createDialog(context, contentView, false, false, null, "取消", "确定", 0, confirmListener, null, true);
    }

    /**
     * When clickConfirmDismissDialog is false the confirm button leaves the dialog open, so the
     * caller must keep the returned dialog and dismiss it itself.
     */
    public static AlertDialog showTitledDialog(Context context, View contentView, String title, @ColorInt int okTextColor, View.OnClickListener confirmListener, boolean clickConfirmDismissDialog) {
        return createDialog(context, contentView, true, false, title, "取消", "确定", okTextColor, confirmListener, null, clickConfirmDismissDialog);
    }

    /**
     * Central builder. showTitleBar shows tv_title with title; showSingleOkButton hides the cancel
     * button and divider, so cancelText may then be null. okTextColor 0 keeps the layout colour,
     * which also means fully transparent black cannot be chosen. The returned dialog is already
     * showing.
     */
    public static AlertDialog createDialog(Context context, View contentView, boolean showTitleBar, boolean showSingleOkButton, String title,
                                           String cancelText, String okText, @ColorInt int okTextColor, View.OnClickListener confirmListener, View.OnClickListener cancelOnClickListener, boolean clickConfirmDismissDialog) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_with_title, null);
        final FrameLayout flContent = dialogView.findViewById(R.id.fl_content);
        // contentView must not already have a parent, otherwise addView throws
        // IllegalStateException.
        flContent.addView(contentView);

        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        // Hidden with GONE so the title takes no space; its text is only set when it is shown.
        tvTitle.setVisibility(showTitleBar ? View.VISIBLE : View.GONE);
        if (showTitleBar) {
            tvTitle.setText(title);
        }

        View divider = dialogView.findViewById(R.id.divider);
        // The divider and the cancel button follow the same flag, so a single-button dialog shows
        // neither.
        divider.setVisibility(showSingleOkButton ? View.GONE : View.VISIBLE);

        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setVisibility(showSingleOkButton ? View.GONE : View.VISIBLE);
        tvCancel.setText(cancelText);
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setText(okText);
        // 0 means no override; any non-zero ARGB value replaces the layout's confirm colour.
        if (okTextColor != 0) {
            tvConfirm.setTextColor(okTextColor);
        }

        if (!showTitleBar) {
            // Without a title the content would touch the top edge, so it gets a 27dp top margin
            // instead. The cast requires fl_content's parent in the layout to be a LinearLayout.
            LinearLayout.LayoutParams contentLayoutParams = (LinearLayout.LayoutParams) flContent.getLayoutParams();
            contentLayoutParams.setMargins(0, SizeUtils.dp2px(27f), 0, 0);
        }

        // Non-cancelable: back and outside touches are ignored, so only the buttons close this
        // dialog.
        final AlertDialog alertDialog = builder.setView(dialogView).setCancelable(false).create();
        // 去除背景和圆角
        alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Shown before the click listeners are set; no click can be handled before this method
        // returns on the UI thread, so nothing is missed.
        alertDialog.show();

        // Cancel always dismisses, after the optional cancel listener has run.
        tvCancel.setOnClickListener(view -> {
            if (cancelOnClickListener != null) {
                cancelOnClickListener.onClick(view);
            }
            alertDialog.dismiss();
        });
        // Confirm dismisses first when asked to and then calls the listener, so the listener runs
        // with this dialog already gone; with the flag false it stays up.
        tvConfirm.setOnClickListener(view -> {
            if (clickConfirmDismissDialog) {
                alertDialog.dismiss();
            }
            if (confirmListener != null) {
                confirmListener.onClick(view);
            }
        });

        // 调整dialog的大小和遮罩
        WindowManager.LayoutParams layoutParams = alertDialog.getWindow().getAttributes();
        // Width is a fixed 290dp whatever the screen size; dimAmount 0.45 darkens the content
        // behind the dialog.
        layoutParams.width = SizeUtils.dp2px(290f);// 固定大小
        layoutParams.dimAmount = 0.45f;
        alertDialog.getWindow().setAttributes(layoutParams);

        return alertDialog;
    }

    /**
     * Void form of a titled two-button dialog that always dismisses on confirm.
     */
    public static void showTitledConfirmDialog(Context context, View contentView, String title, @ColorInt int okTextColor, View.OnClickListener confirmListener) {
        createDialog(context, contentView, true, false, title, "取消", "确定", okTextColor, confirmListener, null, true);
    }

    /**
     * Colour 0 keeps the layout's confirm colour.
     */
    public static void showTitledConfirmDialogDefault(Context context, View contentView, String title, View.OnClickListener confirmListener) {
        showTitledConfirmDialog(context, contentView, title, 0, confirmListener);
    }

    public static void showCustomButtonsDialog(Context context, View contentView, String title, String cancelText, String confirmText,
                                               View.OnClickListener confirmListener) {
        // Titled, two buttons, caller captions, and no colour override.
        createDialog(context, contentView, true, false, title, cancelText, confirmText, 0, confirmListener, null, true);
    }

    /**
     * No title and a single confirm button; cancelText is null because the cancel button is
     * hidden.
     */
    public static AlertDialog showSingleButtonDialog(Context context, View contentView, String confirmText,
                                                     @ColorInt int confirmTextColor, View.OnClickListener confirmListener) {
        return createDialog(context, contentView, false, true, null, null, confirmText, confirmTextColor, confirmListener, null, true);
    }

    public static AlertDialog showTextSingleButtonDialog(Context context, String content, String confirmText,
                                                         @ColorInt int confirmTextColor, View.OnClickListener confirmListener) {
        // Same 16sp black, centred text body with 16dp side margins as showTextConfirmDialog.
        TextView contentView = new TextView(context);
        contentView.setTextSize(16);
        contentView.setText(content);
        contentView.setTextColor(Color.BLACK);
        contentView.setTypeface(ResourcesCompat.getFont(context, R.font.sourcehansanscn_regular));
        contentView.setIncludeFontPadding(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        contentView.setLayoutParams(params);

        return showSingleButtonDialog(context, contentView, confirmText, confirmTextColor, confirmListener);
    }

    //===============================================================--MESSAGE_DIALOG--===============================================================//

    public static void showMessageDialog(Context context, View contentView, String okText, @ColorInt int okTextColor) {
        // Message dialogs pass no confirm listener, so the single button only dismisses.
        createDialog(context, contentView, false, true, null, null, okText, okTextColor, null, null, true);
    }

    public static AlertDialog showTitledMessageDialog(Context context, View contentView, String title, String okText, @ColorInt int okTextColor) {
        // Returned so the caller can also dismiss the message from code.
        return createDialog(context, contentView, true, true, title, null, okText, okTextColor, null, null, true);
    }

    public static AlertDialog showTitledMessageDialogWithListener(Context context, View contentView, String title, String okText, @ColorInt int okTextColor,
                                                                  View.OnClickListener onOkClickListener) {
        // As showTitledMessageDialog, but onOkClickListener runs after the dialog has been
        // dismissed.
        return createDialog(context, contentView, true, true, title, null, okText, okTextColor, onOkClickListener, null, true);
    }

    public static void showLocationRequestDialog(Context context) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_request_location, null, false);
        ImageView gifView = dialogView.findViewById(R.id.iv_icon);
        // Glide decodes the raw GIF resource and plays it in iv_icon; with an Activity context the
        // request follows that Activity's lifecycle.
        Glide.with(context).asGif().load(R.raw.open_location).into(gifView);

        Button confirm = dialogView.findViewById(R.id.btn_confirm);
        ImageView close = dialogView.findViewById(R.id.iv_close);

        // Both the close icon and the confirm button only dismiss; nothing is returned and no one
        // is notified.
        AlertDialog dialog = builder.setView(dialogView).setCancelable(false).create();
        // 去除背景和圆角
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        close.setOnClickListener(view -> {
            dialog.dismiss();
        });
        confirm.setOnClickListener(view -> {
            dialog.dismiss();
        });
        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        // Fixed 300 by 550dp window; dim is left at the theme default, unlike createDialog and
        // showModeSelectDialog.
        layoutParams.height = SizeUtils.dp2px(550f);
        layoutParams.width = SizeUtils.dp2px(300f);
        dialog.getWindow().setAttributes(layoutParams);
    }


    //===============================================================--MODE_SELECT_DIALOG--===============================================================//

    public static void showDeleteModeDialog(Context context, View.OnClickListener bleListener, View.OnClickListener remoteListener) {
        // The delete variant always dismisses before calling the chosen listener.
        showModeSelectDialog(context, true, "请选择删除方式", "蓝牙连接", "无线远程", bleListener, remoteListener);
    }

    /**
     * Shows a title, two option rows and a close icon; dismiss decides whether an option tap
     * closes the dialog before its listener runs.
     */
    @SuppressLint("InflateParams")
    public static AlertDialog showModeSelectDialog(Context context, boolean dismiss, String title, String bleTitle, String remoteTitle,
                                                   View.OnClickListener bleListener, View.OnClickListener remoteListener) {

        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_select_mode, null);
        TextView tvTitle = dialogView.findViewById(R.id.tv_title);
        tvTitle.setText(title);

        TextView tvBleTitle = dialogView.findViewById(R.id.tv_ble_title);
        tvBleTitle.setText(bleTitle);
        TextView tvRemoteTitle = dialogView.findViewById(R.id.tv_remote_title);
        tvRemoteTitle.setText(remoteTitle);

        final AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).create();
        // 去除背景和圆角
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.show();

        WindowManager.LayoutParams layoutParams = dialog.getWindow().getAttributes();
        layoutParams.width = SizeUtils.dp2px(290f);// 固定大小
        layoutParams.dimAmount = 0.45f;
        dialog.getWindow().setAttributes(layoutParams);

        // An option whose listener is null ignores taps entirely, without even dismissing; the
        // dismiss flag is only checked when a listener exists.
        dialogView.findViewById(R.id.ll_ble).setOnClickListener(view -> {
            if (bleListener != null) {
                if (dismiss) {
                    dialog.dismiss();
                }
                bleListener.onClick(view);
            }
        });
        dialogView.findViewById(R.id.ll_remote).setOnClickListener(view -> {
            if (remoteListener != null) {
                if (dismiss) {
                    dialog.dismiss();
                }
                remoteListener.onClick(view);
            }
        });
        // The close icon dismisses whatever dismiss says and calls no listener.
        dialogView.findViewById(R.id.iv_close).setOnClickListener(view -> dialog.dismiss());

        return dialog;
    }

    /**
     * Two-button dialog shown when a temporary password could not be written to the lock: confirm
     * retries over Bluetooth, cancel keeps the password on the server only. Both buttons close it.
     * It is returned unshown, so the caller shows it and sizes its window.
     */
    public static AlertDialog createUpgradeDialog(Context context, View.OnClickListener retryListener, View.OnClickListener saveListener) {
        // Same text body as the other text dialogs, but with the TextView's default typeface and
        // font padding.
        TextView contentView = new TextView(context);
        contentView.setText("密码写入门锁失败，请重试，或仅保存到服务器");
        contentView.setTextColor(Color.BLACK);
        contentView.setTextSize(16);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        params.setMargins(SizeUtils.dp2px(16), 0, SizeUtils.dp2px(16), 0);
        contentView.setLayoutParams(params);

        // Reuses the shared confirm layout but wires it by hand instead of through createDialog,
        // so no width, dim or top margin is applied and the divider keeps its layout visibility.
        View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_with_title, null);
        FrameLayout flContent = dialogView.findViewById(R.id.fl_content);
        flContent.addView(contentView);
        dialogView.findViewById(R.id.tv_title).setVisibility(View.GONE);
        TextView tvCancel = dialogView.findViewById(R.id.tv_cancel);
        tvCancel.setText("仅保存");
        TextView tvConfirm = dialogView.findViewById(R.id.tv_confirm);
        tvConfirm.setText("重试");

        AlertDialog dialog = new AlertDialog.Builder(context).setView(dialogView).setCancelable(false).create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Both buttons dismiss first and then call their listener; a null listener just closes the
        // dialog.
        tvCancel.setOnClickListener(view -> {
            dialog.dismiss();
            if (saveListener != null) {
                saveListener.onClick(view);
            }
        });
        tvConfirm.setOnClickListener(view -> {
            dialog.dismiss();
            if (retryListener != null) {
                retryListener.onClick(view);
            }
        });
        return dialog;
    }

}
