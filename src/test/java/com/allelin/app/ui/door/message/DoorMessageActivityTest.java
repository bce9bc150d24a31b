/*
 * Covers the screen for an incoming door call. Each test logs in and opens MainActivity. ring
 * posts a ring for door 101, passes its title and content through Getui's PushManager and runs
 * PushIntentService. It then forwards main's next started intent to main, builds
 * DoorMessageActivity from the intent that follows and keeps the call's log_id. The tests answer,
 * hang up, close by push, let 61 seconds pass, or open with no call. callStillGoing asks ApiServer
 * which call is current, so the test can check the rung one has ended.
 */
package com.allelin.app.ui.door.message;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.push.PushIntentService;
import com.allelin.app.ui.main.MainActivity;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.tencent.trtc.TRTCCloud;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DoorMessageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The controller is kept, not just the activity, so newIntent can hand the push's intent to
     * the already running main screen.
     */
    private ActivityController<MainActivity> main;
    /**
     * Set by each ring; tests compare it with callStillGoing to show the call is no longer the
     * current one.
     */
    private String logId;

    @Before
    public void openTheApp() {
        Screens.login();
        main = Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** A visitor rings at the south gate; Getui hands the call's notification on and the call screen comes up. */
    private DoorMessageActivity ring() throws Exception {
        JsonObject call = Screens.post("panel/ring", "door_id", "101").getAsJsonObject("data");
        logId = call.get("log_id").getAsString();
        PushManager.getInstance().sendNotification(app, call.get("title").getAsString(), call.get("content").getAsString());
        Screens.runServices(PushIntentService.class);
        // The service starts MainActivity, not the call screen; only after main receives that
        // intent through newIntent does DoorMessageActivity get started.
        main.newIntent(Screens.nextStarted(MainActivity.class));
        DoorMessageActivity screen = Robolectric.buildActivity(DoorMessageActivity.class, Screens.nextStarted(DoorMessageActivity.class)).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(screen.getWindow().getDecorView()).contains("幸福小区南门")));
        return screen;
    }

    /** The call the stand-in would now hand the resident (the newest one still going). */
    private String callStillGoing() {
        // blockingFirst waits for the server's answer; its log_id is the call the server still
        // reports as ringing.
        return App.getInstance().getController().getApiServer().getDoorMessageGeTuiData().blockingFirst().data.log_id;
    }

    @Test
    public void aRingArrivesIsAnsweredAndOpensTheDoor() throws Exception {
        DoorMessageActivity screen = ring();
        screen.findViewById(R.id.mLayoutConnect).performClick();
        // The avatar going to GONE is what this test takes as the call being connected.
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.mIvAvatar).getVisibility() == View.GONE));
        screen.findViewById(R.id.mLayoutOpenDoor).performClick();
        assertTrue(Screens.waitWhileTimePasses(() -> Screens.dialogTexts().contains("开门成功")));
        // After the door opens, the rung call must no longer be the server's current one.
        assertNotEquals(logId, callStillGoing());
    }

    @Test
    public void hangingUpAndTheCloseNotificationEndTheScreen() throws Exception {
        DoorMessageActivity first = ring();
        first.findViewById(R.id.mLayoutHangUp).performClick();
        assertTrue(Screens.waitFor(first::isFinishing));
        assertNotEquals(logId, callStillGoing());

        DoorMessageActivity second = ring();
        // An empty title with content "closeTuisong" is the push this test sends to end an open
        // call screen.
        PushManager.getInstance().sendNotification(app, "", "closeTuisong");
        Screens.runServices(PushIntentService.class);
        assertTrue(Screens.waitFor(second::isFinishing));
    }

    @Test
    public void anAnsweredCallKeepsItsVideoPastTheRingTimeout() throws Exception {
        DoorMessageActivity screen = ring();
        screen.findViewById(R.id.mLayoutConnect).performClick();
        assertTrue(Screens.waitFor(() -> screen.findViewById(R.id.mIvAvatar).getVisibility() == View.GONE));
        TRTCCloud video = TRTCCloud.sharedInstance(app);
        // idleFor runs every main-looper task due within 61 seconds, so a ring-timeout task runs
        // here; assertSame then shows the TRTCCloud shared instance was not replaced, so the
        // answered video was not torn down.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertSame(video, TRTCCloud.sharedInstance(app));
    }

    @Test
    public void openingAfterTheRingTimedOutStillOpensTheDoor() throws Exception {
        DoorMessageActivity screen = ring();
        // Unlike the answered case, the timeout passes before anything is tapped, and opening the
        // door must still succeed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        screen.findViewById(R.id.mLayoutOpenDoor).performClick();
        assertTrue(Screens.waitWhileTimePasses(() -> Screens.dialogTexts().contains("开门成功")));
    }

    @Test
    public void withNoCallRingingTheScreenSaysSoAndCloses() throws InterruptedException {
        // A new user has no ring in progress, so the screen is opened with no call to show.
        Screens.newUser();
        DoorMessageActivity screen = Robolectric.buildActivity(DoorMessageActivity.class).setup().get();
        assertTrue(Screens.waitFor(() -> Screens.dialogTexts().contains("当前没有门禁呼叫")));
        Screens.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        // No wait here: tapping 确定 must finish the screen during the click.
        assertTrue(screen.isFinishing());
    }
}
