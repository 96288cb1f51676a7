package com.belronex.lock.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import app.ble.connect.BleConnector;
import app.common.PacketCodec;

import com.belronex.lock.CloudTestBase;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.clj.fastble.utils.HexUtil;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.function.BooleanSupplier;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the tests on the lock stand-in: Bluetooth and location on, the permission granted, and the main looper
 * run together with the real threads of the HTTP calls.
 */
public abstract class BleTestBase extends CloudTestBase {

    protected static final String LOCK = SimulatedLock.LOCK_MAC;

    @Before
    public void radioOn() {
        BleManager.getInstance().enableBluetooth();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Sound prompts play as a clip of one second.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // The app's HTTP calls run where they are subscribed (on the main looper), so their answers arrive in order
        // with the looper's clock instead of on a thread of their own.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        // The connector is one per app: a new one for this test's application.
        BleConnector.instance = null;
        BleManager.getInstance().destroy();
        BleConnector.getInstance().disconnect();
        idle(500);
    }

    /** Ends every link of this test, so that none reaches into the next one. */
    @After
    public void radioOff() {
        BleConnector.getInstance().disconnect();
        BleManager.getInstance().destroy();
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    /** Runs the looper until the condition holds, at most for the given span. */
    protected static boolean runUntil(BooleanSupplier done, long millis) {
        for (long t = 0; t < millis && !done.getAsBoolean(); t += 50) {
            idle(50);
        }
        return done.getAsBoolean();
    }

    /** The text of the newest toast, plain or with an icon (ToastUtils2.showWithIcon). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        ViewGroup view = (ViewGroup) toast.getView();
        return ((TextView) view.getChildAt(view.getChildCount() - 1)).getText().toString();
    }

    /** Every text shown in a view tree, one after the other. */
    protected static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText() + "|";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The texts of the newest dialog while it shows, else "". */
    protected static String dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? texts(dialog.getWindow().getDecorView()) : "";
    }

    /** A lock of the account as the cloud keeps it after a bind: the door lock stand-in with the given fields. */
    protected static long addLock(String mobile, String json) {
        JsonObject lock = JsonParser.parseString(json).getAsJsonObject();
        if (!lock.has("mac")) {
            lock.addProperty("mac", LOCK);
        }
        if (!lock.has("device_model")) {
            lock.add("device_model", JsonParser.parseString("{type:1}"));
        }
        return server.addLock(mobile, lock);
    }

    /** Puts the door lock back in its factory state (unbound, advertised as "LocK") with its own reset command. */
    protected static void resetLock() {
        lockCommand(0x1A);
    }

    /** Writes one command frame of the given type straight to the door lock, as a second phone would. */
    protected static void lockCommand(int type) {
        BleManager manager = BleManager.getInstance();
        manager.connect(LOCK, new BleGattCallback() {
            @Override
            public void onStartConnect() {
            }

            @Override
            public void onConnectFail(BleDevice device, BleException exception) {
            }

            @Override
            public void onConnectSuccess(BleDevice device, BluetoothGatt gatt, int status) {
                manager.write(device, SimulatedLock.SERVICE, SimulatedLock.WRITE,
                        HexUtil.hexStringToBytes(PacketCodec.buildFrame(type, 0)), new BleWriteCallback() {
                            @Override
                            public void onWriteSuccess(int current, int total, byte[] justWrite) {
                            }

                            @Override
                            public void onWriteFailure(BleException exception) {
                            }
                        });
            }

            @Override
            public void onDisConnected(boolean active, BleDevice device, BluetoothGatt gatt, int status) {
            }
        });
        idle(500);
        manager.disconnectAllDevice();
        idle(100);
    }
}
