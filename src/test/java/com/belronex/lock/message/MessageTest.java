package com.belronex.lock.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.activity.MessageActivity;
import com.belronex.lock.activity.MessageDetailActivity;
import com.belronex.lock.activity.MessageListActivity;
import com.belronex.lock.activity.PushMessageActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.google.gson.JsonObject;

import cn.jiguang.api.utils.JCollectionAuth;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** The message lists (pages, read state), the detail with its answers, and a push that opens the detail. */
public class MessageTest extends ScreenTestBase {

    @Test
    public void listsLockMessagesPageByPageMarksThemReadAndOpensTheDetail() {
        String phone = "13800001301";
        long first = 0;
        for (int i = 1; i <= 21; i++) {
            long id = server.addMessage(phone, 1, message(9, 1, "开门" + i, 0));
            first = first == 0 ? id : first;
        }
        signIn(phone);
        // As MessageFragment opens the lock messages.
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageListActivity.class).putExtra("type", 1);
        MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, intent).setup().get();
        awaitUntil(() -> list.messages.size() == 20);
        assertEquals("开门21", list.messages.get(0).getTitle());
        awaitUntil(() -> repository().requestUnreadMessageCount(server.tokenOf(phone)).blockingFirst().getData() == 0);

        list.mRecyclerView.scrollToPosition(19);
        idle(100);
        drag(list.mRefreshLayout, -300);
        awaitUntil(() -> list.messages.size() == 21);
        assertEquals("开门1", list.messages.get(20).getTitle());
        // The last page carries no next page: pulling up again asks for nothing more.
        drag(list.mRefreshLayout, -300);
        idle(500);
        assertEquals(21, list.messages.size());

        list.mRecyclerView.scrollToPosition(20);
        idle(100);
        list.mRecyclerView.getLayoutManager().findViewByPosition(20).performClick();
        Intent detailIntent = shadowOf(list).getNextStartedActivity();
        assertEquals(first, detailIntent.getLongExtra("message_id", 0));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, detailIntent).setup().get();
        awaitUntil(() -> "开门1".contentEquals(detail.mTvTitle.getText()));
        assertEquals("前门", detail.mTvLockName.getText().toString());
        assertEquals(View.GONE, detail.mLlBtn.getVisibility());
    }

    @Test
    public void answersInvitationsOnce() {
        String phone = "13800001302";
        long lockInvite = server.addMessage(phone, 3, message(15, 2, "管理员邀请", 7));
        long merchantInvite = server.addMessage(phone, 3, message(16, 2, "商家管理员邀请", 8));
        signIn(phone);

        MessageDetailActivity detail = openDetail(lockInvite);
        assertEquals(View.VISIBLE, detail.mLlBtn.getVisibility());
        detail.mTvConfirm.performClick();
        assertEquals("已同意", awaitToast("已同意"));
        assertEquals(View.GONE, detail.mLlBtn.getVisibility());

        MessageDetailActivity merchant = openDetail(merchantInvite);
        merchant.mTvReject.performClick();
        assertEquals("已拒绝", awaitToast("已拒绝"));

        // Answered invitations show no buttons any more.
        assertEquals(View.GONE, openDetail(lockInvite).mLlBtn.getVisibility());
        assertEquals(View.GONE, openDetail(merchantInvite).mLlBtn.getVisibility());
    }

    @Test
    public void aPushOnAnOpenScreenShowsThePopupWhichOpensTheDetail() {
        String phone = "13800001303";
        long id = server.addMessage(phone, 3, message(10, 1, "系统通知", 0));
        signIn(phone);
        JCollectionAuth.setAuth(ApplicationProvider.getApplicationContext(), true);
        MessageActivity messages = Robolectric.buildActivity(MessageActivity.class).setup().get();
        awaitUntil(() -> messages.messages.size() == 1);

        CustomMessage push = new CustomMessage();
        push.title = "系统通知";
        push.message = "系统将于今晚升级";
        push.extra = "{\"id\":" + id + ",\"type\":10,\"time\":\"2026-12-16 02:00:00\",\"device_title\":\"前门\"}";
        JPushInterface.deliverMessage(push);
        Intent popupIntent = awaitStarted(messages);
        assertEquals(PushMessageActivity.class.getName(), className(popupIntent));
        PushMessageActivity popup = Robolectric.buildActivity(PushMessageActivity.class, popupIntent).setup().get();
        assertEquals("系统通知", popup.mTvTitle.getText().toString());
        assertEquals("系统将于今晚升级", popup.mTvContent.getText().toString());
        assertEquals("前门", popup.mTvLockName.getText().toString());

        popup.mLlContent.performClick();
        Intent detail = shadowOf(popup).getNextStartedActivity();
        assertEquals(MessageDetailActivity.class.getName(), className(detail));
        assertEquals(id, detail.getLongExtra("message_id", 0));
        assertNull(shadowOf(popup).getNextStartedActivity());
        PushMessageActivity bare = Robolectric.buildActivity(PushMessageActivity.class).setup().get();
        bare.mLlContent.performClick(); // no message: nothing to open
        assertNull(shadowOf(bare).getNextStartedActivity());
    }

    @Test
    public void pushesInTheBackgroundPostNotificationsThatEachOpenTheirOwnMessage() throws Exception {
        String phone = "13800001304";
        String[] titles = {"系统通知", "维护通知"};
        long[] ids = {server.addMessage(phone, 3, message(10, 1, titles[0], 0)), server.addMessage(phone, 3, message(10, 1, titles[1], 0))};
        signIn(phone);
        JCollectionAuth.setAuth(ApplicationProvider.getApplicationContext(), true);
        Robolectric.buildActivity(MessageActivity.class).setup().pause().stop(); // the app goes to the background
        NotificationManager manager = ApplicationProvider.getApplicationContext().getSystemService(NotificationManager.class);
        for (int i = 0; i < 2; i++) {
            CustomMessage push = new CustomMessage();
            push.title = titles[i];
            push.message = titles[i] + "内容";
            push.extra = "{\"id\":" + ids[i] + ",\"type\":10,\"time\":\"2026-12-16 02:00:00\",\"device_title\":\"前门\"}";
            JPushInterface.deliverMessage(push);
            int posted = i + 1;
            awaitUntil(() -> shadowOf(manager).size() == posted);
        }

        Notification first = shadowOf(manager).getAllNotifications().stream()
                .filter(n -> titles[0].equals(n.extras.getString(Notification.EXTRA_TITLE))).findFirst().get();
        first.contentIntent.send();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ids[0], opened.getLongExtra("message_id", 0));
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, opened).setup().get();
        awaitUntil(() -> titles[0].contentEquals(detail.mTvTitle.getText()));
    }

    private static MessageDetailActivity openDetail(long id) {
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), MessageDetailActivity.class)
                .putExtra("message_id", id);
        MessageDetailActivity detail = Robolectric.buildActivity(MessageDetailActivity.class, intent).setup().get();
        awaitUntil(() -> !"消息标题".contentEquals(detail.mTvTitle.getText())); // the layout's text until the answer
        return detail;
    }

    private static JsonObject message(int type, int status, String title, long associatedId) {
        JsonObject message = new JsonObject();
        message.addProperty("type", type);
        message.addProperty("status", status);
        message.addProperty("title", title);
        message.addProperty("content", title + "内容");
        message.addProperty("device_title", "前门");
        message.addProperty("associated_id", associatedId);
        return message;
    }
}
