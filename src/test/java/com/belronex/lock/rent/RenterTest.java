/*
 * Drives one checked-in order through the owner's screens under Robolectric and then the renter
 * notice. Inherited helpers create the lock, the accepted order and a checked-in renter on the
 * test server, and the renter's cohabitant request is sent straight through the repository.
 * Robolectric only records the screens a tap starts, so the test builds each one from the recorded
 * intent and hands results back with receiveResult. The server's order record, read through
 * RentRoutes, confirms the lock's answer and the final status.
 */
package com.belronex.lock.rent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belronex.lock.R;
import com.belronex.lock.activity.CheckOutSuccessActivity;
import com.belronex.lock.activity.RentDetailActivity;
import com.belronex.lock.activity.RentManageActivity;
import com.belronex.lock.activity.RenterMessageActivity;
import com.belronex.lock.activity.RenterNoticeActivity;
import com.belronex.lock.model.entity.request.AddCompanionBody;
import com.belronex.lock.model.entity.response.RentOrdersResponse;
import com.clj.fastble.BleManager;

import lockcloud.RentRoutes;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

/** The owner's side of a checked-in order: its people (cohabitants agreed), check-out at the lock; the renter notice. */
public class RenterTest extends RentTestBase {

    @Test
    public void ownerSeesTheRentersAgreesACohabitantAndChecksOutAtTheLock() throws Exception {
        // Bluetooth is enabled first so that the check-out at the end can reach the lock through
        // BleManager.
        BleManager.getInstance().enableBluetooth();
        long lockId = merchantLock("13900000031", 0, 0);
        RentOrdersResponse.DataBean order = acceptedOrder("13900000031", lockId, "13900000032");
        // The renter checks in and asks for a cohabitant (the renter's screens do this).
        AddCompanionBody companion = new AddCompanionBody();
        companion.setToken(checkedIn("13900000032", lockId, "张三"));
        companion.setDevice_id(lockId);
        companion.setId_card_id(idCard("13900000033", "王五"));
        // blockingFirst waits for the server's reply, so the cohabitant exists before the owner's
        // renter list loads and the list holds two entries.
        repository().requestAddCompanion(companion).blockingFirst();

        // The session switches to the owner's phone. The renter's token was only carried inside
        // the request body.
        signIn("13900000031");
        RentManageActivity manage = RentOrderTest.openManage(lockId);
        // The orders arrive asynchronously, and idle(100) then gives the RecyclerView time to lay
        // out the row that getChildAt(0) reads.
        awaitUntil(() -> manage.rentOrders.size() == 1);
        idle(100);
        click(manage.mRv.getChildAt(0));
        // The detail screen was started for a result, so it is built from the intent that
        // nextForResult recorded for the manage screen.
        RentDetailActivity detail = Robolectric.buildActivity(RentDetailActivity.class, nextForResult(manage).intent).setup().get();
        // Joining the four texts with '|' checks the status and all three action labels in one
        // assertion, and a failure shows each of them.
        assertEquals("已入住|查看租客信息|修改退租时间|提前退租", detail.mTvRentStatus.getText() + "|" + detail.mTvShare.getText()
                + "|" + detail.mTvModifyTime.getText() + "|" + detail.mTvCancel.getText());

        click(detail.mTvShare);
        Intent people = shadowOf(detail).getNextStartedActivity();
        // The order id defaults to 0 when the extra is missing, so a missing extra fails against
        // the real id.
        assertEquals(order.getId(), people.getLongExtra("order_id", 0));
        RenterMessageActivity renters = Robolectric.buildActivity(RenterMessageActivity.class, people).setup().get();
        // Two entries are expected: the renter who checked in at row 0 and the cohabitant added
        // above at row 1.
        awaitUntil(() -> renters.renterDetails.size() == 2);
        idle(100);
        assertTrue(texts(renters.mRv.getChildAt(0)).contains("张三"));
        View cohabitant = renters.mRv.getChildAt(1);
        assertTrue(texts(cohabitant).contains("王五"));
        // Tapping the cohabitant's status and confirming the dialog sends the agreement. The reply
        // is asynchronous, so the model's cohabitant_status is awaited until it becomes 1.
        click(cohabitant.findViewById(R.id.tv_status));
        clickText(renters, "确认");
        awaitUntil(() -> renters.renterDetails.get(1).getCohabitant_status() == 1);
        idle(100);
        // The row is looked up again rather than reusing cohabitant, because the adapter may
        // rebind its views after the change.
        assertEquals(View.GONE, renters.mRv.getChildAt(1).findViewById(R.id.tv_status).getVisibility());

        // Early check-out at the lock: the server's commands go to the lock and its answer back.
        click(detail.mTvCancel);
        clickInDialog(R.id.tv_check_out);
        // The success screen is started for a result with request code 1, and that same request is
        // used to answer the detail screen.
        ShadowActivity.IntentForResult success = nextForResult(detail);
        assertEquals(CheckOutSuccessActivity.class.getName(), success.intent.getComponent().getClassName());
        assertEquals(1, success.requestCode);
        // The lock's reply is stored on the server's order, and only its leading characters are
        // checked.
        assertTrue(RentRoutes.orderOf(server, order.getId()).get("lock_answer").getAsString().startsWith("19"));
        CheckOutSuccessActivity done = Robolectric.buildActivity(CheckOutSuccessActivity.class, success.intent).setup().get();
        click(done.findViewById(R.id.tv_back));
        assertTrue(done.isFinishing());
        // The success screen's own result code is passed back, and on that result the detail
        // screen finishes.
        shadowOf(detail).receiveResult(success.intent, shadowOf(done).getResultCode(), null);
        assertTrue(detail.isFinishing());
        assertEquals("已退租", RentRoutes.orderOf(server, order.getId()).get("status_name").getAsString());
    }

    @Test
    public void renterNoticeShowsItsNotice() {
        RenterNoticeActivity notice = Robolectric.buildActivity(RenterNoticeActivity.class).setup().get();
        // The notice screen needs no extras or server data. Its heading is looked for among all
        // texts under the decor view.
        assertTrue(texts(notice.getWindow().getDecorView()).contains("租客须知"));
    }
}
