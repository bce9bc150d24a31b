/*
 * Walks the change-password screen, built from the intent SettingActivity starts, through its
 * checks in order. An empty old password and an empty new password are each answered by a toast at
 * once. A wrong old password is refused by the server and the screen stays open. Then the right
 * one is accepted. At the end the test asks ApiServer directly whether the new password logs in
 * and the old one no longer does.
 */
package com.allelin.app.ui.account.password;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.mine.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdatePasswordActivityTest {

    @Test
    public void theNewPasswordLogsInAndTheOldOneIsRefused() throws InterruptedException {
        String phone = Screens.newUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mTvUpdatePassword).performClick();
        UpdatePasswordActivity activity = Robolectric.buildActivity(UpdatePasswordActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        EditText oldPassword = activity.findViewById(R.id.mEtOldPassword);
        EditText newPassword = activity.findViewById(R.id.mEtNewPassword);

        activity.findViewById(R.id.mTvSubmit).performClick();
        // No waitFor here: the empty-field checks are expected to toast during the click itself,
        // before any request is sent.
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        oldPassword.setText("000000");
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        newPassword.setText("abc123");
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(() -> ShadowToast.showedToast("旧密码错误")));
        // The screen must stay open after the refusal so the user can correct the old password and
        // submit again.
        assertFalse(activity.isFinishing());

        oldPassword.setText("123456");
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("密码修改成功"));
        ApiServer api = App.getInstance().getController().getApiServer();
        // login is called straight on ApiServer and blocked on with blockingFirst, so the answer
        // comes from the server and not from anything the screen stored; the other three arguments
        // are the same fixed values used by the other tests.
        assertTrue(api.login(phone, "abc123", "robolectric", "", "1").blockingFirst().isSuccess());
        assertFalse(api.login(phone, "123456", "robolectric", "", "1").blockingFirst().isSuccess());
    }
}
