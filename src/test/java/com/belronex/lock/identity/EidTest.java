/*
 * Covers the EID collector path: an operator signed in on one phone files another user by SMS
 * code, two card photos and a face check, then lands on that user's EID screen. fileUser drives
 * this path for the first two tests. The second test starts an EID screen with lock extras, makes
 * the ID key through the simulated lock's paged read flow, and adds a normal and then an encrypted
 * IC card. The last two tests check the phone, code and number rules on the add and modify
 * screens.
 */
package com.belronex.lock.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddEIDActivity;
import com.belronex.lock.activity.CollectorActivity;
import com.belronex.lock.activity.CollectorReadActivity;
import com.belronex.lock.activity.EIDICCardActivity;
import com.belronex.lock.activity.EIDIDCardActivity;
import com.belronex.lock.activity.EIDMessageActivity;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: EID — a collector's operator files a user's ID card, then makes the user's ID key and IC cards on the lock. */
public class EidTest extends IdentityTestBase {

    /** The operator verifies the user's phone, photographs the card and checks the face; returns the EID screen. */
    private static EIDMessageActivity fileUser(String user) throws Exception {
        CollectorActivity collector = start(CollectorActivity.class, new Intent());
        collector.mTvAdd.performClick();
        AddEIDActivity add = next(collector);
        add.mEtPhone.setText(user);
        add.mTvCaptcha.performClick();
        // The button text turns into a countdown once the code has been sent, so the code is known
        // before it is read from the server.
        awaitUntil(() -> add.mTvCaptcha.getText().toString().endsWith("s)后再获取"));
        // smsCode returns the code the server sent to this phone, so the check passes.
        add.mEtCaptcha.setText(server.smsCode(user));
        add.findViewById(R.id.tv_ok).performClick();
        PostIDActivity post = next(add);
        // The two card sides get different colours, so the two pictures are distinct images.
        pickPhoto(post, post.mIvPhoto, 0xFF224488);
        pickPhoto(post, post.mIvGuohui, 0xFF884422);
        post.mTvSubmit.performClick();
        passFaceCheck(post);
        // Finishing the card screen and then the add screen hands back their results; the EID
        // screen is the activity the add screen starts after that.
        back(post);
        back(add);
        return next(add);
    }

    @Test
    public void operatorFilesTheCardOfAUserWhosePhoneIsVerified() throws Exception {
        signIn("13814000001");
        EIDMessageActivity eid = fileUser("13814000002");
        awaitUntil(() -> "13814000002".equals(eid.mTvPhone.getText().toString()));
        // Only the 证件 prefix of the name is checked.
        assertTrue(eid.mTvName.getText().toString().startsWith("证件"));
    }

    @Test
    public void collectorOnTheLockMakesTheIdKeyAndANormalIcCard() throws Exception {
        BleManager.getInstance().enableBluetooth();
        signIn("13814000003");
        long lockId = addLock("13814000003", "{title:'前门'}");
        EIDMessageActivity filed = fileUser("13814000004");
        // userInfo loads asynchronously. Its id card id and the user id are copied into a second
        // EID screen that also carries mode 1, scene 2, the simulated lock's MAC and the lock id.
        awaitUntil(() -> filed.userInfo != null);
        EIDMessageActivity eid = start(EIDMessageActivity.class, new Intent().putExtra("me", false).putExtra("mode", 1)
                .putExtra("id_card_id", filed.userInfo.getId_card().getId()).putExtra("device_mac", SimulatedLock.LOCK_MAC)
                .putExtra("user_id", filed.getIntent().getLongExtra("user_id", 0)).putExtra("device_id", lockId).putExtra("scene", 2));
        awaitUntil(() -> eid.userInfo != null);
        eid.findViewById(R.id.card_id_card).performClick();
        EIDIDCardActivity idCard = next(eid);
        // Before the read the key shows as 未制作.
        assertEquals("未制作", idCard.mTvIDKeyState.getText().toString());
        idCard.mTvCreateIDKey.performClick();
        CollectorReadActivity read = next(idCard);
        assertEquals("身份证钥匙", read.mTvTitle.getText().toString());
        // The read screen pages through a ViewPager: 连接 connects, page 2 is reached once the lock
        // has answered, and 确定 confirms.
        click(read.mVp, "连接");
        awaitUntil(() -> read.mVp.getCurrentItem() == 2);
        click(read.mVp, "确定");
        back(read);
        // After returning, the ID card screen shows 已制作 without being reopened.
        assertEquals("已制作", idCard.mTvIDKeyState.getText().toString());

        eid.findViewById(R.id.card_normal_ic_card).performClick();
        EIDICCardActivity icCards = next(eid);
        // The empty list shows 暂无实名钥匙 once loaded, and the test waits for it before adding.
        awaitUntil(() -> texts(icCards.mRv).contains("暂无实名钥匙"));
        icCards.findViewById(R.id.tv_add).performClick();
        CollectorReadActivity readIc = next(icCards);
        // A card is placed on the simulated lock before connecting, so the read has a card to
        // return.
        SimulatedLock.LOCK.holdCard(0x1234);
        click(readIc.mVp, "连接");
        // On a successful read the screen finishes itself, and then the 添加成功 toast is shown.
        awaitUntil(readIc::isFinishing);
        assertEquals("添加成功", toast());
        back(readIc);
        awaitUntil(() -> texts(icCards.mRv).contains("普通IC卡"));

        eid.findViewById(R.id.card_encryption_ic_card).performClick();
        EIDICCardActivity encrypted = next(eid);
        assertEquals("加密IC卡", encrypted.mTvTitle.getText().toString());
        encrypted.findViewById(R.id.tv_add).performClick();
        CollectorReadActivity readEncrypted = next(encrypted);
        click(readEncrypted.mVp, "连接");
        awaitUntil(readEncrypted::isFinishing);
        back(readEncrypted);
        // The expected entry text ends with a space, which is part of the match.
        awaitUntil(() -> texts(encrypted.mRv).contains("加密IC卡 "));
    }

    @Test
    public void modifyWithAValidPhoneLeadsToTheFaceCheck() {
        signIn("13814000007");
        CollectorActivity collector = start(CollectorActivity.class, new Intent());
        collector.mTvModify.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("13814000008");
        click(dialog, "好的");
        // A valid 11-digit phone passes the dialog and the collector starts the face check screen.
        assertEquals(FaceAuthActivity.class.getName(), className(awaitStarted(collector)));
    }

    @Test
    public void phoneCodeAndNumbersAreCheckedBeforeAnyLookUp() {
        signIn("13814000005");
        AddEIDActivity add = start(AddEIDActivity.class, new Intent());
        add.mTvCaptcha.performClick();
        // The phone is checked in order: empty, then ten digits, then a valid 11-digit number.
        assertEquals("请输入手机号", toast());
        add.mEtPhone.setText("1381400000");
        // settle lets the typed text be taken up before the next click reads it.
        settle(100);
        add.mTvCaptcha.performClick();
        assertEquals("请输入正确的手机号", toast());
        add.mEtPhone.setText("13814000006");
        settle(100);
        add.mTvCaptcha.performClick();
        // The countdown is running, below 60 and above 0; a second tap while it runs gives 请等待N秒
        // instead of sending again.
        awaitUntil(() -> add.countdown > 0 && add.countdown < 60);
        add.mTvCaptcha.performClick();
        assertTrue(toast().matches("请等待\\d+秒"));
        settle(100);
        add.findViewById(R.id.tv_ok).performClick();
        assertEquals("请输入验证码", toast());
        // Picks a code sure to differ from the one sent: 654321 if the sent code is 123456, else
        // 123456. The server then answers 验证码错误 in a dialog.
        add.mEtCaptcha.setText(server.smsCode("13814000006").equals("123456") ? "654321" : "123456");
        settle(100);
        add.findViewById(R.id.tv_ok).performClick();
        awaitUntil(() -> dialogTexts().contains("验证码错误"));

        CollectorActivity collector = start(CollectorActivity.class, new Intent());
        collector.mTvModify.performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.et_number)).setText("12345");
        click(dialog, "好的");
        assertEquals("请输入正确的手机号码或身份证", toast());
        collector.mTvModify.performClick();
        View again = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) again.findViewById(R.id.et_number)).setText("110101199013071233");
        click(again, "好的");
        assertEquals("请输入正确的身份证号码", toast());
    }
}
