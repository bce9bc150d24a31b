/*
 * Robolectric tests of what the main screen does at start. With a newer version on the server it
 * shows the update dialog. With no stored user token it finishes and starts the login screen. The
 * version test changes server state, so it restores the version it read first inside a finally
 * block.
 */
package com.allelin.app.ui.main;

import static org.junit.Assert.assertTrue;

import com.allelin.app.App;
import com.allelin.app.Screens;
import com.allelin.app.ui.account.login.LoginActivity;
import com.allelin.app.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityStartTest {

    @Test
    public void aNewerVersionAtTheServerShowsTheUpdateDialog() throws Exception {
        // The current version record is read first so it can be written back afterwards.
        VersionEntity now = App.getInstance().getController().getApiServer().checkVersion().blockingFirst().data;
        Screens.post("release/version", "versionName", "1.0.9", "desc", "v1.0.9：门禁呼叫可视对讲", "downloadUrl", "");
        try {
            Screens.login();
            Robolectric.buildActivity(MainActivity.class).setup();
            // Both the description and the 下载 button must appear in the dialog texts.
            assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("v1.0.9：门禁呼叫可视对讲") && Screens.dialogTexts().contains("下载")));
        } finally {
            // This runs even when the assertion fails, so other tests see the server's version as
            // it was.
            Screens.post("release/version", "versionName", now.versionName, "path", now.path, "downloadUrl", now.downloadUrl, "desc", now.desc);
        }
    }

    @Test
    public void nobodyLoggedInGoesToLogin() throws InterruptedException {
        // Clearing the stored token makes this start run with nobody logged in.
        SPUtils.clearUserToken(RuntimeEnvironment.getApplication());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor polls until the main screen finishes, and the login screen must be the next
        // activity started.
        assertTrue(Screens.waitFor(main::isFinishing));
        Screens.nextStarted(LoginActivity.class);
    }
}
