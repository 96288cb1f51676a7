/*
 * Runs contact and companion flows through the IdentityTestBase helpers. A typed-in contact
 * becomes a companion of a lock in verify mode 1. A user's own card is shared to a second phone,
 * where it shows and can be deleted. In verify mode 2 the companion is added through the simulated
 * lock reading the card. Each test uses its own phone numbers.
 */
package com.belronex.lock.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.belronex.lock.R;
import com.belronex.lock.activity.AuthCompanionActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.clj.fastble.BleManager;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: companions and contacts — contacts kept from the me tab, shared with another phone, made companions of a lock. */
public class ContactsTest extends IdentityTestBase {

    @Test
    public void contactTypedInBecomesACompanionOfTheLockAfterAFaceCheck() {
        signIn("13812000001");
        long lockId = addLock("13812000001", "{title:'前门'}");
        GeneralContactsActivity contacts = contacts();
        fileCard(contacts, null, "张三", "110101199003071233");

        // The second argument is the verify mode. With 1, choosing the contact and going back is
        // enough for the name to appear and the success toast to show.
        AuthCompanionActivity companions = companions(lockId, 1);
        back(chooseCompanion(companions, "张三"));
        awaitUntil(() -> texts(companions.mRv).contains("张三"));
        assertEquals("同住人添加成功", toast());
    }

    @Test
    public void ownCardSharedWithAnotherPhoneIsItsContactUntilDeleted() {
        // 13812000002 is signed in first so that its account exists when the card is shared to it;
        // 13812000003 is then the active account.
        signIn("13812000002");
        signIn("13812000003");
        GeneralContactsActivity mine = contacts();
        fileCard(mine, "本人", "王五", "110105198511204566");
        // Tapping the row's 已实名 text opens the share dialog, whose phone field is checked three
        // ways below.
        click(row(mine.mRv, "王五"), "已实名");
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText phone = share.findViewById(R.id.editText);
        share.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入手机号", toast());
        // Ten digits are rejected as a wrong number; the empty field before this gave a different
        // toast.
        phone.setText("1381200000");
        share.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入正确的手机号", toast());
        phone.setText("13812000002");
        share.findViewById(R.id.tv_ok).performClick();
        awaitToast("分享成功");

        // Signing in again switches the active account to the receiver.
        signIn("13812000002");
        GeneralContactsActivity theirs = contacts();
        // The shared card shows with its full number in the receiver's list.
        assertTrue(texts(theirs.mRv).contains("110105198511204566"));
        row(theirs.mRv, "王五").findViewById(R.id.iv_delete).performClick();
        // Deleting asks for confirmation, and the row leaves the list only after 确定.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        awaitUntil(() -> !texts(theirs.mRv).contains("王五"));
    }

    @Test
    public void inVerifyModeTwoTheLockReadsTheIdCardBeforeTheCompanionIsAdded() {
        // Bluetooth is switched on so that the mode-2 flow can connect to the simulated lock.
        BleManager.getInstance().enableBluetooth();
        signIn("13812000004");
        long lockId = addLock("13812000004", "{title:'前门'}");
        GeneralContactsActivity contacts = contacts();
        fileCard(contacts, null, "赵六", "440304199212127893");

        AuthCompanionActivity companions = companions(lockId, 2);
        addReadCompanion(companions, "赵六");
    }
}
