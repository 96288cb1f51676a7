/*
 * Builds a confirm dialog from the dialog_confirm_with_title layout. The Builder inflates that
 * layout in its constructor, and setContentView puts the caller's view straight into fl_content.
 * The other setters only store values until build runs. build creates an AlertDialog around the
 * root view, applies the stored flags to the title, divider, cancel, confirm and close views, and
 * wires click handlers that dismiss the dialog before calling the listener. Each Builder inflates
 * one root view, and build hands that same view to every dialog it creates.
 */
package com.belronex.lock.widgets;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;

import com.belronex.lock.R;

public class CustomDialog {
    public static class Builder {

        private Context mContext;
        private String mTitle;
        private String mConfirmText;
        private String mCancelText;
        private int mConfirmTextColor;
        private int mCancelTextColor;
        private View.OnClickListener mConfirmListener;
        private View.OnClickListener mCancelListener;
        /**
         * False by default, so the cancel button and its divider stay hidden unless
         * setShowCancel(true) is called.
         */
        private boolean mShowCancel;
        /**
         * False by default, so AlertDialog blocks both the back key and outside touches unless
         * this is enabled.
         */
        private boolean mCancelable;
        private boolean mShowTitle;
        private AlertDialog mDialog;
        private FrameLayout mContentView;
        /**
         * Controls the iv_close icon in the top corner, not the cancel text button.
         */
        private boolean mShowCancelButton;

        private View mRootView;

        public Builder(Context context) {
            mContext = context;
            // Inflated with a null parent, so the root's layout_ attributes from XML are not
            // applied here; the dialog window sizes it instead.
            mRootView = LayoutInflater.from(context).inflate(R.layout.dialog_confirm_with_title, null);
            mContentView = mRootView.findViewById(R.id.fl_content);
        }

        /**
         * 设置标题
         *
         * @param title （非必须）
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        /**
         * 设置内容（必须）
         */
        public Builder setContentView(View content) {
            // Content fills the width minus 30dp on each side. It is added at once, so calling
            // this twice stacks both views in fl_content.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(SizeUtils.dp2px(30), 0, SizeUtils.dp2px(30), 0);
            content.setLayoutParams(params);
            mContentView.addView(content);
            return this;
        }

        /**
         * 设置确认按钮文字
         */
        public Builder setConfirmText(String text) {
            mConfirmText = text;
            return this;
        }

        /**
         * 设置取消按钮文字
         */
        public Builder setCancelText(String text) {
            mCancelText = text;
            return this;
        }

        /**
         * 设置确认按钮颜色
         */
        public Builder setConfirmTextColor(int color) {
            // Zero means "not set": build only applies a colour when it is non-zero, so a colour
            // value of 0 is never applied.
            mConfirmTextColor = color;
            return this;
        }

        /**
         * 设置取消按钮颜色
         */
        public Builder setCancelTextColor(int color) {
            return this;
        }

        /**
         * 是否显示取消按钮
         */
        public Builder setShowCancel(boolean showCancel) {
            mShowCancel = showCancel;
            return this;
        }

        /**
         * 是否显示标题栏
         */
        public Builder showTitle(boolean showTitle) {
            mShowTitle = showTitle;
            return this;
        }

        /**
         * 设置是否可以点击外部关闭
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 是否显示右上角关闭按钮
         */
        public Builder setShowCloseButton(boolean show) {
            mShowCancelButton = show;
            return this;
        }

        /**
         * 确认事件
         */
        public Builder setConfirmListener(View.OnClickListener listener) {
            mConfirmListener = listener;
            return this;
        }

        /**
         * 取消事件
         */
        public Builder setCancelListener(View.OnClickListener listener) {
            mCancelListener = listener;
            return this;
        }

        /**
         * 创建对话框
         */
        public AlertDialog build() {
            // The dialog is created here so that mDialog exists before the click handlers below
            // capture it.
            mDialog = new AlertDialog.Builder(mContext)
                    .setView(mRootView)
                    .setCancelable(mCancelable)
                    .create();
            // A transparent window background lets the layout's own background show instead of the
            // default dialog frame.
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            TextView tvTitle = mRootView.findViewById(R.id.tv_title);
            tvTitle.setVisibility(mShowTitle ? View.VISIBLE : View.GONE);
            // The title text is set even when hidden, so a later visibility change would show the
            // right text.
            tvTitle.setText(mTitle);


            // The divider follows the cancel flag, so it only shows when both buttons do.
            mRootView.findViewById(R.id.divider).setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
            TextView cancel = mRootView.findViewById(R.id.tv_cancel);
            cancel.setVisibility(mShowCancel ? View.VISIBLE : View.GONE);
            cancel.setText(mCancelText);

            TextView confirm = mRootView.findViewById(R.id.tv_confirm);
            // A null text keeps whatever text the layout defines for the confirm button.
            if (mConfirmText != null) {
                confirm.setText(mConfirmText);
            }
            if (mConfirmTextColor != 0) {
                confirm.setTextColor(mConfirmTextColor);
            }
            if (mCancelTextColor != 0) {
                cancel.setTextColor(mCancelTextColor);
            }
            // The dialog is dismissed first, then the listener gets the clicked TextView; with no
            // listener a tap just closes the dialog.
            confirm.setOnClickListener((v) -> {
                mDialog.dismiss();
                if (mConfirmListener != null) {
                    mConfirmListener.onClick(v);
                }
            });
            cancel.setOnClickListener((v) -> {
                mDialog.dismiss();
                if (mCancelListener != null) {
                    mCancelListener.onClick(v);
                }
            });

            ImageView closeView = mRootView.findViewById(R.id.iv_close);
            closeView.setVisibility(mShowCancelButton ? View.VISIBLE : View.GONE);
            // The close icon only dismisses the dialog; it calls neither listener.
            closeView.setOnClickListener((v) -> {
                mDialog.dismiss();
            });

            // With both the title and the close icon hidden, the content gets a 27dp top margin.
            // The cast requires fl_content's parent to be a LinearLayout. The params are changed
            // in place before the dialog is shown, and the left, right and bottom margins are set
            // to 0.
            if(tvTitle.getVisibility() == View.GONE&&closeView.getVisibility() == View.GONE){
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mRootView.<FrameLayout>findViewById(R.id.fl_content).getLayoutParams();
                params.setMargins(0, SizeUtils.dp2px(27), 0, 0);
            }

            return mDialog;
        }
    }
}
