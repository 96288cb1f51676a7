/*
 * Covers ID cards and face checks. The user's own card is filed from two photos and then read
 * back, including the stored front image. A typed card is checked first on screen and then by the
 * server after the face check. A card already keyed to a lock in verify mode 2 is filed again and
 * replaced with a new photo. Screens are chained through next and back, and server replies are
 * awaited through toasts, dialogs and list contents.
 */
package com.belronex.lock.identity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.belronex.lock.activity.AuthCompanionActivity;
import com.belronex.lock.activity.CheckIdCardActivity;
import com.belronex.lock.activity.FaceAuthActivity;
import com.belronex.lock.activity.GeneralContactsActivity;
import com.belronex.lock.activity.ManualFillInIDActivity;
import com.belronex.lock.activity.MyIdActivity;
import com.belronex.lock.activity.PostIDActivity;
import com.belronex.lock.activity.ReplaceIdCardActivity;
import com.belronex.lock.activity.SelectCompanionActivity;
import com.clj.fastble.BleManager;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Job: ID cards and face checks — a contact added from the me tab by typing the card and checking the face. */
public class IdCardTest extends IdentityTestBase {

    @Test
    public void ownCardFromPhotosRegistersTheUserAndShowsInMyId() throws Exception {
        signIn("13811000002");
        GeneralContactsActivity contacts = contacts();
        // The 本人 row opens the own-card photo screen, titled 本人实名.
        click(contacts.mRv, "本人");
        PostIDActivity post = next(contacts);
        assertEquals("本人实名", post.mTvTitle.getText().toString());
        post.mTvSubmit.performClick();
        // Submitting with no photos is rejected, naming the portrait side first.
        assertEquals("请添加身份证人像面", toast());
        pickPhoto(post, post.mIvPhoto, 0xFF3366AA);
        pickPhoto(post, post.mIvGuohui, 0xFFAA6633);
        post.mTvSubmit.performClick();

        passFaceCheck(post);
        back(post);
        // The own contact is first in the list, and its number is filled only once the server has
        // registered the card.
        awaitUntil(() -> contacts.contacts.get(0).getNumber() != null);
        String name = contacts.contacts.get(0).getName();
        assertTrue(texts(contacts.mRv).contains(name));

        MyIdActivity myId = start(MyIdActivity.class, new Intent().putExtra("id", contacts.contacts.get(0).getId()));
        awaitUntil(() -> myId.mTvName.getText().toString().equals(name));
        assertEquals(contacts.contacts.get(0).getNumber(), myId.mTvId.getText().toString());
        // The validity date shown is the one the server holds for this filed card.
        assertEquals("2040-01-01", myId.mTvEffectiveTime.getText().toString());
        myId.mTvCopy.performClick();
        assertEquals("复制成功", toast());
        // The portrait side (blue) is sent as the front image, the emblem side (orange) as the back.
        String front = repository().requestMyID(server.tokenOf("13811000002")).blockingFirst().getData().getFront_image();
        try (InputStream in = new URL(front).openStream()) {
            // The portrait photo was 0xFF3366AA, blue 0xAA, and the emblem photo 0xFFAA6633, blue
            // 0x33. A blue of 0xAA within 8 at pixel (10, 10) shows that the sides were not
            // swapped.
            assertEquals(0xAA, Color.blue(BitmapFactory.decodeStream(in).getPixel(10, 10)), 8);
        }
    }

    @Test
    public void typedCardIsCheckedOnTheScreenAndByTheCloud() {
        signIn("13811000003");
        ManualFillInIDActivity manual = start(ManualFillInIDActivity.class,
                new Intent().putExtra("title", "添加联系人").putExtra("mode", 0).putExtra("me", false));
        manual.mTvSubmit.performClick();
        assertEquals("请输入名字", toast());
        manual.mEtName.setText("李四");
        manual.mEtNumber.setText("X1101011990");
        // Text starting with X is refused as a whole, so the field stays empty.
        assertEquals("", manual.mEtNumber.getText().toString());
        // Seventeen digits are too short and give the invalid-number toast.
        manual.mEtNumber.setText("11010119900307123");
        manual.mTvSubmit.performClick();
        assertEquals("请输入有效的身份证号码", toast());
        // Eighteen digits pass the screen check, so the next missing field, the issue date, is
        // reported.
        manual.mEtNumber.setText("110101199003071234");
        manual.mTvSubmit.performClick();
        assertEquals("请选择身份证颁发日期", toast());
        manual.mTvIssuingDate.performClick();
        // 完成 confirms the wheel picker at its starting value.
        click(manual.getWindow().getDecorView(), "完成");
        manual.mTvSubmit.performClick();
        assertEquals("请选择身份证过期日期", toast());
        manual.mTvExpiryDate.performClick();
        // A long drag on the first wheel rolls it to its far end, so the chosen expiry reads
        // 21xx-01-01.
        drag(wheels(manual.getWindow().getDecorView()).get(0), 100_000);
        click(manual.getWindow().getDecorView(), "完成");
        assertTrue(manual.mTvExpiryDate.getText().toString().matches("21\\d\\d-01-01"));
        manual.mTvSubmit.performClick();

        // The face check starts next; after it, the server rejects the number with a 身份证号码有误
        // dialog.
        FaceAuthActivity face = next(manual);
        idle(1000);
        next(face);
        awaitUntil(() -> dialogTexts().contains("身份证号码有误"));
    }

    @Test
    public void cardKeyedForAnotherIdentityMovesToThisOneWithAPhotoOfIt() throws Exception {
        // Bluetooth is switched on for the lock read that mode 2 needs.
        BleManager.getInstance().enableBluetooth();
        signIn("13811000004");
        AuthCompanionActivity companions = companions(addLock("13811000004", "{title:'前门'}"), 2);
        GeneralContactsActivity contacts = contacts();
        fileCard(contacts, null, "孙八", "110101199003071233");
        addReadCompanion(companions, "孙八");

        // The same name and number are filed again. Choosing this contact leads to the check
        // screen, which finds the card already keyed and offers 更换.
        fileCard(contacts, null, "孙八", "110101199003071233");
        SelectCompanionActivity second = chooseCompanion(companions, "孙八");
        CheckIdCardActivity again = next(second);
        awaitUntil(() -> dialogTexts().contains("更换"));
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换");
        ReplaceIdCardActivity replace = next(again);
        replace.mIvPhoto.performClick();
        // A new photo is taken on the replace screen, which finishes itself when done.
        takePhoto(replace, 0xFF556677);
        awaitUntil(replace::isFinishing);
        back(replace);
        back(again);
        back(second);
        // Going back through the three screens, the lock ends with two companions.
        awaitUntil(() -> companions.companions.size() == 2);
    }
}
