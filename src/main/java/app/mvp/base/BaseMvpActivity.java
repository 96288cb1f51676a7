/*
 * Base screen for the app's MVP activities. onCreate inflates the layout from getLayoutId, binds
 * views with ButterKnife and then hands off to initData. onDestroy unbinds the views, drops the
 * presenter and clears every pending handler task. Between these, it provides the shared UI flows:
 * a loading dialog that closes itself after 20 s, error dialogs driven by handleEvent codes,
 * permission requests that lead to the photo picker, camera or face authentication, and an
 * EventBus handler that opens PushMessageActivity. The loadingDialog, dialog and handler fields
 * are shared by these flows, so showing an error dialog first closes the loading one.
 */
package app.mvp.base;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import app.bootstrap.GlideImageLoader;
import app.common.DialogUtils;
import app.common.EventMessage;
import app.common.LoadingDialog;
import app.common.ToastUtils2;
import com.orhanobut.logger.Logger;

import com.belronex.lock.R;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.PushMessageActivity;
import com.belronex.lock.model.entity.PushMessage;
import com.baidu.idl.face.platform.FaceConfig;
import com.baidu.idl.face.platform.FaceSDKManager;
import com.baidu.idl.face.platform.listener.IInitCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;

import me.jessyan.art.base.delegate.IActivity;
import me.jessyan.art.integration.AppManager;
import me.jessyan.art.integration.cache.Cache;
import me.jessyan.art.integration.cache.CacheType;
import me.jessyan.art.mvp.IPresenter;
import me.jessyan.art.utils.ArtUtils;
import me.jessyan.art.utils.PermissionUtil;
import me.jessyan.art.utils.ThirdViewUtil;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import me.jessyan.art.mvp.Message;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Activity 基类
 */
public abstract class BaseMvpActivity<P extends IPresenter> extends AppCompatActivity implements IActivity<P> {
    /**
     * Activity-scoped cache, built on first use by provideCache and not in onCreate.
     */
    public Cache<String, Object> cache;
    public Unbinder unbinder;
    public P presenter;
    /**
     * Built in onCreate on the main thread, so the loading timeout and the delayed push launch it
     * runs also execute on the main thread.
     */
    public WeakActivityHandler handler;
    public LoadingDialog loadingDialog;
    /**
     * Holds the last error dialog shown, which showErrorDialog checks so that a second error is
     * dropped while one is still on screen.
     */
    public AlertDialog dialog;
    /**
     * Kept as one Runnable instance because removeCallbacks matches by identity; a new method
     * reference on each call would never match, and earlier timeouts would stay queued.
     */
    private final Runnable loadingTimeout = this::dismissLoadingDialog;
    /**
     * Static, so it is shared by every instance; it remembers the last push event object handled,
     * so the same posted event opens only one screen.
     */
    private static EventMessage lastPushEvent;

    @Override public void onCreate(Bundle savedInstanceState) {
        // On API 26 the platform rejects a fixed orientation for translucent or floating
        // activities, so the orientation is cleared through reflection before super.onCreate runs
        // its checks.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            boolean result = unlockScreenOrientation(this);
            Logger.i("onCreate fixOrientation when Oreo, result = " + result);
        }

        super.onCreate(savedInstanceState);

        // Created before initData() runs, because showLoadingDialog and onDestroy use it without a null
        // check.
        handler = new WeakActivityHandler(this);

        // Light mode gives dark status bar icons, meant for the light backgrounds of these
        // screens.
        BarUtils.setStatusBarLightMode(this, true);

        try {
            // A layout id of 0 means the subclass sets up its own content; in that case no view is
            // set and unbinder stays null.
            int layoutResID = getLayoutId(savedInstanceState);
            if (layoutResID != 0) {
                setContentView(layoutResID);
                unbinder = ButterKnife.bind(this);
            }
        } catch (Exception e) {
            // Inflation errors are rethrown so a broken layout fails loudly; other exceptions are
            // only printed, and initData still runs.
            if (e instanceof InflateException) throw e;
            e.printStackTrace();
        }

        // Runs after setContentView and binding, so subclasses can use bound views here.
        initData(savedInstanceState);
    }

    @Override public void onResume() {
        super.onResume();
    }

    @Override public void onPause() {
        super.onPause();
    }

    @Override public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The presenter is only created when none exists, so one set earlier through setPresenter
        // or initData is kept.
        if (presenter == null) {
            presenter = createPresenter();
        }
    }

    @Override public boolean useEventBus() {
        return true;
    }

    @Override public void setPresenter(@Nullable P presenter) {
        this.presenter = presenter;
    }

    @Override public boolean useFragment() {
        return true;
    }

    @Override public void setRequestedOrientation(int requestedOrientation) {
        // Mirrors the onCreate workaround: on API 26 a translucent or floating screen ignores
        // orientation requests instead of passing them to the platform.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O && isTranslucentOrFloating(this)) {
            Logger.i("avoid calling setRequestedOrientation when Oreo.");
        } else {
            super.setRequestedOrientation(requestedOrientation);
        }
    }

    @Override public Resources getResources() {
        // Each call resets the configuration to defaults (for example fontScale back to 1), so
        // text sizes ignore the system font size setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    public void handleEvent(@NonNull Message msg) {
        // -27 shows loading. -19, -9 and -23 show fixed error texts and finish the activity on OK.
        // -1 takes its text from msg.obj.
        switch (msg.what) {
            case -27:
                showLoadingDialog();
                break;
            case -19:
                showErrorDialog("设备连接失败", this::closeOnConnectFailed);
                break;
            case -9:
                showErrorDialog("设备断开连接", this::closeOnDisconnected);
                break;
            case -23:
                showErrorDialog("数据写入失败", this::closeOnWriteFailed);
                break;
            case -1:
                // msg.obj must be a String or null. Null or empty text shows nothing.
                String error = (String) msg.obj;
                if (!TextUtils.isEmpty(error)) {
                    showErrorDialog(error, this::closeOnError);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Each close handler ignores the clicked view and finishes the screen after the user presses
     * the dialog button.
     */
    private void closeOnError(View v) {
        finish();
    }

    private void closeOnWriteFailed(View v) {
        finish();
    }

    private void closeOnDisconnected(View v) {
        finish();
    }

    private void closeOnConnectFailed(View v) {
        finish();
    }

    public void showLoadingDialog() {
        // 关闭已显示的loadingDialog
        dismissLoadingDialog();

        // Created once and reused across calls. Each call below replaces any pending 20 s timeout
        // with a new one.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this, false);
        }

        loadingDialog.show();

        // 20s之后强制关闭loadingDialog
        handler.removeCallbacks(loadingTimeout);
        // 20 * 1000L gives 20000 ms as a long; if no other call dismisses the dialog first,
        // loadingTimeout does it then.
        handler.postDelayed(loadingTimeout, 20 * 1000L);
    }

    /**
     * Builds a centred 15sp text view for the message and shows it in a one-button dialog whose
     * button opens this app's system settings page.
     */
    public void showPermissionTip(String txt) {
        TextView tipTv = new TextView(this);
        tipTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tipTv.setText(txt);
        tipTv.setTextColor(Color.parseColor("#474747"));
        Typeface typeFace = ResourcesCompat.getFont(this, R.font.sourcehansanscn_regular);
        tipTv.setTypeface(typeFace);
        tipTv.setIncludeFontPadding(false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER;
        tipTv.setLayoutParams(params);

        int primaryColor = getResources().getColor(R.color.colorAccent);
        DialogUtils.showSingleButtonDialog(this, tipTv, "前往设置", primaryColor, this::openAppSettings);
    }

    private void openAppSettings(View v) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A package URI of the form package:<name> makes the settings screen show this app's
        // details.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * A denial with never-ask-again shows the settings tip, a plain denial only shows a toast, and
     * approval opens the album picker with mode as its count.
     */
    public void checkStoragePermissionThen(int mode, SelectCallback listener) {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                showPermissionTip("请给予存储权限");
            }

            @Override public void onRequestPermissionFailure(List<String> permissions) {
                ToastUtils2.show("请给予存储权限");
            }

            @Override public void onRequestPermissionSuccess() {
                openPhotoProviderWithMode(BaseMvpActivity.this, mode, listener);
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public void checkCameraPermissionThen(Intent intent, Context context, int requestCode) {
        // When PermissionUtils.isGranted(CAMERA) is true, the permission flow is skipped.
        if (PermissionUtils.isGranted(Manifest.permission.CAMERA)) {
            launchFaceAuth(intent, context, requestCode);
        } else {
            PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
                @Override public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                    showPermissionTip("请给予相机权限");
                }

                @Override public void onRequestPermissionFailure(List<String> permissions) {
                    ToastUtils2.show("请给予相机权限");
                }

                @Override public void onRequestPermissionSuccess() {
                    startFaceAuth(BaseMvpActivity.this, intent, context, requestCode);
                }
            }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.CAMERA);
        }
    }

    /**
     * Static bridge used by the permission callback; it behaves the same as calling launchFaceAuth
     * on the given activity.
     */
    public static void startFaceAuth(BaseMvpActivity mvpActivity, Intent intent, Context context,
            int requestCode) {
        mvpActivity.launchFaceAuth(intent, context, requestCode);
    }

    /**
     * Applies the brightness limits, random liveness actions, no sound and security type to the
     * face SDK config, then initialises the SDK; the auth screen starts only from initSuccess.
     */
    public final void launchFaceAuth(Intent intent, Context context, int requestCode) {
        FaceConfig faceConfig = FaceSDKManager.getInstance().getFaceConfig();
        faceConfig.setBrightnessValue(40f);
        faceConfig.setBrightnessMaxValue(220f);
        faceConfig.setLivenessRandom(true);
        faceConfig.setSound(false);
        faceConfig.setSecType(1);
        FaceSDKManager.getInstance().setFaceConfig(faceConfig);
        FaceSDKManager.getInstance()
                .initialize(this, "YOUR_FACE_LICENSE_ID", "idl-license.face-android",
                        new IInitCallback() {
                            @Override public void initFailure(int code, String msg) {
                                ToastUtils2.show("人脸识别组件启动失败,请重试");
                            }

                            @Override public void initSuccess() {
                                // Any component the caller set on the intent is replaced, and
                                // context supplies the package for FaceAuthActivity.
                                intent.setComponent(new ComponentName(context, FaceAuthActivity.class));
                                // The outcome comes back through this activity's onActivityResult
                                // under requestCode.
                                startActivityForResult(intent, requestCode);
                            }
                        });
    }

    /**
     * Shows a full-width dialog at the bottom of the screen with take-picture, choose-picture and
     * cancel actions.
     */
    public void showTakePicDialog(SelectCallback listener) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_take_pic, null);

        AlertDialog imeiSettingDialog =
                new AlertDialog.Builder(this).setView(contentView).create();
        imeiSettingDialog.getWindow().setWindowAnimations(R.style.RemoteUnlockAnimation);
        imeiSettingDialog.show();

        // Set after show() so that the window already exists; the transparent background lets the
        // layout's own shape show through.
        imeiSettingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Gravity and width are changed after show() as well, so they override the default
        // centred, inset dialog window.
        WindowManager.LayoutParams params = imeiSettingDialog.getWindow().getAttributes();
        if (params != null) {
            params.gravity = Gravity.BOTTOM;
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            imeiSettingDialog.getWindow().setAttributes(params);
        }

        contentView.findViewById(R.id.tv_take_pic)
                .setOnClickListener(v -> onTakePicClicked(imeiSettingDialog, listener, v));
        contentView.findViewById(R.id.tv_select_pic)
                .setOnClickListener(v -> onSelectPicClicked(imeiSettingDialog, listener, v));
        contentView.findViewById(R.id.tv_cancel).setOnClickListener(v -> imeiSettingDialog.dismiss());
    }

    /**
     * The dialog closes before permissions are requested; the camera opens only if camera and
     * storage are both granted.
     */
    private void onTakePicClicked(AlertDialog dialog, SelectCallback listener, View v) {
        dialog.dismiss();
        checkCameraStoragePermission(listener);
    }

    private void onSelectPicClicked(AlertDialog dialog, SelectCallback listener, View v) {
        dialog.dismiss();
        // A mode of 1 passes 1 to setCount, so the album allows a single picture.
        checkStoragePermissionThen(1, listener);
    }

    /**
     * Asks for camera and both storage permissions in one request; success opens the camera
     * through openPhotoProvider.
     */
    public void checkCameraStoragePermission(SelectCallback listener) {
        PermissionUtil.requestPermission(new PermissionUtil.RequestPermission() {
            @Override public void onRequestPermissionFailureWithAskNeverAgain(List<String> permissions) {
                showPermissionTip("相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限");
            }

            @Override public void onRequestPermissionFailure(List<String> permissions) {
                ToastUtils2.show("相机权限与设备存储权限。为了拍摄及保存图片，App需要获取相机与存储权限");
            }

            @Override public void onRequestPermissionSuccess() {
                openGalleryPicker(BaseMvpActivity.this, listener);
            }
        }, new RxPermissions(this), ArtUtils.obtainAppComponentFromContext(this).rxErrorHandler(), Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Static bridges called from the anonymous permission callbacks; each forwards to the matching
     * instance method.
     */
    public static void openGalleryPicker(BaseMvpActivity activity, SelectCallback listener) {
        activity.openPhotoProvider(listener);
    }

    public static void openPhotoProviderWithMode(BaseMvpActivity activity, int mode, SelectCallback listener) {
        activity.openPhotoProviderWithCode(mode, listener);
    }

    public final void openPhotoProvider(SelectCallback listener) {
        // Opens the camera flow; the result goes to listener, and the captured file is shared
        // through the named file provider authority.
        EasyPhotos.createCamera(this, false)
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .start(listener);
    }

    /**
     * Opens the album with the puzzle and clean menus turned off; code becomes the selection
     * count, and images load through the Glide loader.
     */
    public final void openPhotoProviderWithCode(int code, SelectCallback listener) {
        GlideImageLoader glideLoader = GlideImageLoader.getInstance();
        EasyPhotos.createAlbum(this, false, false, glideLoader)
                .setFileProviderAuthority("com.belronex.lock.app.PhotoFileProvider")
                .setCount(code)
                .setPuzzleMenu(false)
                .setCleanMenu(false)
                .start(listener);
    }

    public void setLoadingDialog(LoadingDialog dialog) {
        loadingDialog = dialog;
    }

    /**
     * Safe to call at any time: it does nothing when the dialog was never created or is already
     * hidden.
     */
    public void dismissLoadingDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showErrorDialog(String errorMsg, View.OnClickListener okListener) {
        // 关闭loadingDialog
        dismissLoadingDialog();

        // While an error dialog is showing, later errors are dropped, so their okListener never
        // runs.
        if (dialog != null && dialog.isShowing()) {
            return;
        }

        dialog = DialogUtils.showTextSingleButtonDialog(this, errorMsg, "好的", getResources().getColor(R.color.colorAccent, null),
                okListener);
    }

    /**
     * Synchronized lazy creation, so concurrent first calls still build a single cache instance.
     */
    @Override @NonNull public synchronized Cache<String, Object> provideCache() {
        if (cache == null) {
            cache = ArtUtils.obtainAppComponentFromContext(this).cacheFactory().build(CacheType.ACTIVITY_CACHE);
        }
        return cache;
    }

    @Override public View onCreateView(String name, Context context, AttributeSet attrs) {
        // ThirdViewUtil.convertAutoView gets the first chance to create each view. Default inflation runs only when it
        // returns null.
        View view = ThirdViewUtil.convertAutoView(name, context, attrs);
        return view == null ? super.onCreateView(name, context, attrs) : view;
    }

    /**
     * super.onDestroy runs first; the cleanup below then releases the bindings and the presenter
     * and stops pending work.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        // Unbinder.EMPTY is skipped because nothing was bound to it.
        if (unbinder != null && unbinder != Unbinder.EMPTY) {
            //解除注冊，避免內存泄露
            unbinder.unbind();
        }
        this.presenter = null;
        this.unbinder = null;
        dismissLoadingDialog();
        // avoid handler leak
        handler.removeCallbacksAndMessages(null);
    }

    /** 启动{@link PushMessageActivity}界面 */
    private void showPushMessage(EventMessage eventMessage) {
        // Event 16 must carry a PushMessage, otherwise this cast throws.
        PushMessage message = (PushMessage) eventMessage.getData();
        Intent intent = new Intent(this, PushMessageActivity.class);
        intent.putExtra("push_message", message);
        startActivity(intent);
        // 自定义过渡动画效果
        overridePendingTransition(R.anim.push_activity_entrance, R.anim.push_activity_exit);
    }

    /** 监听来自EventBus的消息 */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(EventMessage eventMessage) {
        // Only event code 16 is handled; every other code is ignored.
        switch (eventMessage.getWhat()) {
            case 16:
                // Every live screen gets the event and one shows it: the open screen, or, when that is a
                // PushMessageActivity or not one of these screens, the first other one.
                Activity current = AppManager.getAppManager().getCurrentActivity();
                // If the activity from AppManager.getCurrentActivity() is already a PushMessageActivity, it is
                // finished, and the new one starts 100 ms later rather than at once.
                boolean isCurrentShown = current instanceof PushMessageActivity;
                // Example: with screen A open, only A shows the push. With a PushMessageActivity
                // open, A and B both pass this check, and whichever receives the event first shows
                // it.
                boolean showsHere = isCurrentShown || !(current instanceof BaseMvpActivity) ? current != this : current == this;
                // Matching is by object identity, so a later event with equal data is still shown.
                if (!showsHere || eventMessage == lastPushEvent) {
                    break;
                }
                lastPushEvent = eventMessage;
                if (isCurrentShown) {
                    // Closes the push screen already on display so that the new one replaces it.
                    AppManager.getAppManager().getCurrentActivity().finish();
                }
                handler.postDelayed(() -> showPushMessage(eventMessage), 100L);
                break;
            default:
                break;
        }
    }

    /**
     * Holds the activity only through a weak reference and overrides no handleMessage, so it runs
     * only the Runnables posted to it.
     */
    public static class WeakActivityHandler extends Handler {
        public WeakReference<BaseMvpActivity> activityRef;

        public WeakActivityHandler(BaseMvpActivity activity) {
            activityRef = new WeakReference<>(activity);
        }
    }

    /**
     * Sets the activity's private mActivityInfo.screenOrientation to unspecified and returns true.
     * Any reflection failure is printed, and false is returned.
     */
    public static boolean unlockScreenOrientation(Activity activity) {
        boolean result = false;
        try {
            Field field = Activity.class.getDeclaredField("mActivityInfo");
            // 访问私有字段需要为true
            field.setAccessible(true);
            ActivityInfo info = (ActivityInfo) field.get(activity);
            info.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
            field.setAccessible(false);
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /** 判断是否是透明或者浮动(Dialog或者弹窗样式)的Activity */
    public static boolean isTranslucentOrFloating(Activity activity) {
        // Reads the internal Window styleable attributes and passes them to the hidden
        // ActivityInfo.isTranslucentOrFloating. Any reflection failure returns false, so the Oreo
        // workarounds are then skipped.
        boolean result = false;
        try {
            Field field =
                    Class.forName("com.android.internal.R$styleable").getField("Window");
            TypedArray a = activity.obtainStyledAttributes(
                    (int[]) field.get(null)); // com.android.internal.R.styleable.Window

            Method method =
                    ActivityInfo.class.getMethod("isTranslucentOrFloating", TypedArray.class);
            method.setAccessible(true);
            result = (boolean) method.invoke(null, a);
            a.recycle();
            method.setAccessible(false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
