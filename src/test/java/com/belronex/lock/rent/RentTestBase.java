package com.belronex.lock.rent;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.model.entity.request.CreateRenterBody;
import com.belronex.lock.model.entity.request.MerchantCommonSettingsBody;
import com.belronex.lock.model.entity.request.SyncRenterCloudKeyBody;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.clj.fastble.SimulatedLock;
import com.contrarywind.view.WheelView;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import lockcloud.RentRoutes;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the rental tests share: owners, merchants, orders and renters on the server, waiting for the app, and what a
 * finger does on lists, pickers and dialogs (on a screen tall enough to show the lists).
 */
@Config(qualifiers = "w400dp-h1200dp")
abstract class RentTestBase extends CloudTestBase {

    /** A rental lock at the lock stand-in's address. */
    static JsonObject rentalLock(String title) {
        JsonObject lock = new JsonObject();
        lock.addProperty("title", title);
        lock.addProperty("mac", SimulatedLock.LOCK_MAC);
        JsonObject model = new JsonObject();
        model.addProperty("type", 2);
        lock.add("device_model", model);
        return lock;
    }

    /** A lock "201房" of the owner in a new merchant "幸福公寓" with these check-in checks (face, ID card), as the app makes it. */
    static long merchantLock(String owner, int face, int idCard) {
        long lockId = server.addLock(owner, rentalLock("201房"));
        signIn(owner);
        MerchantCommonSettingsBody settings = new MerchantCommonSettingsBody();
        settings.setToken(server.tokenOf(owner));
        settings.setType(1);
        Map<String, Integer> checks = new HashMap<>();
        checks.put("face_auth", face);
        checks.put("id_card_auth", idCard);
        settings.setCheck_in_auth_settings(checks);
        repository().requestModifyMerchantCommonSettings(createMerchant(owner, "幸福公寓", lockId), settings).blockingFirst();
        return lockId;
    }

    /** An ID card of a phone on the server; returns its id. */
    static long idCard(String mobile, String name) {
        JsonObject card = new JsonObject();
        card.addProperty("name", name);
        card.addProperty("number", "110101199001011234");
        return RentRoutes.addIdCard(server, mobile, card);
    }

    /** An order from the next minute to the next day on the owner's lock, accepted by the renter (signed in after). */
    static RentOrdersResponse.DataBean acceptedOrder(String owner, long lockId, String renter) throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String token = signIn(owner);
        CreateRenterBody body = new CreateRenterBody();
        body.setToken(token);
        body.setDevice_id(lockId);
        body.setStart_date(format.format(new Date(System.currentTimeMillis() + 60_000)));
        body.setEnd_date(format.format(new Date(System.currentTimeMillis() + 86_400_000)));
        repository().requestRenterKey(body).blockingFirst();
        Map<String, String> params = new HashMap<>();
        params.put("token", token);
        params.put("device_id", String.valueOf(lockId));
        RentOrdersResponse.DataBean order = repository().requestRentOrder(params).blockingFirst().getData().get(0);
        RentRoutes.acceptOrder(server, order.getId(), renter);
        signIn(renter);
        return order;
    }

    /** The renter checks in with an ID card as the check-in screen's last step does; returns the renter's token. */
    static String checkedIn(String renter, long lockId, String name) {
        SyncRenterCloudKeyBody body = new SyncRenterCloudKeyBody();
        body.setToken(server.tokenOf(renter));
        body.setDevice_id(lockId);
        body.setId_card_id(idCard(renter, name));
        repository().requestSyncRenterCloudKey(body).blockingFirst();
        return server.tokenOf(renter);
    }

    /** A finger's click on a view; the app then runs what it posted. */
    static void click(View view) {
        view.performClick();
        idle(10);
    }

    /** Clicks a view and waits for the next dialog the app shows (after the server answered, if it asks). */
    static Dialog clickForDialog(View view) {
        Dialog before = ShadowDialog.getLatestDialog();
        click(view);
        awaitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the next screen the activity starts for a result (screens started plainly are passed over). */
    static ShadowActivity.IntentForResult nextForResult(Activity activity) {
        ShadowActivity.IntentForResult[] found = {null};
        awaitUntil(() -> {
            ShadowActivity.IntentForResult next;
            while (found[0] == null && (next = shadowOf(activity).getNextStartedActivityForResult()) != null) {
                found[0] = next.requestCode >= 0 ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Drags a view up by dy pixels (a wheel by rows of a fifth of its height), as a finger does. */
    static void drag(View view, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, x, y - dy * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, x, y - dy, 0));
        idle(10);
    }

    /** Turns the picker's first (year) wheel on by one. */
    static void nextYear(Activity activity) {
        idle(10);
        WheelView year = wheels(activity.getWindow().getDecorView()).get(0);
        drag(year, year.getMeasuredHeight() / 5f);
    }
}
