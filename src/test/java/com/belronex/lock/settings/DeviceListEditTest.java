/*
 * Tests the device edit list, the trash and the rename screens against the test server. Each test
 * signs in under a fresh phone from a static counter, so locks from one test never appear in
 * another's list. editList builds the edit screen's input from the server's listing, as the device
 * list does. titles reads the current order back, so each step is checked against the server
 * rather than the screen. A removed lock must appear in the trash and, once restored, returns at
 * the end of the list.
 */
package com.belronex.lock.settings;

import static com.belronex.lock.settings.LockFixture.textOf;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.EditDeviceListActivity;
import com.belronex.lock.activity.EditNameActivity;
import com.belronex.lock.activity.LockMessageActivity;
import com.belronex.lock.activity.TrashActivity;
import com.belronex.lock.model.entity.EditDevice;
import com.belronex.lock.model.entity.response.DeviceListResponse;
import com.google.gson.JsonObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Editing the device list of the main screen (order, removal into the trash and back) and the names of locks and groups. */
@Config(qualifiers = "h640dp") // the edit list shows all three locks below the title bar
public class DeviceListEditTest extends CloudTestBase {

    /**
     * The counter is static, so it keeps counting across this class's tests. Formatting "1390801"
     * plus four digits gives 13908010001, then 13908010002.
     */
    private static int accounts;
    private Application app;
    private String mobile;

    @Before
    public void signInFresh() {
        app = RuntimeEnvironment.getApplication();
        mobile = String.format("1390801%04d", ++accounts);
        signIn(mobile);
    }

    @Test
    public void reordersAndRemovesLocksThenRestoresThemFromTheTrash() {
        // Locks are added in this order, so the list starts as 一号, 二号, 三号.
        Arrays.asList("一号", "二号", "三号").forEach(title -> server.addLock(mobile, LockFixture.lock(title)));
        EditDeviceListActivity edit = editList();
        ((RecyclerView) edit.findViewById(R.id.rv)).getChildAt(2).findViewById(R.id.iv_move).performClick();
        edit.findViewById(R.id.tv_menu).performClick();
        awaitUntil(edit::isFinishing, 2000);
        assertEquals("[三号, 一号, 二号]", titles().toString());

        EditDeviceListActivity remove = editList();
        // With nothing ticked, remove only shows a toast.
        remove.findViewById(R.id.tv_remove).performClick();
        settle(100);
        assertEquals("请选择要移除的设备", toast());
        ((RecyclerView) remove.findViewById(R.id.rv)).getChildAt(1).findViewById(R.id.cb).performClick();
        remove.findViewById(R.id.tv_remove).performClick();
        clickInDialog(R.id.tv_confirm);
        // The screen drops the removed lock from its own list once the server answers.
        awaitUntil(() -> remove.devices.size() == 2, 2000);
        assertEquals("[三号, 二号]", titles().toString());

        TrashActivity trash = start(TrashActivity.class, new Intent(app, TrashActivity.class));
        RecyclerView hidden = trash.findViewById(R.id.rv);
        awaitUntil(() -> trash.items.size() == 1, 2000);
        // Restoring has the same guard: with nothing ticked it only shows a toast.
        trash.findViewById(R.id.tv_submit).performClick();
        assertEquals("请选择要恢复的设备", toast());
        settle(100);
        assertEquals("一号", textOf(hidden.getChildAt(0), R.id.tv_name));
        hidden.getChildAt(0).findViewById(R.id.checkbox).performClick();
        trash.findViewById(R.id.tv_submit).performClick();
        // The restored lock is appended at the end of the list, not put back in its old place.
        awaitUntil(trash.items::isEmpty, 2000);
        assertEquals("[三号, 二号, 一号]", titles().toString());
    }

    @Test
    public void renamesALockAndAGroup() {
        JsonObject lock = LockFixture.lock("前门");
        server.addLock(mobile, lock);
        Intent infoIntent = new Intent(app, LockMessageActivity.class).putExtra("device_detail", LockFixture.detail(lock));
        LockMessageActivity info = start(LockMessageActivity.class, infoIntent);
        assertEquals(LockFixture.MAC, textOf(info, R.id.tv_mac));
        info.findViewById(R.id.fl_name).performClick();
        Intent nameIntent = shadowOf(info).getNextStartedActivity();
        EditNameActivity name = start(EditNameActivity.class, nameIntent);
        assertEquals("前门", textOf(name, R.id.et_name));
        ((EditText) name.findViewById(R.id.et_name)).setText("  ");
        name.findViewById(R.id.tv_finish).performClick();
        assertEquals("门锁名称不能为空", toast());
        ((EditText) name.findViewById(R.id.et_name)).setText("正门");
        name.findViewById(R.id.tv_finish).performClick();
        awaitUntil(name::isFinishing, 2000);
        assertEquals("修改成功", toast());
        // The name screen's result intent is passed on, because the info screen takes the new name
        // from it.
        shadowOf(info).receiveResult(nameIntent, Activity.RESULT_OK, shadowOf(name).getResultIntent());
        assertEquals("正门", textOf(info, R.id.tv_device_name));
        assertEquals("[正门]", titles().toString());

        long groupId = server.addGroup(mobile, "一楼");
        // type 2 switches the same screen to group naming, which changes both of its titles.
        Intent groupIntent = new Intent(app, EditNameActivity.class).putExtra("type", 2).putExtra("device_name", "一楼").putExtra("device_id", groupId);
        EditNameActivity group = start(EditNameActivity.class, groupIntent);
        assertEquals("编辑编组名称", textOf(group, R.id.tv_name_title));
        assertEquals("编组名称", textOf(group, R.id.tv_title));
        ((EditText) group.findViewById(R.id.et_name)).setText("二楼");
        group.findViewById(R.id.tv_finish).performClick();
        awaitUntil(group::isFinishing, 2000);
        assertEquals("修改成功", toast());
        // The new group name comes back in the result as device_name.
        assertEquals("二楼", shadowOf(group).getResultIntent().getStringExtra("device_name"));
    }

    /** The edit screen as the device list opens it: the locks in list order, as ids and names. */
    private EditDeviceListActivity editList() {
        // Ids and names are taken from the server's current listing, so the edit screen starts in
        // the real list order.
        ArrayList<EditDevice> devices = new ArrayList<>();
        for (DeviceListResponse.DataBean listed : list()) {
            EditDevice device = new EditDevice();
            device.setId(listed.getId());
            device.setName(listed.getTitle());
            devices.add(device);
        }
        Intent intent = new Intent(app, EditDeviceListActivity.class).putExtra("devices", (Serializable) devices);
        return start(EditDeviceListActivity.class, intent);
    }

    private List<DeviceListResponse.DataBean> list() {
        // The token is taken from the server for this test's phone, not from the signed-in
        // session.
        return repository().requestDeviceList(Collections.singletonMap("token", server.tokenOf(mobile))).blockingFirst().getData();
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<>();
        for (DeviceListResponse.DataBean listed : list()) {
            titles.add(listed.getTitle());
        }
        return titles;
    }
}
