/*
 * Checks the unlock record screen of one lock against records added to the server. It covers the
 * list grouped by day with a title row per day, the pull-up page load, the tab filter, a single
 * day picked from a title row, keyword search through the search screen, and reading the lock's
 * log over Bluetooth. The lock with 22 records is added once and kept in a static field, so the
 * first two tests share it. The update test adds its own empty lock under another phone.
 */
package com.belronex.lock.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.SearchRecordActivity;
import com.belronex.lock.activity.UnlockRecordActivity;
import com.belronex.lock.model.database.Device;
import com.belronex.lock.model.entity.UnlockRecordTitle;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Unlock records of a lock, from its UnlockRecordActivity (opened as UnlockActivity opens it). */
public class UnlockRecordTest extends CloudTestBase {

    private static final String PHONE = "13800000704";
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Static, so the lock with records is added only by the first set-up that finds it zero, and
     * is reused while the field keeps its value.
     */
    private static long lockId;

    @Before
    public void signInWithALockThatHasRecords() {
        signIn(PHONE);
        if (lockId == 0) {
            JsonArray records = new JsonArray();
            for (int i = 0; i < 22; i++) {
                // Records 0 to 11 fall today and 12 to 21 yesterday, one minute apart from 00:59
                // down to 00:38, so the newest comes first; for example, i = 12 gives yesterday at
                // 00:47. The single quotes make the lenient parser read the value as a string.
                String at = String.format("'%s 00:%02d:00'", day(i < 12 ? 0 : -1, "yyyy-MM-dd"), 59 - i);
                // Even records are type 0 and odd ones type 1, 11 of each: 6 and 6 today, 5 and 5
                // yesterday.
                records.add(JsonParser.parseString(i % 2 == 0 ? "{name: '张三', content: '指纹开锁', type: '0'}"
                        : "{name: '李四', content: '门被撬报警', type: '1'}"));
                // The open and check times carry the same moment.
                records.get(i).getAsJsonObject().add("open_at", JsonParser.parseString(at));
                records.get(i).getAsJsonObject().add("check_at", JsonParser.parseString(at));
            }
            lockId = addLock(PHONE, "{title:'前门',records:" + records + "}");
        }
    }

    /**
     * Shifts now by whole days, offset times DAY in milliseconds, so -1 gives the same clock time
     * yesterday.
     */
    private static String day(int offset, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(System.currentTimeMillis() + offset * DAY));
    }

    /**
     * The screen reads the lock's title, address and id from this Device extra.
     */
    private static UnlockRecordActivity openRecords(long lockId) {
        Device device = new Device();
        device.setTitle("前门");
        device.setMac(SimulatedLock.LOCK_MAC);
        device.setDeviceID(lockId);
        UnlockRecordActivity activity = start(UnlockRecordActivity.class, new Intent().putExtra("device", device));
        return activity;
    }

    @Test
    public void recordsComeByDayWithTabsPagesAndADayFromThePicker() throws Exception {
        UnlockRecordActivity activity = openRecords(lockId);
        assertEquals("前门", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        RecyclerView rv = activity.findViewById(R.id.rv);
        // Row 0 is today's title row, and row 1 is its newest record, at 00:59, whose time shows
        // in the row's date view.
        assertEquals(day(0, "yyyy年MM月dd日"), ((TextView) rv.getChildAt(0).findViewById(R.id.tv_date)).getText().toString());
        assertEquals("指纹开锁", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals("00:59", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_date)).getText().toString());
        // The first page holds 20 records (all 12 of today and 8 of yesterday) plus one title row
        // per day.
        assertEquals(2 + 20, activity.records.size());

        // Scrolling to the last row lets the pull-up at the bottom load the next page.
        rv.scrollToPosition(21);
        settle(100);
        SmartRefreshLayout refresh = activity.findViewById(R.id.refresh);
        float y = refresh.getHeight() * 0.8f;
        long t = SystemClock.uptimeMillis();
        // A finger is pressed at 80% of the height and moved up 100, then 800 pixels; the first
        // value makes the DOWN and the others MOVE.
        for (float to : new float[]{y, y - 100, y - 800}) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, to == y ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, 0, to, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 0, y - 800, 0));
        settle(500);
        // The second page brings the last 2 records, giving 22 under the same 2 titles. Index 13
        // is yesterday's title, after today's title at 0 and its 12 records at 1 to 12.
        assertEquals(2 + 22, activity.records.size());
        assertTrue(activity.records.get(13) instanceof UnlockRecordTitle);

        ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(2).select();
        settle(500);
        // Tab 2 leaves the 11 records of type 1 (6 today and 5 yesterday) with their two titles.
        assertEquals(2 + 11, activity.records.size());
        assertEquals("门被撬报警", activity.records.get(1).getContent());

        // Position 7 is yesterday's title, after today's title and its 6 records; clicking it
        // opens a picker that the 完成 button closes.
        rv.scrollToPosition(7);
        settle(100);
        rv.findViewHolderForAdapterPosition(7).itemView.performClick();
        ArrayList<View> buttons = new ArrayList<>();
        activity.findViewById(android.R.id.content).findViewsWithText(buttons, "完成", View.FIND_VIEWS_WITH_TEXT);
        buttons.get(0).performClick();
        settle(500);
        // Confirming the picker leaves one day, yesterday: its title and 5 records.
        assertEquals(day(-1, "yyyy年MM月dd日"), ((UnlockRecordTitle) activity.records.get(0)).getDate());
        assertEquals(1 + 5, activity.records.size());
    }

    @Test
    public void searchOffersKeywordsAndOpensTheRecordsOfOne() throws Exception {
        UnlockRecordActivity records = openRecords(lockId);
        // The menu icon starts the search screen, which is built here from the intent it sent.
        records.findViewById(R.id.iv_menu).performClick();
        SearchRecordActivity search = start(SearchRecordActivity.class, shadowOf(records).getNextStartedActivity());
        FlexboxLayout labels = search.findViewById(R.id.flex_box);
        assertEquals("张三", ((TextView) labels.getChildAt(0)).getText().toString());

        EditText field = search.findViewById(R.id.et_search);
        // A keyword of spaces only starts nothing on the search action.
        field.setText("  ");
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertNull(shadowOf(search).getNextStartedActivity());
        ArrayList<View> found = new ArrayList<>();
        labels.findViewsWithText(found, "门被撬报警", View.FIND_VIEWS_WITH_TEXT);
        // A label click starts the record screen with the label's text as the keyword extra.
        found.get(0).performClick();
        Intent byKeyword = shadowOf(search).getNextStartedActivity();
        assertEquals("门被撬报警", byKeyword.getStringExtra("keyword"));

        UnlockRecordActivity results = start(UnlockRecordActivity.class, byKeyword);
        // Opened with a keyword, the screen hides its top bar, fills the search field and lists
        // the 11 matching records under two day titles.
        assertEquals(View.GONE, results.findViewById(R.id.ll_top).getVisibility());
        assertEquals("门被撬报警", ((EditText) results.findViewById(R.id.et_search)).getText().toString());
        assertEquals(2 + 11, results.records.size());
    }

    @Test
    public void updateReadsTheLocksLogIntoTheRecords() throws Exception {
        // Another phone with a lock that has no records, so only what is read from the lock can
        // show up.
        signIn("13800000705");
        long emptyLock = addLock("13800000705", "{title:'前门'}");
        BleManager.getInstance().enableBluetooth();
        lockCommand(0x05); // someone opens the lock stand-in with the phone: the lock logs it
        UnlockRecordActivity activity = openRecords(emptyLock);
        // Update, then OK in the dialog it raises; the long settle lets the Bluetooth read and the
        // upload finish.
        activity.findViewById(R.id.tv_update_record).performClick();
        clickInDialog(R.id.tv_ok);
        settle(3000);
        ViewGroup message = ShadowDialog.getLatestDialog().findViewById(R.id.fl_content);
        assertEquals("数据已更新", ((TextView) message.getChildAt(0)).getText().toString());
        // The screen sets a result whose update time begins with today's date.
        assertTrue(shadowOf(activity).getResultIntent().getStringExtra("record_update_time").startsWith(day(0, "yyyy-MM-dd")));

        clickInDialog(R.id.tv_confirm);
        settle(500);
        // After the message dialog is confirmed, the list holds the phone Bluetooth unlock that
        // the lock logged.
        assertTrue(activity.records.stream().anyMatch(r -> "手机蓝牙开锁".equals(r.getContent()) && "用户0705".equals(r.getName())));
    }
}
