/*
 * Each test signs in a fresh number with a lock, then walks the screen chain one key type takes:
 * the KeyTestBase next(screen, class) gives the intent a screen started, start opens it, idle lets
 * the lock exchange run, and returnResult passes each child's result back to its parent, innermost
 * screen first. The fingerprint chain enters the key before naming it, the password chain names,
 * types and then writes it, and the face chain names it and then enters it. keys() reads the
 * lock's key records from the backend to check their count, status and title; status 0 marks an
 * unfinished key and 1 a finished one, as the unfinished-fingerprint test shows.
 */
package com.belronex.lock.key;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.belronex.lock.R;
import com.belronex.lock.activity.AddFaceActivity;
import com.belronex.lock.activity.AddFingerprintActivity;
import com.belronex.lock.activity.AddPasswordActivity;
import com.belronex.lock.activity.KeyActivity;
import com.belronex.lock.activity.SetKeyNameActivity;
import com.belronex.lock.activity.SetKeyPasswordActivity;

import org.junit.Test;

/** Job 2 (fingerprints, passwords, faces): a key is entered on the lock over Bluetooth, confirmed to the cloud and named. */
public class AddKeyTest extends KeyTestBase {

    @Test
    public void addsAFingerprintOnTheLockAndNamesIt() {
        long lock = signedInWithLock("13800000201");
        // Entry type 0 leads to the fingerprint screen; the later tests use 1 for passwords and 6
        // for faces.
        KeyActivity list = addEntry(lock, 0);
        Intent entering = next(list, AddFingerprintActivity.class);
        AddFingerprintActivity adding = start(AddFingerprintActivity.class, entering);
        // Two seconds of idle let the lock session finish before the naming screen is expected.
        idle(2000);

        Intent naming = next(adding, SetKeyNameActivity.class);
        assertEquals(0, naming.getIntExtra("key_type", -1));
        SetKeyNameActivity name = start(SetKeyNameActivity.class, naming);
        name.mEtName.setText("右手拇指");
        name.mTvNext.performClick();
        idle(500);
        assertEquals("指纹设置成功", toast());
        // Results go back innermost first: naming to entering, then entering to the key list.
        returnResult(adding, naming, name);
        returnResult(list, entering, adding);

        // listTexts joins the row texts with "|", so the prefix fixes the heading, the new name
        // and its validity in order.
        assertTrue(listTexts(list.mRecyclerView).startsWith("我的指纹|右手拇指|展开|有效时间：长期有效|"));
    }

    @Test
    public void addsAPasswordOnTheLock() {
        long lock = signedInWithLock("13800000202");
        KeyActivity list = addEntry(lock, 1);
        Intent naming = next(list, SetKeyNameActivity.class);
        SetKeyNameActivity name = start(SetKeyNameActivity.class, naming);
        // Consuming this intent leaves the password screen as the next one the naming screen
        // started.
        shadowOf(name).getNextStartedActivity(); // the first-time help page
        name.mEtName.setText("家人密码");
        name.mTvNext.performClick();
        Intent typing = next(name, SetKeyPasswordActivity.class);
        SetKeyPasswordActivity password = start(SetKeyPasswordActivity.class, typing);
        password.mEtPwd.setText("135790");
        password.mEtRepeat.setText("135790");
        password.mTvSubmit.performClick();
        idle(500);
        Intent writing = next(password, AddPasswordActivity.class);
        AddPasswordActivity adding = start(AddPasswordActivity.class, writing);
        idle(2000);

        // isCompleted and the congratulation text are both set only after the lock confirms the
        // write.
        assertTrue(adding.isCompleted);
        assertTrue(texts(adding.getWindow().getDecorView()).contains("恭喜您【家人密码】|密码已经设置成功，可以正常开锁了！|"));
        adding.findViewById(R.id.tv_finish).performClick();
        returnResult(password, writing, adding);
        returnResult(name, typing, password);
        returnResult(list, naming, name);
        assertTrue(listTexts(list.mRecyclerView).startsWith("我的密码|家人密码|展开|有效时间：长期有效|"));
    }

    @Test
    public void addsAFaceOnTheLock() {
        long lock = signedInWithLock("13800000203");
        KeyActivity list = addEntry(lock, 6);
        // Unlike the fingerprint chain, the face is named before it is entered on the lock.
        SetKeyNameActivity name = start(SetKeyNameActivity.class, next(list, SetKeyNameActivity.class));
        name.mEtName.setText("妈妈");
        name.mTvNext.performClick();
        AddFaceActivity adding = start(AddFaceActivity.class, next(name, AddFaceActivity.class));
        idle(2000);

        assertEquals("人脸添加成功", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(adding).getResultCode());
        assertEquals("设备已连接", adding.mTvStatus.getText().toString());
        // Status 1 marks the face as finished in the cloud, and the name typed on the first screen
        // is stored as its title.
        assertEquals(1, keys().keys(lock).get(0).get("status").getAsInt());
        assertEquals("妈妈", keys().keys(lock).get(0).get("title").getAsString());
    }

    @Test
    public void theScreensRefuseEmptyNamesBadPasswordsAndRepeatedOnes() {
        long lock = signedInWithLock("13800000204");
        // The naming screen is opened straight from keyIntent, so an empty name is rejected before
        // any other screen starts.
        Intent intent = keyIntent(lock, 6, false);
        SetKeyNameActivity faceName = start(SetKeyNameActivity.class, intent);
        faceName.mTvNext.performClick();
        assertEquals("人脸名称不能为空", toast());
        assertNull(shadowOf(faceName).getNextStartedActivity());

        Intent typing = keyIntent(lock, 1, false);
        typing.putExtra("key_name", "旧密码");
        SetKeyPasswordActivity password = start(SetKeyPasswordActivity.class, typing);
        password.mEtPwd.setText("123");
        password.mEtRepeat.setText("123");
        password.mTvSubmit.performClick();
        idle(500);
        // A three-digit password gives no asserted toast, but no key record is created either.
        assertTrue(keys().keys(lock).isEmpty());
        password.mEtPwd.setText("246810");
        password.mEtRepeat.setText("246811");
        password.mTvSubmit.performClick();
        assertEquals("两次密码输入不一致", toast());

        password.mEtRepeat.setText("246810");
        password.mTvSubmit.performClick();
        idle(500);
        // This next call consumes the AddPasswordActivity intent of the first, accepted submit.
        next(password, AddPasswordActivity.class);
        password.mTvSubmit.performClick(); // the same password again: the cloud answers 1000
        idle(500);
        assertEquals("密码已存在，请勿重复设置", toast());
        // The refused repeat leaves exactly the one record from the accepted submit.
        assertEquals(1, keys().keys(lock).size());
    }

    @Test
    public void anUnfinishedFingerprintIsContinuedOrDeletedFirst() {
        long lock = signedInWithLock("13800000205");
        // A fingerprint with status 0 stands for an entry that never finished on the lock.
        long unfinished = keys().addKey(lock, 0, "未完成指纹", 0).get("id").getAsLong();
        KeyActivity list = addEntry(lock, 0);
        assertTrue(dialogTexts().contains("存在未设定成功的指纹，该指纹选择继续设定或删除？|删除|继续设定|"));

        // tv_confirm is the continue choice: it reopens entry for the same fingerprint rather than
        // deleting it.
        clickInDialog(R.id.tv_confirm);
        Intent entering = next(list, AddFingerprintActivity.class);
        assertEquals(0, entering.getIntExtra("type", -1));
        assertEquals(unfinished, entering.getLongExtra("fingerprint_id", 0));
        AddFingerprintActivity adding = start(AddFingerprintActivity.class, entering);
        idle(2000);
        // The naming step carries the unfinished id, so no second record is made and the same
        // record reaches status 1.
        assertEquals(unfinished, next(adding, SetKeyNameActivity.class).getLongExtra("key_id", 0));
        assertEquals(1, keys().keys(lock).get(0).get("status").getAsInt());
    }

    @Test
    public void aLockOutOfRangeEndsTheEntryWithATimeout() {
        long lock = signedInWithLock("13800000206");
        // The device_mac is overridden, so no lock answers the connection attempt.
        Intent intent = keyIntent(lock, 6, false).putExtra("device_mac", "D0:B5:C2:00:00:09");
        AddFaceActivity adding = start(AddFaceActivity.class, intent.putExtra("key_name", "访客"));
        // 25 seconds of idle let the screen give up on connecting.
        idle(25000);
        // The regex drops only leading "|" separators, e.g. "||设备连接失败…" becomes "设备连接失败…".
        assertEquals("设备连接失败，请重试！|好的|", dialogTexts().replaceAll("^\\|+", ""));
        assertTrue(keys().keys(lock).isEmpty());
    }
}
