/*
 * Checks the user centre and settings screens for a signed-in account. The tests cover editing the
 * nickname, including the empty and unchanged cases, uploading an avatar through the system
 * picker, and signing out. Screens are built with Robolectric, and results are handed back by hand
 * with receiveResult. The outcomes are compared against the cloud's user info and the values
 * SPUtils holds.
 */
package com.belronex.lock.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.test.core.app.ApplicationProvider;

import com.belronex.lock.R;
import com.belronex.lock.activity.LogInActivity;
import com.belronex.lock.activity.ModifyNicknameActivity;
import com.belronex.lock.activity.SettingsActivity;
import com.belronex.lock.activity.UserCenterActivity;
import com.belronex.lock.auth.ScreenTestBase;
import com.blankj.utilcode.util.SPUtils;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The user centre: nickname (with its checks), avatar through the photo picker; settings: sign out. */
public class UserCentreTest extends ScreenTestBase {

    @Test
    public void changesTheNicknameAndTheAvatar() throws Exception {
        String phone = "13800001311";
        signedIn(phone);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        // The phone number is shown masked: the first three and last four digits stay, and the
        // rest become asterisks.
        assertEquals("138****1311", centre.mTvPhone.getText().toString());

        centre.findViewById(R.id.fl_nickname).performClick();
        // The nickname screen is started for a result, so its intent is both the screen's input
        // and the key that receiveResult needs later.
        Intent nicknameIntent = shadowOf(centre).getNextStartedActivityForResult().intent;
        ModifyNicknameActivity modify = Robolectric.buildActivity(ModifyNicknameActivity.class, nicknameIntent).setup().get();
        // A name made only of spaces counts as empty.
        modify.mEtNickname.setText("   ");
        modify.findViewById(R.id.tv_finish).performClick();
        assertEquals("用户昵称不能为空", toast());
        // Time passes before the same button is clicked again, so the second click is taken.
        idle(1000);
        modify.mEtNickname.setText("老王");
        modify.findViewById(R.id.tv_finish).performClick();
        awaitUntil(modify::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(modify).getResultCode());
        // The result is handed back by hand, as the system would do when the nickname screen
        // finishes.
        shadowOf(centre).receiveResult(nicknameIntent, Activity.RESULT_OK, shadowOf(modify).getResultIntent());
        assertEquals("老王", centre.mTvNickname.getText().toString());
        assertEquals("老王", repository().requestUserInfo(server.tokenOf(phone)).blockingFirst().getData().getName());

        // An unchanged name closes the screen without a request or a result.
        ModifyNicknameActivity again = Robolectric.buildActivity(ModifyNicknameActivity.class, nicknameIntent).setup().get();
        again.findViewById(R.id.tv_finish).performClick();
        assertTrue(again.isFinishing());
        // RESULT_CANCELED shows that no result was set.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());

        Application app = ApplicationProvider.getApplicationContext();
        // With storage permissions granted, the avatar click goes straight to the picker dialog
        // instead of asking for them.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        idle(1000);
        centre.mIvAvatar.performClick();
        clickInDialog(R.id.tv_select_pic);
        Intent pick = shadowOf(centre).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File photo = new File(app.getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 40 by 40 PNG in the cache directory serves as the picked photo.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // The upload runs in the background, and the avatar key is filled once it ends, so the
        // test waits on it.
        awaitUntil(() -> !SPUtils.getInstance().getString("avatar").isEmpty());
        String avatar = repository().requestUserInfo(server.tokenOf(phone)).blockingFirst().getData().getAvatar();
        // The photo picked was a PNG, yet the stored avatar address ends in .jpg.
        assertTrue(avatar.endsWith(".jpg"));
        assertEquals(avatar, SPUtils.getInstance().getString("avatar"));
    }

    @Test
    public void signsOutAfterConfirming() {
        signedIn("13800001312");
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.tv_exit).performClick();
        clickInDialog(R.id.tv_confirm);
        assertEquals(LogInActivity.class.getName(), className(shadowOf(settings).getNextStartedActivity()));
        assertTrue(settings.isFinishing()); // no signed-in screen stays behind the sign-in screen
        // Signing out leaves the token and mobile keys as empty strings.
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertEquals("", SPUtils.getInstance().getString("mobile"));
    }

    /** Signs in and keeps the account as the sign-in screen does (LogInPresenter). */
    private static void signedIn(String phone) {
        SPUtils.getInstance().put("token", signIn(phone), true);
        SPUtils.getInstance().put("mobile", phone, true);
        // The stored name is the fixed prefix followed by the phone number from index 7 on, which
        // for an 11-digit number is its last four digits.
        SPUtils.getInstance().put("name", "用户" + phone.substring(7), true);
    }
}
