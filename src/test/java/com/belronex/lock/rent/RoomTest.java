/*
 * Covers the room page of a merchant lock from the owner's side and the renter's side, plus the
 * renter's room-services screen. Each screen is built directly with the extras its callers put in.
 * openRoom fixes the MAC, name and dates, so the two pages differ only by user_role. room reads
 * the room number and occupant count as one string for short assertions. The edit screen's result
 * goes back to the page through receiveResult, and the check-out test reads the server's order
 * record to confirm the lock's answer.
 */
package com.belronex.lock.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.CheckOutSuccessActivity;
import com.belronex.lock.activity.ModifyRoomMessageActivity;
import com.belronex.lock.activity.RoomMessageActivity;
import com.belronex.lock.activity.RoomNoticeActivity;
import com.belronex.lock.activity.RoomServiceActivity;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import lockcloud.RentRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The room of a lock: its page for the owner and the renter, editing it, and the renter's room services. */
public class RoomTest extends RentTestBase {

    /** RoomMessageActivity as UnlockActivity opens it. */
    static RoomMessageActivity openRoom(long lockId, int role) {
        // device_name sets the room shown before any edit. The dates feed the renter page, where
        // 2031-05-01 becomes month 05 and day 01.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomMessageActivity.class)
                .putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId).putExtra("device_name", "201房")
                .putExtra("user_role", role)
                .putExtra("check_in_date", "2031-05-01 14:00:00").putExtra("check_out_date", "2031-05-03 12:00:00");
        return Robolectric.buildActivity(RoomMessageActivity.class, intent).setup().get();
    }

    /**
     * Joins the room number and occupant count, giving for example "201房|0" for a fresh lock. It
     * throws if either view is missing from the current layout.
     */
    static String room(Activity activity) {
        return ((TextView) activity.findViewById(R.id.tv_room)).getText() + "|" + ((TextView) activity.findViewById(R.id.tv_count)).getText();
    }

    @Test
    public void ownerEditsTheRoomAndThePageShowsIt() {
        long lockId = merchantLock("13900000041", 0, 0);
        signIn("13900000041");
        RoomMessageActivity page = openRoom(lockId, 0);
        // Waits for the owner's edit button to appear before reading the merchant name and room.
        awaitUntil(() -> page.findViewById(R.id.tv_modify) != null);
        assertEquals("幸福公寓", ((TextView) page.findViewById(R.id.tv_merchant)).getText().toString());
        assertEquals("201房|0", room(page));

        click(page.findViewById(R.id.tv_modify));
        ShadowActivity.IntentForResult edit = nextForResult(page);
        ModifyRoomMessageActivity modify = Robolectric.buildActivity(ModifyRoomMessageActivity.class, edit.intent).setup().get();
        assertEquals("2", modify.mEtRenterCount.getText().toString());
        // The screen's own checks: an empty room number, no occupants.
        modify.mEtLockName.setText("");
        click(modify.mTvSubmit);
        assertEquals("请输入房号", toast());
        modify.mEtLockName.setText("A-301");
        modify.mEtRenterCount.setText("0");
        click(modify.mTvSubmit);
        assertEquals("可入住人数不能为0", toast());
        modify.mEtRenterCount.setText("3");
        click(modify.mTvSubmit);
        // A valid submit asks for confirmation first, and only tv_confirm sends the update.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        awaitUntil(modify::isFinishing);
        assertEquals("房间信息已更新", toast());

        // The editor's result code goes back to the page, which reloads asynchronously, so the
        // wait ends when the page shows "A-301|3".
        shadowOf(page).receiveResult(edit.intent, shadowOf(modify).getResultCode(), null);
        awaitUntil(() -> "A-301|3".equals(room(page)));

        // The renter's page of the same room shows the stay; a lock outside any merchant has no room page.
        RoomMessageActivity renterPage = openRoom(lockId, 2);
        awaitUntil(() -> renterPage.findViewById(R.id.tv_check_in_month) != null);
        assertEquals("A-301|3", room(renterPage));
        // Month and day come from the check_in_date extra given in openRoom.
        assertEquals("05-01", ((TextView) renterPage.findViewById(R.id.tv_check_in_month)).getText() + "-"
                + ((TextView) renterPage.findViewById(R.id.tv_check_in_day)).getText());
        // rentalLock adds a lock under the same phone but outside any merchant. The room page then
        // closes itself with a toast.
        RoomMessageActivity none = openRoom(server.addLock("13900000041", rentalLock("302房")), 0);
        awaitUntil(none::isFinishing);
        assertEquals("该设备已被商家移出", toast());
    }

    @Test
    public void renterChecksOutAtTheLockFromTheRoomServices() throws Exception {
        BleManager.getInstance().enableBluetooth();
        long lockId = merchantLock("13900000051", 0, 0);
        // The merchant id is read from the server's lock record, so the services screen and the
        // notice intent can be checked against it.
        long merchant = server.lockOf("13900000051", lockId).get("lease_business_id").getAsLong();
        RentOrdersResponse.DataBean order = acceptedOrder("13900000051", lockId, "13900000052");
        checkedIn("13900000052", lockId, "赵六");

        // user_id carries the order's id. The other extras match what the room page passes for
        // this lock.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RoomServiceActivity.class)
                .putExtra("user_id", order.getId()).putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId)
                .putExtra("merchant_id", merchant).putExtra("id_card_status", false);
        RoomServiceActivity services = Robolectric.buildActivity(RoomServiceActivity.class, intent).setup().get();
        // No check-in checks at this merchant: nothing for cohabitants to verify.
        awaitUntil(() -> services.mFlAuthCompanion.getVisibility() == View.GONE);
        click(services.findViewById(R.id.fl_renter_notice));
        Intent notice = shadowOf(services).getNextStartedActivity();
        assertEquals(RoomNoticeActivity.class.getName(), notice.getComponent().getClassName());
        assertEquals(merchant, notice.getLongExtra("merchant_id", 0));

        // The check-out entry opens a dialog, and tv_check_out in that dialog starts the exchange
        // with the lock.
        click(services.findViewById(R.id.fl_check_out));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.tv_check_out));
        ShadowActivity.IntentForResult success = nextForResult(services);
        assertEquals(CheckOutSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        assertTrue(RentRoutes.orderOf(server, order.getId()).get("lock_answer").getAsString().startsWith("19"));
        // RESULT_OK is passed directly here. The services screen then sets its own result code 4
        // and finishes.
        shadowOf(services).receiveResult(success.intent, Activity.RESULT_OK, null);
        assertEquals(4, shadowOf(services).getResultCode());
        assertTrue(services.isFinishing());
        assertEquals("已退租", RentRoutes.orderOf(server, order.getId()).get("status_name").getAsString());
    }
}
