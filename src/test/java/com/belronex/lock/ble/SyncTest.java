/*
 * Covers the syncs a lock's detail page sets off. A cloud record with need_sync makes
 * UnlockActivity start ForceSyncActivity, which leads to SyncSuccessActivity and writes the lock's
 * settings back to the cloud. Without that flag the page starts SyncDeviceService: its static
 * syncStatus reads 1 while it runs and 0 once it stops itself. KeepConnectService is driven over
 * the event bus with the keep-connect command fetched from the cloud. ForceResetActivity's help
 * page is checked by its URL.
 */
package com.belronex.lock.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import app.common.EventMessage;

import com.belronex.lock.R;
import com.belronex.lock.activity.ForceResetActivity;
import com.belronex.lock.activity.ForceSyncActivity;
import com.belronex.lock.activity.SyncSuccessActivity;
import com.belronex.lock.activity.UnlockActivity;
import com.belronex.lock.services.KeepConnectService;
import com.belronex.lock.services.SyncDeviceService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.art.integration.EventBusManager;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** Keeping the link and syncing a lock: the services the screens start, and the forced sync before a lock is used. */
public class SyncTest extends BleTestBase {

    /**
     * UnlockTest opens the same page with the same entry value of 0.
     */
    private static Intent unlockPage(long id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnlockActivity.class);
        intent.putExtra("device_id", id);
        intent.putExtra("entry", 0);
        return intent;
    }

    @Test
    public void aLockThatNeedsASyncIsSyncedFirst() {
        signIn("13900000031");
        // need_sync:1 routes the page to ForceSyncActivity. common_language starts at 9, so a
        // later 5 can only have come from the lock.
        long id = addLock("13900000031", "{title:'侧门',status:1,need_sync:1,volumes:{common_language:9}}");
        UnlockActivity unlock = start(UnlockActivity.class, unlockPage(id));
        // Robolectric only records the activity the page starts, so the test builds
        // ForceSyncActivity itself from that intent.
        Intent force = shadowOf(unlock).getNextStartedActivity();
        assertEquals(ForceSyncActivity.class.getName(), force.getComponent().getClassName());

        ForceSyncActivity sync = Robolectric.buildActivity(ForceSyncActivity.class, force).setup().get();
        sync.findViewById(R.id.tv_sync).performClick();
        // awaitStarted returns the intent of the next screen the sync starts, SyncSuccessActivity,
        // once the exchange with the lock is done.
        Intent done = awaitStarted(sync);
        assertEquals(SyncSuccessActivity.class.getName(), done.getComponent().getClassName());
        SyncSuccessActivity success = Robolectric.buildActivity(SyncSuccessActivity.class, done).setup().get();
        success.findViewById(R.id.tv_ok).performClick();
        // RESULT_OK is what the success screen hands back to its caller.
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());

        // The cloud took the lock's own settings from the sync replies.
        assertEquals(0, server.lockOf("13900000031", id).get("need_sync").getAsInt());
        // The value 5 differs from the 9 given to addLock, so the cloud took it from the lock's
        // sync replies.
        assertEquals(5, server.lockOf("13900000031", id).getAsJsonObject("volumes").get("common_language").getAsInt());
    }

    @Test
    public void theDetailPageSyncsTheLockInTheBackground() {
        signIn("13900000032");
        long id = addLock("13900000032", "{title:'侧门',status:1}");
        UnlockActivity unlock = start(UnlockActivity.class, unlockPage(id));
        // Without need_sync the page starts a service instead of a screen. Robolectric records it
        // but does not run it, so it is created and started here by hand.
        Intent started = shadowOf(unlock).getNextStartedService();
        ServiceController<SyncDeviceService> service = Robolectric.buildService(SyncDeviceService.class, started).create();
        service.startCommand(0, 1);
        // syncStatus is static, so it is read straight off the class while the service runs.
        assertEquals(1, SyncDeviceService.syncStatus);
        // isStoppedBySelf becomes true only after the service calls stopSelf. Up to 10 seconds are
        // allowed for the sync.
        awaitUntil(() -> shadowOf(service.get()).isStoppedBySelf(), 10_000);
        assertEquals(0, SyncDeviceService.syncStatus);
        // The service is destroyed so it does not outlive this test.
        service.destroy();
        // A non-empty state_updated_at on the cloud record shows that the background sync reported
        // the lock's state.
        assertTrue(!server.lockOf("13900000032", id).get("state_updated_at").getAsString().isEmpty());
    }

    /** What LockSettingsActivity starts: the service connects to the lock and keeps the link with the cloud's command. */
    @Test
    public void keepConnectServiceHoldsTheLink() {
        signIn("13900000033");
        addLock("13900000033", "{title:'侧门',status:1}");
        // The service reads the lock's MAC from the "address" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KeepConnectService.class);
        intent.putExtra("address", LOCK);
        ServiceController<KeepConnectService> service = Robolectric.buildService(KeepConnectService.class, intent).create();
        service.startCommand(0, 1);
        Map<String, String> query = new HashMap<>();
        query.put("token", server.tokenOf("13900000033"));
        query.put("mac", LOCK);
        // The command is fetched through the app's own repository, with the account's token and
        // the lock's MAC as the query. blockingFirst waits for the answer.
        String keep = repository().requestKeepConnectCommand(query).blockingFirst().getData();

        // Events records the what-code of every EventMessage on the bus in order, starting with
        // the one posted below.
        Events events = new Events();
        EventBusManager.getInstance().register(events);
        // Code 5 carries the keep-connect command. Posting it is what makes the running service
        // connect.
        EventBusManager.getInstance().post(new EventMessage(5, keep));
        awaitUntil(() -> events.seen.contains(3), 5_000);
        // after the command (5): connecting (2), then keep-connect accepted (3)
        assertEquals("[5, 2]", events.seen.subList(0, 2).toString());
        EventBusManager.getInstance().unregister(events);
        // The subscriber is unregistered before the service is destroyed so that no later post
        // reaches it.
        service.destroy();
    }

    @Test
    public void resetHelpShowsItsPage() {
        ForceResetActivity reset = Robolectric.buildActivity(ForceResetActivity.class).setup().get();
        // Only the end of the loaded URL is checked, so the host in front of the path does not
        // matter.
        assertTrue(shadowOf(reset.mWebView).getLastLoadedUrl().endsWith("/h5/faq/how_to_reset.html"));
    }

    public static class Events {
        final List<Integer> seen = new ArrayList<>();

        @Subscribe
        public void onEvent(EventMessage message) {
            seen.add(message.getWhat());
        }
    }
}
