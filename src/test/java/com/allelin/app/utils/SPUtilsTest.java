/*
 * Checks SPUtils' stored login against the userToken preferences file. A login that is set can be
 * read back and is gone after clearing. A stored entry with an empty token reads as null. A second
 * thread reading the login while it is cleared must never make it reappear.
 */
package com.allelin.app.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.allelin.app.ui.account.login.LoginEntity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SPUtilsTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clearLogin() {
        SPUtils.clearUserToken(context);
    }

    /**
     * The preferences are written directly, bypassing SPUtils; commit writes synchronously, so the
     * next read sees the entry.
     */
    private void store(String uid, String token) {
        context.getSharedPreferences("userToken", Context.MODE_PRIVATE).edit()
                .putString("uid", uid).putString("token", token).commit();
    }

    @Test
    public void loginIsCachedAndClearedAgain() {
        LoginEntity login = new LoginEntity();
        login.uid = "3";
        login.token = "abc";
        SPUtils.setUserToken(context, login);
        assertEquals("abc", SPUtils.getUserToken(context).token);
        SPUtils.clearUserToken(context);
        assertNull(SPUtils.getUserToken(context));
    }

    @Test
    public void aStoredLoginIsReadOnlyWhenComplete() {
        store("3", "");
        assertNull(SPUtils.getUserToken(context));
        store("3", "abc");
        // Because store bypasses SPUtils, a non-null result shows the login is read from the file,
        // not only from what SPUtils set itself.
        assertEquals("3", SPUtils.getUserToken(context).uid);
    }

    /** A request reading the login while it is cleared (as log out does) must not bring it back. */
    @Test
    public void aLoginReadDuringClearingStaysCleared() throws InterruptedException {
        AtomicBoolean reading = new AtomicBoolean(true);
        // This thread keeps calling getUserToken until reading is set to false, racing the clears
        // below.
        Thread request = new Thread(() -> {
            while (reading.get()) {
                SPUtils.getUserToken(context);
            }
        });
        request.start();
        int comeBack = 0;
        // The loop runs 200 store, clear and check rounds with 1 ms sleeps so the reader can
        // interleave. comeBack counts the rounds where the login is present after clearing, so 3
        // such rounds fail with the message 3 of 200 came back.
        for (int i = 0; i < 200; i++) {
            store("3", "abc");
            Thread.sleep(1);
            SPUtils.clearUserToken(context);
            Thread.sleep(1);
            comeBack += SPUtils.getUserToken(context) == null ? 0 : 1;
        }
        // The reader is stopped and joined before the assert, so it cannot outlive the test.
        reading.set(false);
        request.join();
        assertTrue(comeBack + " of 200 came back", comeBack == 0);
    }
}
