/*
 * Exercises the owner's side of renting: creating orders from the management and create screens,
 * sharing them by SMS, changing and cancelling them on the detail screen, and paging through
 * cancelled orders in the history. Times are picked as a finger would: the picker's year wheel is
 * turned on by one row and the choice confirmed. Every test adds its own rental lock under its own
 * phone, so no orders are shared between tests. Server answers arrive asynchronously and are
 * waited for with awaitUntil.
 */
package com.belronex.lock.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.CreateRentOrderActivity;
import com.belronex.lock.activity.RentDetailActivity;
import com.belronex.lock.activity.RentHistoryOrderActivity;
import com.belronex.lock.activity.RentManageActivity;
import com.belronex.lock.activity.RentUsageActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.clj.fastble.SimulatedLock;

import java.util.Calendar;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The owner's rent orders: create with picked times and share, detail (share, change times, cancel), history pages. */
public class RentOrderTest extends RentTestBase {

    /**
     * Next year's number followed by 年, as the year text of a picked time shows it; it is built
     * when the class loads.
     */
    static final String NEXT_YEAR = (Calendar.getInstance().get(Calendar.YEAR) + 1) + "年";

    /** RentManageActivity as UnlockActivity opens it. */
    static RentManageActivity openManage(long lockId) {
        // The user and merchant ids are fixed; only the lock id varies.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentManageActivity.class)
                .putExtra("user_id", 1L).putExtra("device_id", lockId).putExtra("merchant_id", 0L)
                .putExtra("mac", SimulatedLock.LOCK_MAC);
        return Robolectric.buildActivity(RentManageActivity.class, intent).setup().get();
    }

    /** Picks a check-out a year ahead on the picker (the year wheel one row on), as a finger does. */
    static void pickCheckOutNextYear(Activity activity, int checkOutView) {
        click(activity.findViewById(checkOutView));
        nextYear(activity);
        clickText(activity, "确定");
    }

    @Test
    public void createsAnOrderWithPickedTimesSharesItAndAsksBeforeTheSameTimesAgain() {
        long lockId = server.addLock("13900000001", rentalLock("101房"));
        signIn("13900000001");
        RentManageActivity manage = openManage(lockId);

        pickCheckOutNextYear(manage, R.id.ll_check_out);
        assertEquals(NEXT_YEAR, manage.mTvCheckOutYear.getText().toString());
        clickForDialog(manage.findViewById(R.id.tv_share));
        clickInDialog(R.id.tv_sms_share);
        String sms = shadowOf(manage).getNextStartedActivity().getStringExtra("sms_body");
        // The body starts with the room and a fixed lead-in, and it holds next year's four digits
        // without the trailing 年.
        assertTrue(sms, sms.startsWith("101房的租客钥匙，入住时间 ") && sms.contains(NEXT_YEAR.substring(0, 4)));
        idle(100);
        // The order just shared is the first row, waiting for check-in.
        assertEquals("待入住", ((TextView) manage.mRv.getChildAt(0).findViewById(R.id.tv_rent_status)).getText().toString());

        // The same times again: the server finds the order, the screen asks, and "submit" adds it anyway.
        clickForDialog(manage.findViewById(R.id.tv_share));
        clickInDialog(R.id.tv_submit);
        // Two orders now, both with the same times.
        awaitUntil(() -> manage.rentOrders.size() == 2);

        click(manage.findViewById(R.id.tv_usage));
        // Usage opens RentUsageActivity plainly (not for a result).
        assertEquals(RentUsageActivity.class.getName(), shadowOf(manage).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void ownerRentsFromHisMerchantLocksPageAndTheRentersLockHasNoRole() throws Exception {
        // The owner holds the lock (device_user type 1, status 1) and a merchant made with it;
        // entry 1 and merchant_manager_type 1 open the page as its merchant manager.
        long lockId = addLock("13900000004", "{title:'104房',device_user:{type:1,status:1}}");
        signIn("13900000004");
        Intent page = new Intent().putExtra("device_id", lockId).putExtra("entry", 1).putExtra("merchant_manager_type", 1)
                .putExtra("merchant_id", createMerchant("13900000004", "幸福公寓", lockId));
        UnlockActivity owner = start(UnlockActivity.class, page);
        click(owner.getWindow().getDecorView(), "租客管理");
        assertEquals(RentManageActivity.class.getName(), className(shadowOf(owner).getNextStartedActivity()));

        // acceptedOrder and checkedIn leave the renter signed in and checked in, so the same lock
        // opened with entry 0 shows no 租客管理 item.
        acceptedOrder("13900000004", lockId, "13900000005");
        checkedIn("13900000005", lockId, "钱七");
        UnlockActivity renter = start(UnlockActivity.class, new Intent().putExtra("device_id", lockId).putExtra("entry", 0));
        assertFalse(texts(renter.getWindow().getDecorView()).contains("租客管理"));
    }

    @Test
    public void createRentOrderScreenPicksTimesAndRefusesTimesOutsideTheWindow() {
        long lockId = server.addLock("13900000002", rentalLock("102房"));
        signIn("13900000002");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateRentOrderActivity.class).putExtra("device_id", lockId);
        CreateRentOrderActivity create = Robolectric.buildActivity(CreateRentOrderActivity.class, intent).setup().get();

        // Check-in at the current minute, then check-in after the check-out: both refused, nothing changes.
        String checkIn = create.mTvCheckInYear.getText() + " " + create.mTvCheckInTime.getText();
        click(create.findViewById(R.id.view_check_in));
        clickText(create, "确定");
        assertEquals("入住时间必须晚于当前时间", toast());
        // The check-out moves a year on before the second check-in pick is made.
        pickCheckOutNextYear(create, R.id.view_check_out);
        assertEquals(NEXT_YEAR, create.mTvCheckOutYear.getText().toString());
        click(create.findViewById(R.id.view_check_in));
        nextYear(create);
        clickText(create, "确定");
        assertEquals("入住时间必须早于退租时间", toast());
        assertEquals(checkIn, create.mTvCheckInYear.getText() + " " + create.mTvCheckInTime.getText());

        // Create asks for confirmation; confirming creates the order and offers sharing, and the
        // SMS body names the room.
        click(create.findViewById(R.id.tv_create));
        clickForDialog(ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm));
        clickInDialog(R.id.tv_sms_share);
        assertTrue(shadowOf(create).getNextStartedActivity().getStringExtra("sms_body").startsWith("102房的租客钥匙"));
    }

    @Test
    public void detailSharesChangesTimesAndCancelsAndTheHistoryPagesThroughFinishedOrders() throws Exception {
        long lockId = server.addLock("13900000003", rentalLock("103房"));
        signIn("13900000003");
        RentManageActivity manage = openManage(lockId);
        // Adds 11 orders one by one. When a share click meets the same times again, the dialog
        // carries a submit button, and submit adds the order anyway.
        for (int i = 0; i < 11; i++) {
            pickCheckOutNextYear(manage, R.id.ll_check_out);
            if (clickForDialog(manage.findViewById(R.id.tv_share)).findViewById(R.id.tv_submit) != null) {
                clickInDialog(R.id.tv_submit);
            }
            // The lambda needs an effectively final value, so the count is copied; it rises from 1
            // to 11.
            int count = i + 1;
            awaitUntil(() -> manage.rentOrders.size() == count);
            // The share dialog is closed so the next round waits for a fresh one.
            ShadowDialog.getLatestDialog().dismiss();
        }
        for (int i = 0; i < 11; i++) {
            idle(100);
            // The first row opens the detail screen for a result, and the detail screen is built
            // here from that intent.
            click(manage.mRv.getChildAt(0));
            Intent open = nextForResult(manage).intent;
            RentDetailActivity detail = Robolectric.buildActivity(RentDetailActivity.class, open).setup().get();
            assertEquals("待入住", detail.mTvRentStatus.getText().toString());
            // Only the first order is shared and has its check-out moved on a year before it is
            // cancelled.
            if (i == 0) {
                clickForDialog(detail.mTvShare);
                clickInDialog(R.id.tv_sms_share);
                assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra("sms_body").startsWith("103房的租客钥匙"));

                click(detail.mTvModifyTime);
                click(detail.getWindow().getDecorView().findViewById(R.id.tv_check_out));
                nextYear(detail);
                clickText(detail, "确定");
                awaitToast("修改成功");
            }
            // Each cancel is confirmed and the detail finishes with OK. Handing that result to the
            // management screen reloads it with one order fewer: 10 - i left, and 0 after the
            // last.
            click(detail.mTvCancel);
            clickInDialog(R.id.tv_confirm);
            awaitUntil(detail::isFinishing);
            assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
            shadowOf(manage).receiveResult(open, Activity.RESULT_OK, null);
            int left = 10 - i;
            awaitUntil(() -> manage.rentOrders.size() == left);
        }

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RentHistoryOrderActivity.class).putExtra("device_id", lockId);
        RentHistoryOrderActivity history = Robolectric.buildActivity(RentHistoryOrderActivity.class, intent).setup().get();
        // The history's first page holds 10 of the 11 cancelled orders; pulling up 600 pixels at
        // the last row loads the 11th.
        awaitUntil(() -> history.dataList.size() == 10);
        assertEquals("已取消", history.dataList.get(0).getStatus_name());
        history.mRv.scrollToPosition(9);
        idle(100);
        drag(history.mRefreshLayout, 600);
        awaitUntil(() -> history.dataList.size() == 11);
    }
}
