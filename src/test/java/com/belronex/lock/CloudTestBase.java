package com.belronex.lock;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.common.PacketCodec;

import com.belronex.lock.model.MainRepository;
import com.belronex.lock.model.entity.request.AddMerchantBody;
import com.belronex.lock.model.entity.request.ModifyMerchantDeviceBody;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import androidx.core.content.FileProvider;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;

import lockcloud.LockCloudServer;
import me.jessyan.art.utils.ArtUtils;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests that run the app against the lock cloud stand-in: the server starts before the app is
 * created (so the app's base URL points at it), and signIn goes through the app's own repository, whose
 * HTTP handler stores the token where the screens read it. Also the screen helpers the tests share.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class CloudTestBase {

    protected static LockCloudServer server;

    /** The screens start() opened in this test. */
    protected static final List<ActivityController<?>> OPENED = new ArrayList<>();

    @BeforeClass
    public static void startServer() throws Exception {
        server = new LockCloudServer();
        server.start();
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.shutdown();
    }

    /**
     * Static state one test leaves to the next: ButterKnife lets a click through only after the looper re-enables
     * clicks (a test may end before that), and FileProvider keeps the folders of the first test that used it.
     */
    @Before
    public void resetStaticState() throws Exception {
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        Field paths = FileProvider.class.getDeclaredField("sCache");
        paths.setAccessible(true);
        ((Map<?, ?>) paths.get(null)).clear();
    }

    protected static MainRepository repository() {
        return ArtUtils.obtainAppComponentFromContext(RuntimeEnvironment.getApplication())
                .repositoryManager().createRepository(MainRepository.class);
    }

    /** Signs the phone in with its SMS code; returns the token the app now holds. */
    protected static String signIn(String mobile) {
        Map<String, String> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", server.smsCode(mobile));
        return repository().requestLogIn(params).blockingFirst().getData().getToken();
    }

    /** A lock of the account as the cloud keeps it: the lock stand-in (mac, device_model type 1) with the given fields. */
    protected static long addLock(String mobile, String json) {
        JsonObject lock = JsonParser.parseString(json).getAsJsonObject();
        if (!lock.has("mac")) {
            lock.addProperty("mac", SimulatedLock.LOCK_MAC);
        }
        if (!lock.has("device_model")) {
            lock.add("device_model", JsonParser.parseString("{type:1}"));
        }
        return server.addLock(mobile, lock);
    }

    /** Creates a merchant with locks through the app's repository, as the add-merchant screens do; returns its id. */
    protected static long createMerchant(String mobile, String name, long... locks) {
        AddMerchantBody merchant = new AddMerchantBody();
        merchant.setName(name);
        merchant.setToken(server.tokenOf(mobile));
        long id = repository().addMerchant(merchant).blockingFirst().getData().getId();
        StringBuilder ids = new StringBuilder();
        for (long lock : locks) {
            ids.append(ids.length() == 0 ? "" : ",").append(lock);
        }
        ModifyMerchantDeviceBody devices = new ModifyMerchantDeviceBody();
        devices.setDevice_ids(ids.toString());
        devices.setToken(server.tokenOf(mobile));
        repository().addMerchantDevice(id, devices).blockingFirst();
        return id;
    }

    /** Writes one command frame of the given type straight to the door lock, as a second phone would. */
    protected static void lockCommand(int type) {
        BleManager manager = BleManager.getInstance();
        manager.connect(SimulatedLock.LOCK_MAC, new BleGattCallback() {
            @Override public void onStartConnect() { }
            @Override public void onConnectFail(BleDevice device, BleException exception) { }
            @Override public void onDisConnected(boolean active, BleDevice device, BluetoothGatt gatt, int status) { }
            @Override public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                manager.write(device, SimulatedLock.SERVICE, SimulatedLock.WRITE,
                        HexUtil.hexStringToBytes(PacketCodec.buildFrame(type, 0)), new BleWriteCallback() {
                            @Override public void onWriteSuccess(int current, int total, byte[] justWrite) { }
                            @Override public void onWriteFailure(BleException exception) { }
                        });
            }
        });
        idle(500);
        manager.disconnectAllDevice();
        idle(100);
    }

    /** Lets the main looper run the posted work of the given span of time. */
    protected static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Like idle, in steps that give the app's requests to the server the (real) time to come back. */
    protected static void settle(long millis) {
        for (long t = 0; t < millis; t += 50) {
            LockSupport.parkNanos(40_000_000);
            idle(50);
        }
    }

    /** Runs the looper (50 ms per 5 ms of real time) until done; fails when it does not hold within 10 s. */
    public static void awaitUntil(BooleanSupplier done) {
        awaitUntil(done, 10_000);
    }

    /** Runs the looper until done; fails when it does not hold after the given time, of the looper and of the clock. */
    protected static void awaitUntil(BooleanSupplier done, long millis) {
        long end = System.currentTimeMillis() + millis;
        for (long t = 0; !done.getAsBoolean(); t += 50) {
            if (t >= millis && System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in " + millis + " ms");
            }
            LockSupport.parkNanos(5_000_000);
            idle(50);
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent awaitStarted(Activity activity) {
        awaitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    public static String className(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Starts a screen with the intent its caller builds and lets its first requests answer; closed after the test. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        settle(500);
        return controller.get();
    }

    /** Closes the screens a test started, so that none of them hears the events of the next test. */
    @After
    public void closeScreens() {
        for (ActivityController<?> controller : OPENED) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already gone
            }
        }
        OPENED.clear();
    }

    /** The text of the latest toast, plain or with an icon (ToastUtils2.showWithIcon). */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        String text = ShadowToast.getTextOfLatestToast();
        return toast == null || text != null ? text : texts(toast.getView()).replace("|", "");
    }

    /** Waits until the latest toast shows the text; returns the latest toast text. */
    protected static String awaitToast(String text) {
        awaitUntil(() -> text.equals(toast()));
        return toast();
    }

    /** The visible texts under a view, each followed by "|". */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE && ((TextView) view).length() > 0) {
            out.append(((TextView) view).getText()).append('|');
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** The texts of the newest dialog while it shows, else "". */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** Clicks a view of the dialog shown last and lets the app run what it posted. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(500);
    }

    /** Clicks the visible view showing exactly this text, the last one under root (or the row holding it). */
    protected static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows " + text);
        }
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle(100);
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = view instanceof ViewGroup ? ((ViewGroup) view).getChildCount() - 1 : -1; i >= 0; i--) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the last view showing the text (e.g. a picker's "确定"). */
    protected static void clickText(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.get(found.size() - 1).performClick();
        idle(10);
    }

    /** The wheels of the picker shown over a screen, in order (year first for a date). */
    protected static List<WheelView> wheels(View view) {
        List<WheelView> wheels = new ArrayList<>();
        views(view).forEach(v -> {
            if (v instanceof WheelView) {
                wheels.add((WheelView) v);
            }
        });
        return wheels;
    }

    /** All views of a tree, the root first. */
    protected static List<View> views(View view) {
        List<View> out = new ArrayList<>();
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.addAll(views(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }
}
