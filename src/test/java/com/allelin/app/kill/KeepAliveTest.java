/*
 * Robolectric tests for the keep-alive components: a screen-off broadcast should start the
 * one-pixel KeepLiveActivity and a screen-on broadcast should finish it, while the notification
 * foreground service should start an inner service that later stops itself. The Screens helper
 * runs the services that have been started and takes the intent of the activity that was started.
 */
package com.allelin.app.kill;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppComponentFactory;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void screenOffStartsTheOnePixelActivityAndScreenOnFinishesIt() throws InterruptedException {
        // App started the screen listener's service when it was created.
        Screens.runServices(StartBroadcastLiveService.class);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        // Idling the main looper delivers the screen-off broadcast, so the receiver has started
        // the activity before its intent is taken.
        shadowOf(Looper.getMainLooper()).idle();
        // Building the activity from the intent the receiver started gives the test the running
        // instance whose finishing state it checks.
        KeepLiveActivity onePixel = Robolectric.buildActivity(KeepLiveActivity.class, Screens.nextStarted(KeepLiveActivity.class)).setup().get();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(Screens.waitFor(onePixel::isFinishing));
    }

    @Test
    public void theForegroundServiceStartsItsInnerServiceWhichStopsItself() throws Exception {
        KeepNotificationLiveService.start(app);
        Screens.runServices(KeepNotificationLiveService.class);
        // This is the intent the foreground service sent to start its inner service.
        Intent inner = shadowOf(app).getNextStartedService();
        // Android makes the service named in the manifest the way its AppComponentFactory does.
        Service service = new AppComponentFactory().instantiateService(app.getClassLoader(), inner.getComponent().getClassName(), inner);
        // Robolectric builds and creates its own instance of the class the factory produced, so
        // the shadow can report whether that instance called stopSelf.
        Service running = Robolectric.buildService(service.getClass(), inner).create().get();
        assertTrue(Screens.waitWhileTimePasses(() -> shadowOf(running).isStoppedBySelf()));
    }
}
