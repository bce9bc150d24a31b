/*
 * Drives the login screen of a newly made user twice: a wrong password must bring the refusal
 * toast and store no token, then the password the test expects a new user to have must store a
 * token, finish the screen and start MainActivity. Each click runs a real request, so every
 * outcome is awaited with Screens.waitFor rather than read at once.
 */
package com.allelin.app.ui.account.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void aWrongPasswordIsRefusedThenTheRightOneLogsIn() throws InterruptedException {
        String phone = Screens.newUser();
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clearing the token first means the assertNull after the failed attempt reflects only
        // this screen's clicks, not a token stored before it opened.
        SPUtils.clearUserToken(activity);
        ((EditText) activity.findViewById(R.id.mEtPhone)).setText(phone);
        ((EditText) activity.findViewById(R.id.mEtPwd)).setText("654321");
        activity.findViewById(R.id.mTvLogin).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("账号或密码错误")));
        assertNull(SPUtils.getUserToken(activity));

        ((EditText) activity.findViewById(R.id.mEtPwd)).setText("123456");
        activity.findViewById(R.id.mTvLogin).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertNotNull(SPUtils.getUserToken(activity));
        // getNextStartedActivity returns the intent the login screen started as it finished, so
        // this proves a successful login leads to the main screen.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
