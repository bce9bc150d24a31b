/*
 * Covers the one activity that both registers a new phone and resets a forgotten password; which
 * job it does depends on the LoginActivity row that starts it. open builds the login screen,
 * follows the intent it starts into RegisterActivity, types the phone and waits for the code-sent
 * toast. submit only fills the code and password and clicks, so each test waits for its own
 * outcome. The fields login and request are left behind by open so the register test can hand
 * RegisterActivity's result back to that same login screen.
 */
package com.allelin.app.ui.account.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    /**
     * Set by open; the register test delivers the result to it and then logs in on it.
     */
    private LoginActivity login;
    /**
     * The intent login started; receiveResult needs it to match the result to the request that
     * produced it.
     */
    private Intent request;

    /** Opens register (or forgotten password) from the login screen and asks for the SMS code. */
    private RegisterActivity open(int row, String phone) throws InterruptedException {
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clears any stored token so no earlier login stays in effect while these flows run.
        SPUtils.clearUserToken(login);
        login.findViewById(row).performClick();
        request = shadowOf(login).getNextStartedActivity();
        RegisterActivity activity = Robolectric.buildActivity(RegisterActivity.class, request).setup().get();
        ((EditText) activity.findViewById(R.id.mEtPhone)).setText(phone);
        activity.findViewById(R.id.mTvGetCode).performClick();
        // The toast text includes the phone, so this wait also checks the code went to the number
        // typed above.
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("验证码已发送至" + phone)));
        return activity;
    }

    private void submit(RegisterActivity activity, String code, String password) {
        ((EditText) activity.findViewById(R.id.mEtCode)).setText(code);
        ((EditText) activity.findViewById(R.id.mEtPwd)).setText(password);
        activity.findViewById(R.id.mTvSubmit).performClick();
    }

    @Test
    public void registersWithTheTextedCodeAndLogsInWithIt() throws InterruptedException {
        String phone = Screens.newPhone();
        RegisterActivity activity = open(R.id.mTvRegister, phone);
        submit(activity, Screens.smsCode(phone), "abc123");
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("注册成功"));

        ShadowActivity register = shadowOf(activity);
        // Robolectric returns no activity results by itself; passing the register screen's result
        // code and intent to login stands for coming back, and login is then clicked without
        // typing, so the test expects that result to fill in the login fields.
        shadowOf(login).receiveResult(request, register.getResultCode(), register.getResultIntent());
        login.findViewById(R.id.mTvLogin).performClick();
        assertTrue(Screens.waitFor(login::isFinishing));
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aForgottenPasswordIsReplacedWithTheRightCodeOnly() throws InterruptedException {
        String phone = Screens.newUser();
        RegisterActivity activity = open(R.id.mTvForget, phone);
        // Prefixing "x" gives a code that differs from the real one whatever its value, so the
        // refusal path is always taken.
        submit(activity, "x" + Screens.smsCode(phone), "abc123");
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("验证码错误")));
        assertFalse(activity.isFinishing());

        submit(activity, Screens.smsCode(phone), "abc123");
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        ApiServer api = App.getInstance().getController().getApiServer();
        assertTrue(api.login(phone, "abc123", "robolectric", "", "1").blockingFirst().isSuccess());
        // The old password failing shows it was replaced, not merely joined by a second one.
        assertFalse(api.login(phone, "123456", "robolectric", "", "1").blockingFirst().isSuccess());
    }
}
