package com.belronex.lock.identity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.AuthCompanionActivity;
import com.belronex.lock.activity.AuthResultActivity;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.belronex.lock.activity.ManualFillInIDActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.belronex.lock.activity.SelectCompanionActivity;
import com.clj.fastble.SimulatedLock;
import com.google.gson.JsonParser;
import com.contrarywind.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Helpers of the identity tests: screens are started with the intent their caller built (as Robolectric recorded
 * it) and a finished screen's result goes back to the screen that asked for it, as Android would do.
 */
public abstract class IdentityTestBase extends CloudTestBase {

    @Before
    public void grantPermissions() {
        REQUESTS.clear();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A lock of the account, as the bind screens leave it in the account's list: the lock stand-in. */
    protected static long lockOf(String mobile) {
        return server.addLock(mobile, JsonParser.parseString("{\"mac\":\"" + SimulatedLock.LOCK_MAC
                + "\",\"title\":\"前门\",\"device_model\":{\"type\":1}}").getAsJsonObject());
    }

    /** Files a card as the user does: the row (null: the +) of the contacts screen, typing the card, the face check. */
    protected static void fileCard(GeneralContactsActivity contacts, String row, String name, String number) {
        if (row == null) {
            contacts.mIvMenu.performClick();
        } else {
            click(contacts.mRv, row);
        }
        PostIDActivity post = next(contacts);
        post.mTvMenu.performClick();
        ManualFillInIDActivity manual = next(post);
        manual.mEtName.setText(name);
        manual.mEtNumber.setText(number);
        manual.mTvIssuingDate.performClick();
        click(manual.getWindow().getDecorView(), "完成");
        manual.mTvExpiryDate.performClick();
        drag(wheels(manual.getWindow().getDecorView()).get(0), 100_000);
        click(manual.getWindow().getDecorView(), "完成");
        manual.mTvSubmit.performClick();
        FaceAuthActivity face = next(manual);
        idle(1000);
        AuthResultActivity result = next(face);
        await(() -> "登记成功!".equals(result.mTvStatus.getText().toString()));
        result.mTvBack.performClick();
        back(result);
        back(face);
        back(manual);
        back(post);
        await(() -> texts(contacts.mRv).contains(name));
    }

    /** Adds a companion: the screen's add, the contact's row, its face check; returns the choosing screen. */
    protected static SelectCompanionActivity chooseCompanion(AuthCompanionActivity companions, String name) {
        if (companions.mIvMenu.getVisibility() == View.VISIBLE) {
            companions.mIvMenu.performClick();
        } else {
            click(companions.mRv, "添加同住人");
        }
        SelectCompanionActivity select = next(companions);
        click(select.mRv, name);
        FaceAuthActivity face = next(select);
        idle(1000);
        AuthResultActivity result = next(face);
        await(result::isFinishing);
        back(result);
        back(face);
        return select;
    }

    /** Starts a screen with the intent its caller builds and lets its first requests answer. */
    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPENED.add(controller);
        settle();
        return controller.get();
    }

    /** Starts the screen that `from` opened last and lets it run. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        settle();
        ShadowActivity.IntentForResult forResult = shadowOf(from).peekNextStartedActivityForResult();
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen was opened by " + from.getClass().getSimpleName(), intent);
        if (forResult != null) {
            REQUESTS.add(new Object[]{from, forResult.requestCode});
            shadowOf(from).getNextStartedActivityForResult();
        }
        try {
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static final List<Object[]> REQUESTS = new ArrayList<>();
    private static final List<ActivityController<?>> OPENED = new ArrayList<>();

    /** Closes the screens a test opened, so that none of them hears the events of the next test. */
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

    /** Hands the result of the finished screen back to the screen that opened it for a result; the finished one goes. */
    protected static void back(Activity child) {
        assertTrue(child.getClass().getSimpleName() + " has not finished", child.isFinishing());
        Object[] request = REQUESTS.remove(REQUESTS.size() - 1);
        shadowOf((Activity) request[0]).callOnActivityResult((Integer) request[1], shadowOf(child).getResultCode(),
                shadowOf(child).getResultIntent());
        for (ActivityController<?> controller : OPENED) {
            if (controller.get() == child) {
                controller.pause().stop().destroy();
            }
        }
        settle();
    }

    /** Runs the main looper, waiting for answers of the cloud stand-in, until the condition holds (at most 5 s). */
    protected static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            settle();
        }
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    /** Lets the requests in flight answer while the main looper runs 100 ms of its work. */
    protected static void settle() {
        for (int i = 0; i < 5; i++) {
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            idle(20);
        }
    }

    /** The texts a view shows, its children's included. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** The row of a list that shows this text. */
    protected static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** The wheels of the picker shown over the screen, in order (year first for a date). */
    protected static List<WheelView> wheels(View view) {
        List<WheelView> out = new ArrayList<>();
        if (view instanceof WheelView) {
            out.add((WheelView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(wheels(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** Drags a wheel by the given distance in pixels (upwards for positive) and lets go. */
    protected static void drag(WheelView wheel, float distance) {
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_MOVE, 0, -distance, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, 2, MotionEvent.ACTION_UP, 0, -distance, 0));
    }

    /**
     * Taps a card side, chooses "从相册选择" in the dialog and hands back, as the system picker would, a picture of
     * the given colour.
     */
    protected static void pickPhoto(Activity activity, View side, int color) throws Exception {
        side.performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从相册选择");
        Intent request = shadowOf(activity).getNextStartedActivity();
        File file = new File(activity.getCacheDir(), "card_" + Integer.toHexString(color) + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle();
    }

    /** Answers the camera that `activity` opened with a photo, written where it asked (EXTRA_OUTPUT). */
    protected static void takePhoto(Activity activity, int color) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        File file = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle();
    }

    /** Clicks the visible view showing exactly this text (or the row holding it). */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        settle();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
