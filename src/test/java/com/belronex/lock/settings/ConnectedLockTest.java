package com.belronex.lock.settings;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.LockSettingsActivity;
import com.belronex.lock.services.KeepConnectService;
import com.clj.fastble.BleManager;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * Opens a lock's settings as UnlockActivity does (device type 1 and the lock detail) and runs the KeepConnectService
 * the screen starts, which connects to the lock stand-in with the cloud's keep-connect command.
 */
public abstract class ConnectedLockTest extends CloudTestBase {

    protected String token;
    protected long lockId;
    protected ActivityController<LockSettingsActivity> settings;
    private ServiceController<KeepConnectService> service;

    /** Each test signs in with a phone of its own, so that its account holds just its lock. */
    private static int accounts;
    protected String mobile;

    @Before
    public void openSettings() {
        // The status icon spins without end; frames then come at their own pace instead of without pause.
        ShadowChoreographer.setPaused(true);
        mobile = String.format("1390800%04d", ++accounts);
        token = signIn(mobile);
        BleManager.getInstance().enableBluetooth();
        JsonObject lock = LockFixture.lock("前门");
        lockId = server.addLock(mobile, lock);
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, LockSettingsActivity.class)
                .putExtra("device_type", 1).putExtra("device_detail", LockFixture.detail(lock));
        settings = Robolectric.buildActivity(LockSettingsActivity.class, intent).setup();
        service = Robolectric.buildService(KeepConnectService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        settle(2000);
    }

    @After
    public void close() {
        closeScreens();
        settings.destroy();
        service.destroy();
        settle(500);
    }

    /** Clicks a view of the settings screen and returns the screen it starts. */
    protected Intent open(int id) {
        settings.get().findViewById(id).performClick();
        return shadowOf(settings.get()).getNextStartedActivity();
    }

    /** Turns the wheels of the picker shown on the screen to the given rows and taps 完成. */
    protected static void pick(Activity activity, int... rows) {
        List<View> views = views(activity.getWindow().getDecorView());
        int wheel = 0;
        for (View view : views) {
            if (view instanceof WheelView) {
                ((WheelView) view).setCurrentItem(rows[wheel++]);
            }
        }
        for (View view : views) {
            if (view instanceof TextView && "完成".contentEquals(((TextView) view).getText())) {
                view.performClick();
            }
        }
    }
}
