/*
 * The tests drive the emergency-contact and unlock-reminder screens of a lock opened by its
 * device_id, after adding keys through keys().addKey with status 1 for finished keys and 0 for
 * unfinished ones. The emergency flow goes from the service list to the contact form, then to the
 * key picker and the SMS editor, handing each result back with returnResult before the form is
 * submitted. A second test submits the form repeatedly to show the order in which its fields are
 * checked. The reminder test shows that only finished fingerprints can be chosen and that deleting
 * the last chosen one leaves edit mode.
 */
package com.belronex.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddRemindKeyActivity;
import com.belronex.lock.activity.EditSMSActivity;
import com.belronex.lock.activity.EmergencyKeySettingsActivity;
import com.belronex.lock.activity.EmergencyServiceActivity;
import com.belronex.lock.activity.NotEmergencyKeyActivity;
import com.belronex.lock.activity.UnlockRemindActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Job 4: emergency contacts bound to a key, and the keys whose unlocking is pushed to the account. */
public class EmergencyRemindTest extends KeyTestBase {

    /**
     * The screens here need only the lock's id.
     */
    private static Intent forLock(long lock) {
        return new Intent().putExtra("device_id", lock);
    }

    /**
     * Confirming these dialogs needs their checkbox ticked first; the tick is set before
     * tv_confirm is clicked.
     */
    private static void confirmTicked() {
        ((CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.checkbox)).setChecked(true);
        clickInDialog(R.id.tv_confirm);
    }

    @Test
    public void setsEditsAndRemovesTheEmergencyContactOfAFingerprint() {
        long lock = signedInWithLock("13800000501");
        keys().addKey(lock, 0, "右手食指", 1);
        EmergencyServiceActivity service = start(EmergencyServiceActivity.class, forLock(lock));
        service.mTvAdd.performClick();
        Intent adding = next(service, EmergencyKeySettingsActivity.class);
        EmergencyKeySettingsActivity settings = start(EmergencyKeySettingsActivity.class, adding);
        assertEquals("添加紧急联系人", settings.mTvTitle.getText().toString());
        settings.mLlAdd.performClick();
        // Choosing the fingerprint type opens the picker listing the lock's one finished
        // fingerprint.
        clickInDialog(R.id.tv_fingerprint);
        Intent picking = next(settings, NotEmergencyKeyActivity.class);
        NotEmergencyKeyActivity pick = start(NotEmergencyKeyActivity.class, picking);
        assertEquals("右手食指|", listTexts(pick.mRv));
        rows(pick.mRv).get(0).performClick();
        returnResult(settings, picking, pick);
        settings.mEtPhone.setText("13912345678");
        settings.mEtAddress.setText("幸福路1号");
        settings.mEtHouse.setText("3栋");
        settings.findViewById(R.id.fl_sms).performClick();
        Intent writing = next(settings, EditSMSActivity.class);
        EditSMSActivity sms = start(EditSMSActivity.class, writing);
        // The SMS editor receives the address joined with the house: "幸福路1号" plus "3栋".
        assertEquals("幸福路1号3栋", sms.mTvAddress.getText().toString());
        sms.mEtSignaler.setText("张三");
        // The template text changes as soon as the signaler name is typed.
        assertEquals("【示例门锁】张三通过门锁的紧急联系人功能向您发送求助信息", sms.mTvSmsContent.getText().toString());
        sms.mTvFinish.performClick();
        returnResult(settings, writing, sms);
        // The typed 11 digits come back grouped as 3-4-4 after the SMS editor returns.
        assertEquals("139 1234 5678", settings.mEtPhone.getText().toString());
        settings.mTvSubmit.performClick();
        confirmTicked();
        assertEquals("添加成功", toast());
        returnResult(service, adding, settings);
        assertEquals("右手食指|", listTexts(service.mRv));

        // Tapping an existing contact reopens the same form, now titled for editing and filled
        // with the saved phone and address.
        rows(service.mRv).get(0).performClick();
        Intent editing = next(service, EmergencyKeySettingsActivity.class);
        EmergencyKeySettingsActivity edit = start(EmergencyKeySettingsActivity.class, editing);
        assertEquals("修改紧急联系人", edit.mTvTitle.getText().toString());
        assertEquals("139 1234 5678", edit.mEtPhone.getText().toString());
        assertEquals("幸福路1号", edit.mEtAddress.getText().toString());
        edit.mTvMenu.performClick();
        confirmTicked();
        assertEquals("删除成功", toast());
        returnResult(service, editing, edit);
        // After the delete confirmation the service list has no rows left.
        assertEquals("", listTexts(service.mRv));
    }

    @Test
    public void theContactFormChecksItsFieldsInOrder() {
        long lock = signedInWithLock("13800000502");
        EmergencyKeySettingsActivity settings = start(EmergencyKeySettingsActivity.class, forLock(lock));
        settings.mTvSubmit.performClick();
        // With nothing chosen, the key check comes before any other check.
        assertEquals("请选择门锁钥匙", toast());
        settings.mLlAdd.performClick();
        clickInDialog(R.id.tv_pwd);
        assertTrue(dialogTexts().contains("无可添加密码，如需使用，请先添加新密码|"));
        // When no password exists, the picker is never started; only the notice dialog shows.
        assertNull(shadowOf(settings).getNextStartedActivity());

        keys().addKey(lock, 1, "家门密码", 1);
        settings.mLlAdd.performClick();
        clickInDialog(R.id.tv_pwd);
        Intent picking = next(settings, NotEmergencyKeyActivity.class);
        NotEmergencyKeyActivity pick = start(NotEmergencyKeyActivity.class, picking);
        rows(pick.mRv).get(0).performClick();
        returnResult(settings, picking, pick);
        // Each submit reports only the first failing check: empty phone, then a 10-digit phone,
        // then the missing address once the phone is valid.
        String[][] steps = {{"", "请输入紧急联系人手机号"}, {"1391234567", "请输入正确的手机号"}, {"13912345678", "请选择门锁地址"}};
        for (String[] step : steps) {
            settings.mEtPhone.setText(step[0]);
            settings.mTvSubmit.performClick();
            assertEquals(step[1], toast());
        }
        settings.findViewById(R.id.fl_sms).performClick();
        // The SMS editor does not open until an address is given.
        assertEquals("请输入门锁地址", toast());
        settings.mEtAddress.setText("幸福路1号");
        settings.mTvSubmit.performClick();
        // With key, phone and address set, the last missing item is the SMS template.
        assertEquals("请编辑短信模版", toast());

        // The editor is opened on its own to test its fields: signaler name first, then an 8-digit
        // phone that is too short.
        EditSMSActivity sms = start(EditSMSActivity.class, new Intent(RuntimeEnvironment.getApplication(), EditSMSActivity.class));
        sms.mTvFinish.performClick();
        assertEquals("请输入求救人", toast());
        sms.mEtSignaler.setText("张三");
        sms.mEtSignalerPhone.setText("1391234");
        sms.mTvFinish.performClick();
        assertEquals("请输入正确的手机号", toast());
    }

    @Test
    public void remindsOfTheChosenFingerprintsUntilOneIsRemoved() {
        long lock = signedInWithLock("13800000503");
        UnlockRemindActivity remind = start(UnlockRemindActivity.class, forLock(lock));
        remind.mTvAdd.performClick();
        idle(500);
        // With no fingerprints on the lock, the add button gives only this notice.
        assertTrue(dialogTexts().contains("无可添加指纹，如需使用，请先添加新指纹|"));

        keys().addKey(lock, 0, "右手食指", 1);
        keys().addKey(lock, 0, "左手食指", 1);
        // The status-0 fingerprint is left out of the list that follows, which shows only the two
        // finished ones.
        keys().addKey(lock, 0, "未生效指纹", 0);
        remind.mTvAdd.performClick();
        idle(500);
        Intent adding = next(remind, AddRemindKeyActivity.class);
        AddRemindKeyActivity add = start(AddRemindKeyActivity.class, adding);
        assertEquals("右手食指|左手食指|", listTexts(add.mRecyclerView));
        // Row 1 is "左手食指", so only that fingerprint is added to the reminders.
        rows(add.mRecyclerView).get(1).performClick();
        add.mTvMenu.performClick();
        clickInDialog(R.id.tv_confirm);
        assertEquals("添加成功", toast());
        returnResult(remind, adding, add);
        assertEquals("左手食指|", listTexts(remind.mRecyclerView));

        // The menu switches the list into edit mode: its label becomes "完成" and each row gets a
        // delete button.
        remind.mTvMenu.performClick();
        assertEquals("完成", remind.mTvMenu.getText().toString());
        assertEquals("左手食指|删除|", listTexts(remind.mRecyclerView));
        rows(remind.mRecyclerView).get(0).findViewById(R.id.tv_delete).performClick();
        assertTrue(dialogTexts().contains("是否确定删除|删除后，将不再推送该指纹发生的开锁提醒|"));
        clickInDialog(R.id.tv_confirm);
        assertEquals("", listTexts(remind.mRecyclerView));
        // Once the last row is deleted, the menu returns to its "管理" label.
        assertEquals("管理", remind.mTvMenu.getText().toString());
    }
}
