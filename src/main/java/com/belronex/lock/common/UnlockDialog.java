/*
 * A modal dialog that cannot be cancelled and shows a rotating icon while it is open. The
 * constructor loads the rotation animation and attaches it to the icon. show starts the animation
 * and dims the window behind the dialog. dismiss cancels the animation, but only once it has
 * started.
 */
package com.belronex.lock.common;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.belronex.lock.R;

import com.orhanobut.logger.Logger;

public class UnlockDialog extends Dialog {
    public final Animation rotateAnimation;
    public ImageView rotateIcon;

    public UnlockDialog(@NonNull Context context) {
        super(context, R.style.ThemeOverlay_AppCompat_Dialog);
        try {
            // A transparent window background leaves only the layout visible; if there is no
            // window, the exception is logged instead of thrown.
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (NullPointerException e) {
            Logger.d(e.getMessage());
        }
        setContentView(R.layout.unlock_dialog);

        rotateIcon = findViewById(R.id.iv_icon_rotate);
        rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.rotate_anim);
        // A linear interpolator keeps the rotation speed constant, with no easing at the start or
        // end.
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateIcon.setAnimation(rotateAnimation);

        // The back key and touches outside the dialog cannot close it, so it stays up until
        // dismiss is called.
        setCancelable(false);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (rotateAnimation != null && rotateAnimation.hasStarted()) {
            rotateAnimation.cancel();
        }
    }

    @Override
    public void show() {
        super.show();        if (rotateAnimation != null) {
            rotateAnimation.start();
        }


        // The attributes are set after super.show; a dim amount of 0.5 darkens the content behind
        // the dialog halfway.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.dimAmount = .5f;
            getWindow().setAttributes(params);
        }
    }
}
