/*
 * Checks settings rows with a freshly registered user. Log out must leave no stored login and must
 * hand over to the login screen. The about, help and agreement rows must each open H5Activity with
 * a URL that answers 200 over HTTP and carries the row's title as an h3 heading.
 */
package com.allelin.app.ui.mine.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.webkit.WebView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.utils.SPUtils;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * A user is registered before the screen is built, so there is a login for log out to remove.
     */
    private SettingActivity open() {
        Screens.newUser();
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    @Test
    public void logOutDropsTheTokenAndOpensLogin() {
        SettingActivity activity = open();
        activity.findViewById(R.id.mTvOutLogin).performClick();
        assertNull(SPUtils.getUserToken(activity));
        // getUserToken returning null is not enough; the whole userToken preferences file must be
        // empty.
        assertTrue(activity.getSharedPreferences("userToken", Context.MODE_PRIVATE).getAll().isEmpty());
        // The next recorded intent must name LoginActivity, and settings must be finishing itself.
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aboutHelpAndAgreementEachLoadAPageTheStandInServes() throws IOException {
        SettingActivity activity = open();
        // rows and titles pair by index, so they must keep the same length and order; mTvFeedback
        // is the row expected to open the help page.
        int[] rows = {R.id.mTvAbout, R.id.mTvFeedback, R.id.mTvUserAgreement};
        String[] titles = {"关于我们", "帮助与使用指南", "用户协议与隐私政策"};
        for (int i = 0; i < rows.length; i++) {
            activity.findViewById(rows[i]).performClick();
            // getNextStartedActivity consumes the intent, so each loop pass reads the one its own
            // click started.
            H5Activity page = Robolectric.buildActivity(H5Activity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
            String url = shadowOf((WebView) page.findViewById(R.id.mWebView)).getLastLoadedUrl();
            // A real HTTP request goes to the URL the web view was given; try-with-resources
            // closes the response, and the URL serves as the assertion message.
            try (Response response = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
                assertEquals(url, 200, response.code());
                assertTrue(url, response.body().string().contains("<h3>" + titles[i] + "</h3>"));
            }
        }
    }
}
