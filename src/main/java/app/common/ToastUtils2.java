/*
 * Both methods hand their work to ThreadUtils.runOnUiThread, so the Toast is built and shown on
 * the main thread whatever thread calls them. The application context from Utils.getApp() replaces
 * an activity. show uses the platform's stock text toast, while showWithIcon builds its own view
 * in code and sets it on a bare Toast.
 */
package app.common;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ThreadUtils;
import com.blankj.utilcode.util.Utils;

/**
 * 全局 Toast: plain text, or an icon above the text. Callable from any thread, without a Context.
 */
public class ToastUtils2 {

    public static void show(String text) {
        ThreadUtils.runOnUiThread(() -> Toast.makeText(Utils.getApp(), text, Toast.LENGTH_SHORT).show());
    }

    /**
     * @param iconRes drawable shown above the text
     */
    public static void showWithIcon(int iconRes, String text) {
        // The whole view is built inside the UI-thread task, because views must be created on the
        // main thread.
        ThreadUtils.runOnUiThread(() -> {
            Context context = Utils.getApp();
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER);
            // dp2px turns density-independent units into pixels for this screen, giving 16 dp of
            // padding on every side.
            int padding = SizeUtils.dp2px(16);
            layout.setPadding(padding, padding, padding, padding);
            GradientDrawable background = new GradientDrawable();
            // ARGB colour: black with alpha 0xCC (204 of 255), a dark, slightly see-through box
            // with 8 dp rounded corners.
            background.setColor(0xCC000000);
            background.setCornerRadius(SizeUtils.dp2px(8));
            layout.setBackground(background);

            ImageView icon = new ImageView(context);
            icon.setImageResource(iconRes);
            int size = SizeUtils.dp2px(40);
            // The icon is a fixed 40 dp square, whatever the size of the drawable.
            layout.addView(icon, new LinearLayout.LayoutParams(size, size));

            TextView message = new TextView(context);
            message.setText(text);
            message.setTextColor(Color.WHITE);
            message.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Leaves an 8 dp gap between the icon and the text below it.
            params.topMargin = SizeUtils.dp2px(8);
            layout.addView(message, params);

            Toast toast = new Toast(context);
            toast.setView(layout);
            toast.setDuration(Toast.LENGTH_SHORT);
            // Centred on the screen with no x or y offset.
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        });
    }
}
