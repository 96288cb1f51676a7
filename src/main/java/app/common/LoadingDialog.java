/*
 * Loading indicator dialog: the constructors set a transparent window background, the content
 * layout and cancelability, and show() clears the background dim each time it appears.
 */
package app.common;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

import com.belronex.lock.R;

import com.orhanobut.logger.Logger;

/**
 * Loading Dialog
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(@NonNull Context context, boolean cancelable) {
        super(context, R.style.ThemeOverlay_AppCompat_Dialog);
        try {
            getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        } catch (NullPointerException e) {
            Logger.d(e.getMessage());
        }
        setContentView(R.layout.loading_dialog);
        setCancelable(cancelable);
    }

    @Override
    public void show() {
        super.show();
        // Dim is cleared after super.show(), on the showing window, so the screen behind stays
        // undarkened.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        if (params != null) {
            params.dimAmount = 0.0f;
            getWindow().setAttributes(params);
        }
    }

    public LoadingDialog(@NonNull Context context, String content, boolean cancelable) {
        this(context, cancelable);
        // Relies on the delegated constructor having set loading_dialog as content; tv_content
        // must exist there or setText throws.
        TextView tvContent = findViewById(R.id.tv_content);
        tvContent.setText(content);
    }

    public LoadingDialog(@NonNull Context context, @LayoutRes int layout, boolean cancelable) {
        this(context, cancelable);
        // Replaces the default loading layout; the transparent background and cancelability stay.
        setContentView(layout);
    }
}
