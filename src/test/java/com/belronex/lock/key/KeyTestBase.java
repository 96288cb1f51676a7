package com.belronex.lock.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.KeyActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import lockcloud.KeyRoutes;

import org.junit.After;
import org.junit.Before;

/**
 * Key screens against the stand-ins: the app's network calls run on the test thread (the io scheduler is the
 * trampoline), so the main looper sees every answer after idle(ms); Bluetooth is on and the lock is in range.
 */
public abstract class KeyTestBase extends CloudTestBase {

    protected static final String MAC = SimulatedLock.LOCK_MAC;

    @Before
    public void setUpKeys() {
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
        BleManager.getInstance().enableBluetooth();
    }

    @After
    public void tearDownKeys() {
        RxJavaPlugins.setIoSchedulerHandler(null);
    }

    protected static KeyRoutes keys() {
        return KeyRoutes.of(server);
    }

    /** Signs the phone in and gives it the lock in range; returns the lock's id. */
    protected static long signedInWithLock(String mobile) {
        signIn(mobile);
        return addLock(mobile, "{title:'前门'}");
    }

    /** The intent UnlockActivity builds for a key feature of a lock. */
    protected static Intent keyIntent(long deviceId, int keyType, boolean nb) {
        return new Intent().putExtra("device_id", deviceId).putExtra("device_mac", MAC).putExtra("nb_feature", nb)
                .putExtra("key_type", keyType);
    }

    /** The key list of a lock for a key type, as UnlockActivity opens it. */
    protected static KeyActivity keyList(long lock, int keyType) {
        return start(KeyActivity.class, keyIntent(lock, keyType, false));
    }

    /** The key list of a lock for a key type with its add entry tapped. */
    protected static KeyActivity addEntry(long lock, int keyType) {
        KeyActivity list = keyList(lock, keyType);
        list.mFlEntry.performClick();
        idle(500);
        return list;
    }

    /** The screen the activity started last (checked to be the expected one). */
    protected static Intent next(Activity activity, Class<? extends Activity> expected) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        if (intent == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but started " + intent);
        }
        return intent;
    }

    /** Hands the finished child's result back to its caller, as the system does. */
    protected static void returnResult(Activity caller, Intent started, Activity child) {
        shadowOf(caller).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle(500);
    }

    /** The rows of a list, laid out; each row as the texts it shows. */
    protected static List<View> rows(RecyclerView list) {
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** The texts of a list's rows, laid out. */
    protected static String listTexts(RecyclerView list) {
        StringBuilder out = new StringBuilder();
        for (View row : rows(list)) {
            out.append(texts(row));
        }
        return out.toString();
    }

    /** Clicks the n-th view with this id (pages of a pager each carry their own). */
    protected static void clickNth(Activity activity, int id, int n) {
        views(activity.getWindow().getDecorView()).stream().filter(view -> view.getId() == id).skip(n).findFirst().get().performClick();
        idle(500);
    }
}
