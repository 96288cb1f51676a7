/*
 * Drives the renter's check-in screen through the screens it starts for a result, answering each
 * one with receiveResult, for merchants whose settings ask for different checks. Each test first
 * sets up a merchant lock and an order accepted by the renter, who is left signed in. It then
 * opens the screen with the order's times and the lock's id and address. Every step is asserted by
 * its screen class (or the Bluetooth enable action) and its request code. Each test ends on the
 * order status the server holds or on the lock screen that the check-in hands over to.
 */
package com.belronex.lock.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belronex.lock.activity.CheckIdCardActivity;
import com.belronex.lock.activity.CheckInActivity;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.ForceSyncActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.google.gson.JsonObject;

import lockcloud.RentRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The renter's check-in: its steps (ID entry, face, ID card at the lock, sync) by the merchant's checks. */
public class CheckInTest extends RentTestBase {

    /** CheckInActivity as UnlockActivity opens it for a renter who has not checked in. */
    static CheckInActivity openCheckIn(RentOrdersResponse.DataBean order, long lockId, boolean idCardReader) {
        // These are the extras the lock page passes; id_card_status tells the screen whether the
        // lock reads ID cards.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CheckInActivity.class)
                .putExtra("device_id", lockId).putExtra("mac", SimulatedLock.LOCK_MAC)
                .putExtra("start_at", order.getStart_at()).putExtra("end_at", order.getEnd_at())
                .putExtra("id_card_status", idCardReader);
        CheckInActivity checkIn = Robolectric.buildActivity(CheckInActivity.class, intent).setup().get();
        // The merchant's name shows only once the screen has loaded the merchant, so the test
        // waits for it before any click.
        awaitUntil(() -> "幸福公寓".equals(checkIn.mTvMerchant.getText().toString()));
        return checkIn;
    }

    /** The screen (or, with null, the Bluetooth prompt) the check-in opened next, with the request code. */
    static ShadowActivity.IntentForResult next(Activity activity, Class<?> screen, int requestCode) {
        // The Bluetooth prompt names no component, so it is recognised by its action instead.
        ShadowActivity.IntentForResult next = nextForResult(activity);
        assertEquals(screen == null ? BluetoothAdapter.ACTION_REQUEST_ENABLE : screen.getName(),
                screen == null ? next.intent.getAction() : next.intent.getComponent().getClassName());
        assertEquals(requestCode, next.requestCode);
        return next;
    }

    @Test
    public void renterEntersTheIdTurnsOnBluetoothAndChecksInAtTheLock() throws Exception {
        // Face check on and ID-card check off; the renter has no ID card on file yet.
        long lockId = merchantLock("13900000011", 1, 0);
        RentOrdersResponse.DataBean order = acceptedOrder("13900000011", lockId, "13900000012");
        CheckInActivity checkIn = openCheckIn(order, lockId, false);
        assertEquals("201房", checkIn.mTvRoom.getText().toString());

        click(checkIn.mTvCheckIn);
        // With no ID on file, the first step is ID entry (request 1); its answer carries the new
        // card's id.
        ShadowActivity.IntentForResult idEntry = next(checkIn, PostIDActivity.class, 1);
        long card = idCard("13900000012", "张三");
        shadowOf(checkIn).receiveResult(idEntry.intent, Activity.RESULT_OK, new Intent().putExtra("id_card_id", card));
        // Bluetooth is off: the app asks for it (request 5) and checks in once it is on.
        ShadowActivity.IntentForResult prompt = next(checkIn, null, 5);
        // Bluetooth is turned on before the prompt's answer arrives, because on that answer the
        // screen goes on to check in at the lock.
        BleManager.getInstance().enableBluetooth();
        shadowOf(checkIn).receiveResult(prompt.intent, Activity.RESULT_OK, null);
        awaitUntil(checkIn::isFinishing);
        assertEquals("入住成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(checkIn).getResultCode());
        // The server's copy of the order shows it checked in with the entered card.
        JsonObject checkedIn = RentRoutes.orderOf(server, order.getId());
        assertEquals("已入住", checkedIn.get("status_name").getAsString());
        assertEquals(card, checkedIn.get("id_card_id").getAsLong());
    }

    @Test
    public void checkInRoutesEachStepByTheMerchantsChecks() throws Exception {
        // Camera permission and Bluetooth are granted up front, so neither is asked for in
        // between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BleManager.getInstance().enableBluetooth();
        // cardLock asks for the ID card only and plainLock for nothing; both orders go to the same
        // renter, whose card is added before the screen opens.
        long cardLock = merchantLock("13900000021", 0, 1);
        long plainLock = merchantLock("13900000021", 0, 0);
        RentOrdersResponse.DataBean plainOrder = acceptedOrder("13900000021", plainLock, "13900000022");
        RentOrdersResponse.DataBean cardOrder = acceptedOrder("13900000021", cardLock, "13900000022");
        long card = idCard("13900000022", "李四");

        // No network: refused before anything is asked.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // The current network is kept so it can be put back after the no-network check.
        NetworkInfo network = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        CheckInActivity checkIn = openCheckIn(cardOrder, cardLock, true);
        click(checkIn.mTvCheckIn);
        assertEquals("暂无网络", toast());
        shadowOf(cm).setActiveNetworkInfo(network);

        // ID-card check with the ID on file: face (3), then the card at the lock (2); a card refused there (3) goes
        // back to the ID entry (1), and the entered ID to the card check again.
        click(checkIn.mTvCheckIn);
        shadowOf(checkIn).receiveResult(next(checkIn, FaceAuthActivity.class, 3).intent, Activity.RESULT_OK, new Intent());
        ShadowActivity.IntentForResult cardCheck = next(checkIn, CheckIdCardActivity.class, 2);
        // The card check is told which lock to read the card at.
        assertEquals(cardLock, cardCheck.intent.getLongExtra("device_id", 0));
        shadowOf(checkIn).receiveResult(cardCheck.intent, 3, null);
        ShadowActivity.IntentForResult idEntry = next(checkIn, PostIDActivity.class, 1);
        shadowOf(checkIn).receiveResult(idEntry.intent, Activity.RESULT_OK, new Intent().putExtra("id_card_id", card));
        next(checkIn, CheckIdCardActivity.class, 2);

        // No checks: the lock is synced first (0), then the lock screen opens.
        CheckInActivity plain = openCheckIn(plainOrder, plainLock, true);
        click(plain.mTvCheckIn);
        // Sync is request 0; once it reports OK, the screen starts the lock screen plainly (not
        // for a result) and finishes.
        ShadowActivity.IntentForResult sync = next(plain, ForceSyncActivity.class, 0);
        shadowOf(plain).receiveResult(sync.intent, Activity.RESULT_OK, null);
        Intent unlock = shadowOf(plain).getNextStartedActivity();
        assertEquals(UnlockActivity.class.getName(), unlock.getComponent().getClassName());
        assertEquals(plainLock, unlock.getLongExtra("device_id", 0));
        assertTrue(plain.isFinishing());
    }
}
