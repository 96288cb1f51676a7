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

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.activity.AuthCompanionActivity;
import com.belronex.lock.activity.AuthResultActivity;
import com.belronex.lock.activity.CheckIdCardActivity;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.belronex.lock.activity.ManualFillInIDActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.belronex.lock.activity.SelectCompanionActivity;
import com.clj.fastble.SimulatedLock;
import com.contrarywind.view.WheelView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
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
        passFaceCheck(manual);
        back(manual);
        back(post);
        awaitUntil(() -> texts(contacts.mRv).contains(name));
    }

    /** The face check `from` opened passes: its result shows "登记成功!" and both screens go back to `from`. */
    protected static void passFaceCheck(Activity from) {
        FaceAuthActivity face = next(from);
        idle(1000);
        AuthResultActivity result = next(face);
        awaitUntil(() -> "登记成功!".equals(result.mTvStatus.getText().toString()));
        result.mTvBack.performClick();
        back(result);
        back(face);
    }

    /** The contacts screen as the me tab opens it. */
    protected static GeneralContactsActivity contacts() {
        return start(GeneralContactsActivity.class, new Intent().putExtra("need_check_in", false));
    }

    /** The companions screen of a lock (the lock stand-in) in the given verify mode. */
    protected static AuthCompanionActivity companions(long lockId, int verifyMode) {
        return start(AuthCompanionActivity.class, new Intent()
                .putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId).putExtra("verify_mode", verifyMode));
    }

    /** Adds a companion whose ID card the lock reads (verify mode 2) and waits for it in the list. */
    protected static void addReadCompanion(AuthCompanionActivity companions, String name) {
        SelectCompanionActivity select = chooseCompanion(companions, name);
        CheckIdCardActivity check = next(select);
        awaitUntil(check::isFinishing);
        back(check);
        back(select);
        awaitUntil(() -> texts(companions.mRv).contains(name));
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
        awaitUntil(result::isFinishing);
        back(result);
        back(face);
        return select;
    }

    /** Starts the screen that `from` opened last and lets it run. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) {
        settle(100);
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
        settle(100);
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
        File file = photo(new File(activity.getCacheDir(), "card_" + Integer.toHexString(color) + ".jpg"), color);
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        settle(100);
    }

    /** Answers the camera that `activity` opened with a photo, written where it asked (EXTRA_OUTPUT). */
    protected static void takePhoto(Activity activity, int color) throws Exception {
        Intent capture = shadowOf(activity).getNextStartedActivity();
        Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        photo(new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment()), color);
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, null);
        settle(100);
    }

    /** Writes a photo of one colour to the file; returns the file. */
    private static File photo(File file, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

}
