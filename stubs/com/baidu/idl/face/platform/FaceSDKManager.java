/* Stand-in for the Baidu face liveness SDK (com.baidu.idl.face.platform), not served by any registry: only the members this app calls. */
package com.baidu.idl.face.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.baidu.idl.face.platform.listener.IInitCallback;

import java.util.UUID;

/**
 * Entry of the face SDK. There is no license server: any non-empty license id and file name are
 * accepted, and the answer comes on the main looper.
 */
public class FaceSDKManager {

    private static final FaceSDKManager INSTANCE = new FaceSDKManager();

    private FaceConfig faceConfig = new FaceConfig();

    public static FaceSDKManager getInstance() {
        return INSTANCE;
    }

    public FaceConfig getFaceConfig() {
        return faceConfig;
    }

    public void setFaceConfig(FaceConfig faceConfig) {
        this.faceConfig = faceConfig;
    }

    public void initialize(Context context, String licenseID, String licenseFileName, IInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(licenseID) || TextUtils.isEmpty(licenseFileName)) {
                callback.initFailure(-1, "license id or license file missing");
            } else {
                callback.initSuccess();
            }
        });
    }

    /** The device id the face service knows this phone by, stable for one install. */
    public String getZid(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return UUID.nameUUIDFromBytes((context.getPackageName() + androidId).getBytes()).toString().replace("-", "");
    }

    /** Nothing to free: the stand-in holds no camera or model. */
    public void release() {
    }
}
