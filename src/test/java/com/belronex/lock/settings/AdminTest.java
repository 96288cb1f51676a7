/*
 * Exercises a lock's admin list against the test server. @Before signs in, adds a lock and keeps
 * the token and lock id that admins() uses to read stored admins straight from the repository. The
 * main test goes from LockAdminActivity to ManageAdminActivity for add, edit and delete, each time
 * starting the screen from the list's recorded intent. It then hands RESULT_OK back so the list
 * reloads. The second test starts the add screen directly and checks that a local refusal and a
 * server refusal both leave it open with nothing stored.
 */
package com.belronex.lock.settings;

import static com.belronex.lock.settings.LockFixture.textOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.CheckBox;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belronex.lock.CloudTestBase;
import com.belronex.lock.R;
import com.belronex.lock.activity.LockAdminActivity;
import com.belronex.lock.activity.ManageAdminActivity;
import com.belronex.lock.model.entity.response.AdminResponse;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** A lock's admins, opened from the lock as UnlockActivity opens them (the lock detail): add, edit, delete. */
public class AdminTest extends CloudTestBase {

    /**
     * This is also the signed-in user's phone, which the second test submits as a refused admin.
     */
    private static final String MOBILE = "13800138103";

    private String token;
    private long lockId;
    /**
     * Kept so each screen's device_detail extra is built from the same lock the server holds.
     */
    private JsonObject lock;

    @Before
    public void addLock() {
        token = signIn(MOBILE);
        lock = LockFixture.lock("后门");
        lockId = server.addLock(MOBILE, lock);
    }

    @Test
    public void addsEditsAndDeletesAnAdmin() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LockAdminActivity.class)
                .putExtra("device_detail", LockFixture.detail(lock));
        LockAdminActivity list = start(LockAdminActivity.class, intent);
        list.findViewById(R.id.tv_add).performClick();
        Intent addIntent = shadowOf(list).getNextStartedActivity();
        ManageAdminActivity add = start(ManageAdminActivity.class, addIntent);
        assertEquals("新增管理员", textOf(add, R.id.tv_title));
        ((EditText) add.findViewById(R.id.et_phone)).setText("13900001111");
        // The phone field formats digits as typed in groups of 3-4-4, so "13900001111" shows with
        // two spaces.
        assertEquals("139 0000 1111", textOf(add, R.id.et_phone));
        // Both permissions are ticked for the new admin. The edit step later finds fingerprint
        // ticked and unticks it, leaving password set.
        add.findViewById(R.id.cb_fingerprint).performClick();
        add.findViewById(R.id.cb_pwd).performClick();
        add.findViewById(R.id.tv_edit_add).performClick();
        clickInDialog(R.id.tv_confirm);
        awaitUntil(add::isFinishing, 2000);
        assertEquals("新增成功", toast());

        // The list reloads only after it receives the add screen's result. The reload is
        // asynchronous, so the row count is awaited.
        shadowOf(list).receiveResult(addIntent, Activity.RESULT_OK, null);
        RecyclerView rows = list.findViewById(R.id.rv);
        awaitUntil(() -> rows.getChildCount() == 1, 2000);
        assertEquals("139 0000 1111", textOf(rows.getChildAt(0), R.id.tv_phone));
        assertEquals("管理", textOf(rows.getChildAt(0), R.id.tv_status));

        rows.getChildAt(0).performClick();
        Intent editIntent = shadowOf(list).getNextStartedActivity();
        ManageAdminActivity edit = start(ManageAdminActivity.class, editIntent);
        assertEquals("编辑管理员", textOf(edit, R.id.tv_title));
        // In edit mode the phone field is disabled, so only permissions can change.
        assertFalse(edit.findViewById(R.id.et_phone).isEnabled());
        assertTrue(((CheckBox) edit.findViewById(R.id.cb_fingerprint)).isChecked());
        edit.findViewById(R.id.cb_fingerprint).performClick();
        edit.findViewById(R.id.tv_edit_add).performClick();
        awaitUntil(edit::isFinishing, 2000);
        assertEquals("修改成功", toast());
        // Read back from the server: fingerprint is 0 after the untick and password is still 1.
        AdminResponse.PermissionsBean stored = admins().get(0).getPermissions();
        assertEquals(0, stored.getFinger());
        assertEquals(1, stored.getPassword());

        shadowOf(list).receiveResult(editIntent, Activity.RESULT_OK, null);
        // Gives the reloaded list time to rebind before its row is tapped again.
        settle(500);
        rows.getChildAt(0).performClick();
        ManageAdminActivity delete = start(ManageAdminActivity.class, shadowOf(list).getNextStartedActivity());
        // In edit mode tv_menu starts the deletion, which asks for confirmation first.
        delete.findViewById(R.id.tv_menu).performClick();
        clickInDialog(R.id.tv_confirm);
        awaitUntil(delete::isFinishing, 2000);
        assertEquals("删除成功", toast());
        assertTrue(admins().isEmpty());
    }

    /** The screen wants eleven digits; the cloud refuses the user's own phone. */
    @Test
    public void refusesAShortPhoneAndTheOwnPhone() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ManageAdminActivity.class)
                .putExtra("type", 1).putExtra("add", true).putExtra("device_detail", LockFixture.detail(lock));
        ManageAdminActivity add = start(ManageAdminActivity.class, intent);
        ((EditText) add.findViewById(R.id.et_phone)).setText("1390000");
        add.findViewById(R.id.tv_edit_add).performClick();
        assertEquals("请输入手机号", toast());

        ((EditText) add.findViewById(R.id.et_phone)).setText(MOBILE);
        add.findViewById(R.id.tv_edit_add).performClick();
        clickInDialog(R.id.tv_confirm);
        // The server's refusal arrives asynchronously, so the toast is awaited before it is read.
        awaitToast("不能添加自己为管理员");
        assertEquals("不能添加自己为管理员", toast());
        assertFalse(add.isFinishing());
        assertTrue(admins().isEmpty());
    }

    /**
     * Reads the stored admins with the token from setUp, bypassing the screens, so assertions see
     * the server's state.
     */
    private List<AdminResponse.DataBean> admins() {
        Map<String, String> query = new HashMap<>();
        query.put("token", token);
        query.put("device_id", String.valueOf(lockId));
        return repository().requestAdminList(query).blockingFirst().getData();
    }
}
