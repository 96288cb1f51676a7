/*
 * Renames and deletes keys from the rows of the key list. Each test starts a child screen from the
 * intent the list started, runs it, then has returnResult hand its result back so the list
 * reloads. Renaming checks the blank-name rule and the flag that fixes a key's name. Deleting
 * covers the Bluetooth path through DeleteKeyActivity, and the nb-lock path where a remote delete
 * only marks the key and a not-yet-effective password is removed at once.
 */
package com.belronex.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.DeleteKeyActivity;
import com.belronex.lock.activity.DeleteKeySuccessActivity;
import com.belronex.lock.activity.KeyActivity;
import com.belronex.lock.activity.ModifyKeyNameActivity;

import java.util.List;

import org.junit.Test;

/** Job 3: a key is renamed from its row, deleted over Bluetooth, or deleted remotely on an nb lock. */
public class RenameDeleteKeyTest extends KeyTestBase {

    @Test
    public void renamesAKeyFromItsRow() {
        long lock = signedInWithLock("13800000401");
        keys().addKey(lock, 0, "右手食指", 1);
        // is_modify_title_enable 0 marks a key whose name cannot change. Tapping its name item
        // shows a toast and starts no screen.
        keys().addKey(lock, 0, "实名指纹", 1).addProperty("is_modify_title_enable", 0);
        KeyActivity list = keyList(lock, 0);
        List<View> rows = rows(list.mRecyclerView);
        // Row 0 is the group header, so index 1 is the first key.
        rows.get(1).findViewById(R.id.fl_sub_name).performClick();
        Intent renaming = next(list, ModifyKeyNameActivity.class);
        ModifyKeyNameActivity rename = start(ModifyKeyNameActivity.class, renaming);
        assertEquals("指纹名称", rename.mTvTitle.getText().toString());
        assertEquals("右手食指", rename.mEtName.getText().toString());

        // A name of only spaces counts as empty and is refused with a toast before any server
        // call.
        rename.mEtName.setText("  ");
        rename.mTvFinish.performClick();
        assertEquals("指纹名称不能为空", toast());
        rename.mEtName.setText("右手中指");
        rename.mTvFinish.performClick();
        // idle lets the server's answer reach the main looper before the success toast is read.
        idle(500);
        assertEquals("修改完成", toast());
        // The list shows the new name only after the rename result is handed back. The server's
        // stored title is checked as well.
        returnResult(list, renaming, rename);
        assertTrue(listTexts(list.mRecyclerView).startsWith("我的指纹|右手中指|"));
        assertEquals("右手中指", keys().keys(lock).get(0).get("title").getAsString());

        // a key whose name the cloud fixed cannot be renamed
        rows(list.mRecyclerView).get(2).findViewById(R.id.fl_sub_name).performClick();
        assertEquals("实名指纹不可修改名称", toast());
        assertNull(shadowOf(list).getNextStartedActivity());
    }

    @Test
    public void deletesAKeyFromTheLockOverBluetooth() {
        long lock = signedInWithLock("13800000402");
        keys().addKey(lock, 0, "右手食指", 1);
        KeyActivity list = keyList(lock, 0);
        rows(list.mRecyclerView).get(1).findViewById(R.id.fl_delete).performClick();
        assertTrue(dialogTexts().contains("是否确定删除该指纹|取消|确定|"));
        clickInDialog(R.id.tv_confirm);

        Intent deleting = next(list, DeleteKeyActivity.class);
        DeleteKeyActivity delete = start(DeleteKeyActivity.class, deleting);
        // Two seconds of idle let the Bluetooth delete run to the end: progress 100, the completed
        // flag set, and no key left on the server.
        idle(2000);
        assertTrue(delete.completed);
        assertEquals(100, delete.mProgressBar.getProgress());
        assertTrue(keys().keys(lock).isEmpty());
        assertEquals("删除成功", ((TextView) delete.findViewById(R.id.tv_hint)).getText().toString());
        delete.findViewById(R.id.tv_finish).performClick();
        returnResult(list, deleting, delete);
        // With its only key gone, the list gives way to the entry guide.
        assertEquals(View.VISIBLE, list.entryGuideView.getVisibility());
    }

    @Test
    public void anNbLockDeletesRemotelyAndAPasswordNeverOnTheLockAtOnce() {
        long lock = signedInWithLock("13800000403");
        keys().addKey(lock, 1, "保姆密码", 1);
        keys().addKey(lock, 1, "未生效密码", 0);
        // The nb flag set to true makes delete offer a choice between Bluetooth and wireless
        // remote.
        KeyActivity list = start(KeyActivity.class, keyIntent(lock, 1, true));
        rows(list.mRecyclerView).get(1).findViewById(R.id.fl_delete).performClick();
        assertTrue(dialogTexts().contains("请选择删除方式|蓝牙连接|无线远程|"));
        clickInDialog(R.id.ll_remote);

        Intent explained = next(list, DeleteKeySuccessActivity.class);
        DeleteKeySuccessActivity success = start(DeleteKeySuccessActivity.class, explained);
        assertEquals("密码删除远程删除", success.mTvTitle.getText().toString());
        success.mTvFinish.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(success).getResultCode());
        returnResult(list, explained, success);
        // marked for deletion until the lock syncs: its row leads to the same explanation
        assertEquals(-1, keys().keys(lock).get(0).get("status").getAsInt());
        List<View> rows = rows(list.mRecyclerView);
        rows.get(1).performClick();
        assertEquals(1, next(list, DeleteKeySuccessActivity.class).getIntExtra("type", -1));

        // a password not yet on an nb lock is explained, not written
        rows.get(2).findViewById(R.id.fl_effective).performClick();
        assertTrue(dialogTexts().contains("请双击门锁面板【#】键，密码将在门锁同步数据后生效|确定|"));
        clickInDialog(R.id.tv_ok);
        rows.get(2).findViewById(R.id.fl_delete).performClick();
        assertTrue(dialogTexts().contains("是否确定删除该密码？|"));
        clickInDialog(R.id.tv_confirm);
        // Deleting that key finishes at once with a toast and no delete screen, leaving only the
        // key marked for remote deletion.
        assertEquals("删除成功", toast());
        assertEquals(1, keys().keys(lock).size());
    }
}
