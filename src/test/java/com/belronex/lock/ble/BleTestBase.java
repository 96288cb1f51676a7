package com.belronex.lock.ble;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.LocationManager;

import app.ble.connect.BleConnector;

import com.belronex.lock.CloudTestBase;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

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

    /** Puts the door lock back in its factory state (unbound, advertised as "LocK") with its own reset command. */
    protected static void resetLock() {
        lockCommand(0x1A);
    }
}
