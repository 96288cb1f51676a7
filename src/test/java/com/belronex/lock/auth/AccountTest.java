/*
 * Drives account screens against the cloud server that the base classes run. It covers the
 * phone-number change through ModifyPhoneActivity's dialog and EnterCaptchaActivity, the account
 * cancellation through EnterCaptchaActivity opened with type 1, and the WeChat sign-in, which is
 * fed authorization codes posted on the app's event bus. Codes and tokens are read back from the
 * server, so each check compares the screen with what the server issued or dropped. ScreenTestBase
 * clears the preferences before and after each test, so the "mobile" and "token" keys set here
 * stay inside one test.
 */
package com.belronex.lock.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import app.common.EventMessage;

import com.belronex.lock.R;
import com.belronex.lock.activity.EnterCaptchaActivity;
import com.belronex.lock.activity.LogInActivity;
import com.belronex.lock.activity.MainActivity;
import com.belronex.lock.activity.ModifyPhoneActivity;
import com.belronex.lock.activity.UserCenterActivity;
import com.belronex.lock.activity.VerifyPhoneActivity;
import com.blankj.utilcode.util.SPUtils;

import me.jessyan.art.integration.EventBusManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;

/** The phone number is changed, the account cancelled, and the WeChat sign-in goes as far as the SDK lets it. */
public class AccountTest extends ScreenTestBase {

    @Test
    public void changesThePhoneNumberWithACodeSentToTheNewOne() {
        // The token returned here is kept so the test can later prove the server moved it to the
        // new number instead of issuing another.
        String token = signIn("13800000011");
        // The modify screen shows this stored number masked to its first three and last four
        // digits, so 13800000011 is expected as 138****0011.
        SPUtils.getInstance().put("mobile", "13800000011");
        ModifyPhoneActivity modify = Robolectric.buildActivity(ModifyPhoneActivity.class).setup().get();
        assertEquals("138****0011", modify.mTvPhone.getText().toString());
        modify.findViewById(R.id.tv_modify).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog's input is the first child of its fl_content frame, so this lookup follows
        // the dialog's layout.
        EditText input = (EditText) ((ViewGroup) dialog.findViewById(R.id.fl_content)).getChildAt(0);
        // A seven-digit number is refused on confirm with the wrong-number toast.
        input.setText("1390000");
        dialog.findViewById(R.id.tv_confirm).performClick();
        assertEquals("请输入正确的手机号", toast());
        input.setText("13900000011");
        dialog.findViewById(R.id.tv_confirm).performClick();

        // The valid number opens EnterCaptchaActivity, which groups it 3-4-4 (13900000011 as 139
        // 0000 0011) and requests the code itself on start, hence the awaited toast.
        Intent captchaIntent = Shadows.shadowOf(modify).getNextStartedActivity();
        EnterCaptchaActivity captcha = Robolectric.buildActivity(EnterCaptchaActivity.class, captchaIntent).setup().get();
        assertEquals("139 0000 0011", captcha.mTvPhone.getText().toString());
        assertEquals("验证码已发送", awaitToast("验证码已发送"));
        typeCode(captcha, server.smsCode("13900000011"));
        // The screen finishes once the server accepts the code, leaving RESULT_OK and the new
        // number under "phone".
        awaitUntil(captcha::isFinishing);
        assertEquals("更换手机号成功", toast());
        assertEquals(Activity.RESULT_OK, Shadows.shadowOf(captcha).getResultCode());
        assertEquals("13900000011", Shadows.shadowOf(captcha).getResultIntent().getStringExtra("phone"));
        // The same token now belongs to the new number and the old number has none.
        assertEquals(token, server.tokenOf("13900000011"));
        assertNull(server.tokenOf("13800000011"));
        // stored as sent: the password's phone check (as the user centre opens it) sends the code to the new number
        assertEquals("13900000011", SPUtils.getInstance().getString("mobile"));
        // With pwd_state at 1 the user centre's password row opens VerifyPhoneActivity, whose code
        // request then goes to the stored new number.
        SPUtils.getInstance().put("pwd_state", 1);
        UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        centre.findViewById(R.id.fl_pwd).performClick();
        Intent verifyIntent = Shadows.shadowOf(centre).getNextStartedActivity();
        VerifyPhoneActivity verify = Robolectric.buildActivity(VerifyPhoneActivity.class, verifyIntent).setup().get();
        verify.mTvRequestCaptcha.performClick();
        assertEquals("验证码已发送", awaitToast("验证码已发送"));
    }

    @Test
    public void cancelsTheAccountWithTheCodeOfItsPhone() {
        String phone = "13800000012";
        signIn(phone);
        SPUtils.getInstance().put("mobile", phone);
        // as SettingsActivity opens it once the server allows the cancellation
        Intent intent = new Intent().putExtra("phone", SPUtils.getInstance().getString("mobile")).putExtra("type", 1);
        intent.setClassName(RuntimeEnvironment.getApplication(), EnterCaptchaActivity.class.getName());
        EnterCaptchaActivity captcha = Robolectric.buildActivity(EnterCaptchaActivity.class, intent).setup().get();
        // Waiting for the sent toast makes sure the server holds a code for this phone before
        // smsCode reads it.
        awaitToast("验证码已发送");
        typeCode(captcha, server.smsCode(phone));
        // A right code cancels the account: the login opens, the stored token is cleared and the
        // server forgets the phone's token.
        assertEquals(LogInActivity.class.getName(), className(awaitStarted(captcha)));
        assertEquals("注销成功", toast());
        assertEquals("", SPUtils.getInstance().getString("token"));
        assertNull(server.tokenOf(phone));
    }

    @Test
    public void weixinSignInNeedsTheAgreementAndALinkedAccount() {
        LogInActivity login = Robolectric.buildActivity(LogInActivity.class).setup().get();
        // Without the agreement ticked, the WeChat button stops at the agreement toast.
        login.mIvWeixinLogin.performClick();
        assertEquals("请同意服务协议及隐私条款", toast());
        login.mCheckBox.setChecked(true);
        login.mIvWeixinLogin.performClick();
        // The test environment has no WeChat app, so the SDK check fails; the test then posts the
        // SDK's result itself.
        assertEquals("您还未安装微信", toast());

        // What the WeChat SDK hands back after the user allows the sign-in: the authorization code.
        EventBusManager.getInstance().post(new EventMessage(44, "wx-code-1"));
        // A code the server links to no phone brings up a dialog saying no phone number is linked
        // yet.
        awaitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        TextView text = (TextView) ((ViewGroup) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.fl_content)).getChildAt(0);
        assertTrue(text.getText().toString().contains("还未关联手机号"));

        // Once linkWeixin ties the second code to 13800000013, posting it signs that account in
        // and opens MainActivity.
        server.linkWeixin("13800000013", "wx-code-2");
        EventBusManager.getInstance().post(new EventMessage(44, "wx-code-2"));
        assertEquals(MainActivity.class.getName(), className(awaitStarted(login)));
        assertEquals(server.tokenOf("13800000013"), SPUtils.getInstance().getString("token"));
    }

    /**
     * Puts one character per box with substring(i, i + 1), so a code "123456" fills mEt0 to mEt5
     * with "1" to "6"; the code must have at least six characters.
     */
    private static void typeCode(EnterCaptchaActivity captcha, String code) {
        EditText[] boxes = {captcha.mEt0, captcha.mEt1, captcha.mEt2, captcha.mEt3, captcha.mEt4, captcha.mEt5};
        for (int i = 0; i < 6; i++) {
            boxes[i].setText(code.substring(i, i + 1));
        }
    }
}
