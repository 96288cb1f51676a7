package com.belronex.lock.key;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.google.gson.JsonObject;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import lockcloud.KeyRoutes;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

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
        return addLock(mobile, MAC, "前门");
    }

    protected static long addLock(String mobile, String mac, String title) {
        JsonObject lock = new JsonObject();
        lock.addProperty("mac", mac);
        lock.addProperty("title", title);
        JsonObject model = new JsonObject();
        model.addProperty("type", 1);
        lock.add("device_model", model);
        return server.addLock(mobile, lock);
    }

    /** The intent UnlockActivity builds for a key feature of a lock. */
    protected static Intent keyIntent(Class<? extends Activity> screen, long deviceId, int keyType, boolean nb) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("device_id", deviceId);
        intent.putExtra("device_mac", MAC);
        intent.putExtra("nb_feature", nb);
        intent.putExtra("key_type", keyType);
        return intent;
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(500);
        return activity;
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

    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('|');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The text of the toast shown last (plain, or the text of the app's toast with an icon). */
    protected static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        return toast.getView() != null ? texts(toast.getView()).replace("|", "") : ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the dialog shown last. */
    protected static String dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? "" : texts(dialog.getWindow().getDecorView());
    }

    /** Clicks a view of the dialog shown last. */
    protected static void clickInDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        idle(500);
    }

    /** Clicks the n-th view with this id (pages of a pager each carry their own). */
    protected static void clickNth(Activity activity, int id, int n) {
        List<View> found = new ArrayList<>();
        find(activity.getWindow().getDecorView(), id, found);
        found.get(n).performClick();
        idle(500);
    }

    private static void find(View view, int id, List<View> found) {
        if (view.getId() == id) {
            found.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                find(((ViewGroup) view).getChildAt(i), id, found);
            }
        }
    }
}
