/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;

/**
 * Liveness screen. No camera is used: one second after each onResume the "camera" sees a face,
 * a solid skin-coloured picture whose brightness is the middle of the configured range, and the
 * session completes with {@link FaceStatusNewEnum#OK}. Map keys read "bestImage_index_score".
 */
public class FaceLivenessActivity extends Activity {

    /** Overlay shown by subclasses while a dialog covers the preview. */
    protected View mViewBg;
    /** True once a session completed with OK. */
    protected boolean mIsCompletion;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable detect = this::detect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        mViewBg = new View(this);
        mViewBg.setBackgroundColor(0x99000000);
        mViewBg.setVisibility(View.GONE);
        root.addView(mViewBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    @Override
    protected void onResume() {
        super.onResume();
        handler.removeCallbacks(detect);
        handler.postDelayed(detect, 1000);
    }

    @Override
    protected void onPause() {
        handler.removeCallbacks(detect);
        super.onPause();
    }

    private void detect() {
        FaceConfig config = FaceSDKManager.getInstance().getFaceConfig();
        int level = (int) ((config.getBrightnessValue() + config.getBrightnessMaxValue()) / 2);
        Bitmap face = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
        face.eraseColor(Color.rgb(Math.min(255, level + 60), level, Math.max(0, level - 30)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 80, out);
        ImageInfo image = new ImageInfo(Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP));
        String key = "bestImage_0_" + (1f - Math.abs(level - 128) / 255f);
        HashMap<String, ImageInfo> crop = new HashMap<>();
        crop.put(key, image);
        HashMap<String, ImageInfo> src = new HashMap<>(crop);
        onLivenessCompletion(FaceStatusNewEnum.OK, "活体检测成功", crop, src, 1);
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message, HashMap<String, ImageInfo> base64ImageCropMap,
                                     HashMap<String, ImageInfo> base64ImageSrcMap, int currentLivenessCount) {
        if (status == FaceStatusNewEnum.OK) {
            mIsCompletion = true;
        }
    }
}
