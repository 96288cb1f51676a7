/*
 * Each test presents a card to SimulatedLock.LOCK or to the card maker with holdCard, then lets a
 * card screen read it. activate starts an activation screen and clicks its two tv_next steps
 * before waiting for the lock, and the following result and list checks show the card number held.
 * Re-activating a card that is still held shows the refusal dialog. The card-maker test connects
 * to the one listed device, writes numbered cards and erases one. The delete test turns Bluetooth
 * off first, so the delete request goes through the enable prompt before the delete screen opens.
 */
package com.belronex.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.belronex.lock.R;
import com.belronex.lock.activity.ActivateICActivity;
import com.belronex.lock.activity.ActiveResultActivity;
import com.belronex.lock.activity.DeleteKeyActivity;
import com.belronex.lock.activity.ICKeyActivity;
import com.belronex.lock.activity.KeyActivity;
import com.belronex.lock.activity.SetIDCardActivity;
import com.belronex.lock.activity.SetupICActivity;
import com.clj.fastble.BleManager;
import com.clj.fastble.SimulatedLock;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 2 (cards): IC cards and ID cards activated at the lock, and IC cards made on the card maker. */
public class CardKeyTest extends KeyTestBase {

    @Test
    public void activatesAnEncryptedCardHeldToTheLock() {
        long lock = signedInWithLock("13800000301");
        KeyActivity list = addEntry(lock, 2);
        Intent activating = next(list, ActivateICActivity.class);
        // The card must be held before the activation steps run, because the lock reads it during
        // them.
        SimulatedLock.LOCK.holdCard(0x12345678);
        ActivateICActivity activate = activate(ActivateICActivity.class, activating);

        Intent result = next(activate, ActiveResultActivity.class);
        ActiveResultActivity shown = start(ActiveResultActivity.class, result);
        assertEquals("激活成功", shown.mTvState.getText().toString());
        // The held number 0x12345678 is shown in decimal, 305419896.
        assertEquals("IC卡305419896|激活成功|", listTexts(shown.mRecyclerView));
        shown.mTvOk.performClick();
        returnResult(activate, result, shown);
        returnResult(list, activating, activate);
        assertTrue(listTexts(list.mRecyclerView).startsWith("我的IC卡|IC卡305419896|"));

        // the same card again: the cloud refuses it and the screen offers a retry
        ActivateICActivity again = activate(ActivateICActivity.class, activating);
        // The second run reuses the first intent with the card still held, so the lock reads the
        // same number again.
        assertTrue(dialogTexts().contains("该IC卡已激活，请更换需要激活的IC卡|放弃操作|重试|"));
    }

    @Test
    public void addsANormalCardOnTheICCardScreen() {
        long lock = signedInWithLock("13800000302");
        ICKeyActivity screen = start(ICKeyActivity.class, keyIntent(lock, 2, false));
        // Page 1 is the normal-card page; idle lets it load before its entry view is tapped.
        screen.mVp2.setCurrentItem(1);
        idle(500);
        SimulatedLock.LOCK.holdCard(0x5566);
        screen.normalCardFragment.mFlEntry.performClick();
        Intent activating = next(screen, ActivateICActivity.class);
        assertEquals(7, activating.getIntExtra("ic_type", 0));
        ActivateICActivity activate = activate(ActivateICActivity.class, activating);

        // A normal card confirms with a toast, with no result screen in between.
        assertEquals("IC卡添加成功", toast());
        returnResult(screen, activating, activate);
        // The held 0x5566 appears as 21862, the same number in decimal.
        assertTrue(listTexts(screen.normalCardFragment.mRv).startsWith("我的IC卡|IC卡21862|"));
    }

    @Test
    public void activatesAnIDCardOnceOnly() {
        long lock = signedInWithLock("13800000303");
        KeyActivity list = addEntry(lock, 5);
        Intent activating = next(list, SetIDCardActivity.class);
        SetIDCardActivity id = activate(SetIDCardActivity.class, activating);
        // After the two steps the pager is on page 4, the success page that shows the generated
        // name.
        assertEquals(4, id.mVp.getCurrentItem());
        String name = id.mTvName.getText().toString();
        assertTrue(name.startsWith("身份证"));
        returnResult(list, activating, id);
        // The list row shows the same generated name the success page displayed.
        assertTrue(listTexts(list.mRecyclerView).startsWith("我的身份证|身份证名称：" + name + "|"));

        SetIDCardActivity again = activate(SetIDCardActivity.class, activating);
        // The ID card is still held, so the second activation is refused.
        assertTrue(dialogTexts().contains("该身份证已激活\n请更换其它身份证|"));
    }

    @Test
    public void makesNumberedCardsOnTheCardMaker() {
        signIn("13800000304");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Card 0 is placed on the maker before its screen starts, so the first write has a card to
        // work on.
        SimulatedLock.CARD_ENCODER.holdCard(0);
        SetupICActivity maker = start(SetupICActivity.class, new Intent(RuntimeEnvironment.getApplication(), SetupICActivity.class));
        // Only one maker device is listed; tapping its row connects to it.
        assertEquals("LKZKJ-00001|", listTexts(maker.deviceFragment.mRecyclerView));
        rows(maker.deviceFragment.mRecyclerView).get(0).performClick();
        idle(1000);
        assertEquals("选择功能", maker.mTvTitle.getText().toString());

        maker.modeFragment.mTvCreate.performClick();
        AlertDialog number = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) number.findViewById(R.id.et_number)).setText("7");
        number.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        // The entered 7 is shown zero-padded to five digits.
        assertEquals("00007", maker.createFragment.mTvNumber.getText().toString());
        assertEquals("1", maker.createFragment.mTvCount.getText().toString());
        assertEquals("IC卡制作成功", maker.createFragment.mTvState.getText().toString());
        // the written card is still on the maker: it is not written twice
        AlertDialog exists = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前IC卡已存在", shadowOf(exists).getMessage().toString());

        // A new card is held before confirming, so the maker writes the next number, 00008, and
        // the count rises to 2.
        SimulatedLock.CARD_ENCODER.holdCard(0);
        exists.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(1000);
        assertEquals("00008", maker.createFragment.mTvNumber.getText().toString());
        assertEquals("2", maker.createFragment.mTvCount.getText().toString());

        // erasing the card on the maker: the cloud forgets it and the page shows its silk-screen number
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        maker.createFragment.mBtnDelete.performClick();
        idle(1000);
        assertEquals("注销IC卡", maker.mTvTitle.getText().toString());
        // The erase page shows the number of the card on the maker, the last one written.
        assertEquals("00008", maker.deleteFragment.mTvNumber.getText().toString());
    }

    @Test
    public void deletesACardAfterBluetoothIsTurnedOnFromThePrompt() {
        long lock = signedInWithLock("13800000305");
        // A status-1 card key gives the encrypted-card list a row to delete.
        keys().addKey(lock, 2, "前门卡", 1);
        ICKeyActivity screen = start(ICKeyActivity.class, keyIntent(lock, 2, false));
        BluetoothAdapter.getDefaultAdapter().disable();
        // Index 1 skips the heading row that these card lists start with.
        rows(screen.encryptedCardFragment.mRv).get(1).findViewById(R.id.fl_delete).performClick();
        assertTrue(dialogTexts().contains("确定删除该IC卡？|"));
        clickInDialog(R.id.tv_confirm);
        // With the adapter off, confirming starts Android's enable-Bluetooth request instead of
        // the delete screen.
        Intent prompt = shadowOf(screen).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, prompt.getAction());

        // The adapter is switched on before the OK result arrives, so the screen sees Bluetooth on
        // when it resumes.
        BleManager.getInstance().enableBluetooth();
        shadowOf(screen).receiveResult(prompt, Activity.RESULT_OK, null);
        idle(500);
        DeleteKeyActivity delete = start(DeleteKeyActivity.class, next(screen, DeleteKeyActivity.class));
        idle(2000);
        assertEquals("删除成功", ((TextView) delete.findViewById(R.id.tv_hint)).getText().toString());
        // The delete screen removes the key record from the cloud as well as from the lock.
        assertTrue(keys().keys(lock).isEmpty());
    }

    /** Starts a screen that activates a card and goes through its two steps at the lock. */
    private static <T extends Activity> T activate(Class<T> screen, Intent intent) {
        T activity = start(screen, intent);
        // The two tv_next views are the activation's two steps, clicked in order; the idle then
        // lets the lock read the card.
        clickNth(activity, R.id.tv_next, 0);
        clickNth(activity, R.id.tv_next, 1);
        idle(2000);
        return activity;
    }
}
