/*
 * Drives SplashActivity, LogInActivity and the forgotten-password path against the cloud server.
 * The SMS login is checked in the order its checks fire: missing phone, malformed phone, code
 * length, agreement, and only then the request. Password login is reached by toggling
 * mTvLogInType, with the empty-password check again coming before any request. Codes and tokens
 * are read back from the server so the screen is compared with what the server issued. Each test
 * uses its own phone number, which keeps their server accounts apart.
 */
package com.belronex.lock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.belronex.lock.activity.LogInActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.SetPwdActivity;
import com.belronex.lock.activity.SplashActivity;
import com.belronex.lock.activity.VerifyPhoneActivity;
import com.blankj.utilcode.util.SPUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

/** Start with a token, sign in by SMS code and by password, and a password set through the phone check. */
public class SignInTest extends ScreenTestBase {

    @Test
    public void theSplashOpensTheMainScreenWithAValidToken() {
        // signIn leaves a valid token for the splash, which opens MainActivity and stores the
        // account name; the expected name ends in this phone's last four digits.
        signIn("13800000001");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(MainActivity.class.getName(), className(awaitStarted(splash)));
        assertEquals("用户0001", SPUtils.getInstance().getString("name"));
    }

    @Test
    public void signsInWithAnSmsCodeOnceThePhoneCodeAndAgreementAreRight() {
        String phone = "13800000002";
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // The screen opens in code mode, with the password row hidden.
        assertEquals(View.GONE, login.mFlPwd.getVisibility());
        login.mTvRequestVerifyCode.performClick();
        assertEquals("请输入手机号", toast());
        login.mEtPhone.setText("1380000");
        login.mTvRequestVerifyCode.performClick();
        assertEquals("请输入正确的手机号", toast());

        login.mEtPhone.setText(phone);
        login.mTvRequestVerifyCode.performClick();
        // The request is answered on another thread, so the test waits for the countdown text; its
        // first value is 59 seconds.
        awaitUntil(() -> login.mTvRequestVerifyCode.getText().toString().endsWith("s)后再获取"));
        assertEquals("(59s)后再获取", login.mTvRequestVerifyCode.getText().toString());

        // A three-digit code is refused for its length before the agreement is looked at.
        login.mEtVerifyCode.setText("123");
        login.mTvLogIn.performClick();
        assertEquals("请输入６位验证码", toast());
        // Even the right code is held back until the agreement box is ticked.
        login.mEtVerifyCode.setText(server.smsCode(phone));
        login.mTvLogIn.performClick();
        assertEquals("请同意服务协议及隐私条款", toast());

        login.mCheckBox.setChecked(true);
        login.mTvLogIn.performClick();
        // Success opens MainActivity and stores both the server's token and the phone.
        assertEquals(MainActivity.class.getName(), className(awaitStarted(login)));
        assertEquals(server.tokenOf(phone), SPUtils.getInstance().getString("token"));
        assertEquals(phone, SPUtils.getInstance().getString("mobile"));
    }

    @Test
    public void signsInWithAPasswordAndReportsAWrongOne() {
        String phone = "13800000003";
        server.setPassword(phone, "secret88");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Switches to password mode; an empty password is refused with its toast before any
        // request.
        login.mTvLogInType.performClick();
        login.mCheckBox.setChecked(true);
        login.mEtPhone.setText(phone);
        login.mTvLogIn.performClick();
        assertEquals("请输入密码", toast());

        login.mEtPassword.setText("secret99");
        login.mTvLogIn.performClick();
        // The server refuses the wrong password; peekNextStartedActivity confirms nothing was
        // started without removing anything from the queue.
        assertEquals("密码错误", awaitToast("密码错误"));
        assertNull(Shadows.shadowOf(login).peekNextStartedActivity());

        login.mEtPassword.setText("secret88");
        login.mTvLogIn.performClick();
        assertEquals(MainActivity.class.getName(), className(awaitStarted(login)));
        assertEquals(server.tokenOf(phone), SPUtils.getInstance().getString("token"));
    }

    @Test
    public void aForgottenPasswordIsAskedForAfterThePhoneCheck() {
        String phone = "13800000004";
        server.setPassword(phone, "oldpass1");
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        login.mEtPhone.setText(phone);
        // With a phone entered, the forgot link opens VerifyPhoneActivity; submitting with no code
        // is refused locally.
        login.mTvForgotPwd.performClick();
        Intent verifyIntent = Shadows.shadowOf(login).getNextStartedActivity();
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, verifyIntent).setup().get();
        verify.mTvSubmit.performClick();
        assertEquals("请输入验证码", toast());
        verify.mTvRequestCaptcha.performClick();
        assertEquals("验证码已发送", awaitToast("验证码已发送"));
        verify.mEtCaptcha.setText(server.smsCode(phone));
        verify.mTvSubmit.performClick();

        // A right code leads to SetPwdActivity, which shows the number masked as 138****0004.
        Intent setIntent = Shadows.shadowOf(verify).getNextStartedActivity();
        assertEquals(SetPwdActivity.class.getName(), className(setIntent));
        SetPwdActivity set = Robolectric.buildActivity(SetPwdActivity.class, setIntent).setup().get();
        assertEquals("138****0004", set.mTvPhone.getText().toString());
        // "new1" has four characters, under the six-character minimum.
        set.mEtPwd.setText("new1");
        set.mTvOk.performClick();
        assertEquals("密码不能少于6位", toast());
        // The password's format pattern is one of the strings the code hides (empty here), so every password
        // fails that check and the screen stays.
        set.mEtPwd.setText("newpass2");
        set.mEtConfirmPwd.setText("newpass2");
        set.mTvOk.performClick();
        // The idle gives any posted reply time to run before the screen is checked.
        idle(500);
        assertFalse(set.isFinishing());
    }
}
