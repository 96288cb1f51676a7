/*
 * Drives the main screen, started from the splash screen, for an account with 25 locks and one
 * lock message. The device list first loads 20 locks, and dragging up at the end loads the other
 * 5. Dragging down at the top then reloads only the first page and must show a title changed after
 * seeding. The message tab shows the lock message count and last texts, and the me tab shows the
 * nickname, an avatar and a hidden auth-state icon. Small helpers build the lock JSON, follow the
 * splash intent and read an item's title.
 */
package com.belronex.lock.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.SplashActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.belronex.lock.fragments.DeviceListFragment;
import com.belronex.lock.fragments.MeFragment;
import com.belronex.lock.fragments.MessageFragment;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The main screen after the start: the account's locks page by page, the message counts and the account page. */
public class MainScreenTest extends ScreenTestBase {

    @Test
    public void listsTheLocksPageByPageAndShowsTheMessagesAndTheAccount() {
        String phone = "13800000021";
        JsonObject first = null;
        for (int i = 1; i <= 25; i++) {
            JsonObject lock = lock("门锁" + i);
            // Keeps the object of lock 1, so that its title can be changed after the first load.
            first = first == null ? lock : first;
            server.addLock(phone, lock);
        }
        JsonObject message = new JsonObject();
        message.addProperty("title", "开门");
        message.addProperty("content", "门锁1 已开门");
        // This is the only message added: the message tab later shows a count of 1 and this
        // content, while the system line stays at 暂无消息.
        server.addMessage(phone, 1, message);
        signIn(phone);
        MainActivity main = openFromTheStart();

        // The device list is a child fragment of the first tab and appears only after loading, so
        // the test waits before casting it.
        awaitUntil(() -> !main.fragments.get(0).getChildFragmentManager().getFragments().isEmpty());
        DeviceListFragment list = (DeviceListFragment) main.fragments.get(0).getChildFragmentManager().getFragments().get(0);
        // The first page holds 20 of the 25 locks.
        awaitUntil(() -> list.devices.size() == 20);
        assertEquals(20, list.mRv.getAdapter().getItemCount());
        assertEquals("门锁1", title(list, 0));

        // Scrolling to the last loaded item and idling puts the list at its end, so an upward drag
        // of -300 triggers loading more: 20 + 5 = 25.
        list.mRv.scrollToPosition(19);
        idle(100);
        drag(list.mRefreshLayout, -300);
        awaitUntil(() -> list.devices.size() == 25);
        assertEquals(25, list.mRv.getAdapter().getItemCount());

        // The kept object is changed after it was added. The refresh below must show 前门 and drop
        // back to one page of 20.
        first.addProperty("title", "前门");
        list.mRv.scrollToPosition(0);
        idle(100);
        drag(list.mRefreshLayout, 300);
        awaitUntil(() -> list.devices.size() == 20);
        assertEquals("前门", title(list, 0));

        main.mTvTabMessage.performClick();
        MessageFragment messages = (MessageFragment) main.fragments.get(1);
        awaitUntil(() -> messages.mTvLockCount.getVisibility() == View.VISIBLE);
        assertEquals("1", messages.mTvLockCount.getText().toString());
        assertEquals("门锁1 已开门", messages.mTvLastLockMessage.getText().toString());
        assertEquals("暂无消息", messages.mTvLastSystemMessage.getText().toString());
        // The unread lock message also shows the badge on the main screen's tab bar.
        assertEquals(View.VISIBLE, main.mBadge.getVisibility());

        main.mTvTabMe.performClick();
        MeFragment me = (MeFragment) main.fragments.get(2);
        // The expected nickname is 用户 followed by the phone's last four digits: 13800000021 gives
        // 用户0021.
        assertEquals("用户0021", me.mTvNickname.getText().toString());
        // The avatar and the auth state arrive asynchronously, so both are awaited together before
        // being asserted.
        awaitUntil(() -> me.mIvAvatar.getDrawable() != null && me.mIvAuthState.getVisibility() == View.GONE);
        assertNotNull(me.mIvAvatar.getDrawable());
        assertEquals(View.GONE, me.mIvAuthState.getVisibility());
    }

    /** Starts the app as the launcher does with a signed-in account and follows it to the main screen. */
    private static MainActivity openFromTheStart() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent intent = awaitStarted(splash);
        // A signed-in account must be routed to MainActivity, not to a sign-in screen.
        assertEquals(MainActivity.class.getName(), className(intent));
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    /**
     * Builds the lock JSON as the server stores it: status 1, battery 80, a device_model of type 1
     * and a device_user with status 1 and type 1.
     */
    private static JsonObject lock(String title) {
        JsonObject lock = new JsonObject();
        lock.addProperty("title", title);
        lock.addProperty("status", 1);
        lock.addProperty("battery", 80);
        JsonObject model = new JsonObject();
        model.addProperty("type", 1);
        lock.add("device_model", model);
        JsonObject user = new JsonObject();
        user.addProperty("status", 1);
        user.addProperty("type", 1);
        lock.add("device_user", user);
        return lock;
    }

    private static String title(DeviceListFragment list, int position) {
        // findViewByPosition returns null for items not laid out, which is why callers scroll and
        // idle before reading a position.
        View item = list.mRv.getLayoutManager().findViewByPosition(position);
        return ((TextView) item.findViewById(R.id.tv_name)).getText().toString();
    }
}
