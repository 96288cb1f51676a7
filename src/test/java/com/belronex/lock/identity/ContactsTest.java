package com.belronex.lock.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belronex.lock.R;
import com.belronex.lock.activity.AuthCompanionActivity;
import com.belronex.lock.activity.CheckIdCardActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.belronex.lock.activity.SelectCompanionActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job: companions and contacts — contacts kept from the me tab, shared with another phone, made companions of a lock. */
public class ContactsTest extends IdentityTestBase {

    @Test
    public void contactTypedInBecomesACompanionOfTheLockAfterAFaceCheck() {
        signIn("13812000001");
        long lockId = lockOf("13812000001");
        GeneralContactsActivity contacts = start(GeneralContactsActivity.class, new Intent().putExtra("need_check_in", false));
        fileCard(contacts, null, "张三", "110101199003071233");

        AuthCompanionActivity companions = start(AuthCompanionActivity.class, new Intent()
                .putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId).putExtra("verify_mode", 1));
        back(chooseCompanion(companions, "张三"));
        await(() -> texts(companions.mRv).contains("张三"));
        assertEquals("同住人添加成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void ownCardSharedWithAnotherPhoneIsItsContactUntilDeleted() {
        signIn("13812000002");
        signIn("13812000003");
        GeneralContactsActivity mine = start(GeneralContactsActivity.class, new Intent().putExtra("need_check_in", false));
        fileCard(mine, "本人", "王五", "110105198511204566");
        click(row(mine.mRv, "王五"), "已实名");
        View share = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        EditText phone = share.findViewById(R.id.editText);
        share.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("1381200000");
        share.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        phone.setText("13812000002");
        share.findViewById(R.id.tv_ok).performClick();
        await(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

        signIn("13812000002");
        GeneralContactsActivity theirs = start(GeneralContactsActivity.class, new Intent().putExtra("need_check_in", false));
        assertTrue(texts(theirs.mRv).contains("110105198511204566"));
        row(theirs.mRv, "王五").findViewById(R.id.iv_delete).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        await(() -> !texts(theirs.mRv).contains("王五"));
    }

    @Test
    public void inVerifyModeTwoTheLockReadsTheIdCardBeforeTheCompanionIsAdded() {
        BleManager.getInstance().enableBluetooth();
        signIn("13812000004");
        long lockId = lockOf("13812000004");
        GeneralContactsActivity contacts = start(GeneralContactsActivity.class, new Intent().putExtra("need_check_in", false));
        fileCard(contacts, null, "赵六", "440304199212127893");

        AuthCompanionActivity companions = start(AuthCompanionActivity.class, new Intent()
                .putExtra("mac", SimulatedLock.LOCK_MAC).putExtra("device_id", lockId).putExtra("verify_mode", 2));
        SelectCompanionActivity select = chooseCompanion(companions, "赵六");
        CheckIdCardActivity check = next(select);
        await(check::isFinishing);
        back(check);
        back(select);
        await(() -> texts(companions.mRv).contains("赵六"));
    }
}
