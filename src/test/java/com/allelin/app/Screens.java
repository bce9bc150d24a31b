package com.allelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.SPUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the start share: a login at the backend stand-in, waiting for its answers on
 * the main looper, and the texts a screen shows.
 */
public final class Screens {

    /** Logs in as the seeded resident through the app's own api, as LoginActivity does. */
    public static void login() {
        LoginEntity entity = App.getInstance().getController().getApiServer()
                .login("13800000000", "123456", "robolectric", "", "1").blockingFirst();
        SPUtils.setUserToken(RuntimeEnvironment.getApplication(), entity.data);
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts of the text views that are on screen now. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    /** Registers a new resident with a fresh phone number (its SMS code from the stand-in) and logs in. */
    public static void loginNewUser() {
        ApiServer api = App.getInstance().getController().getApiServer();
        String tel = "137" + String.format("%08d", (System.nanoTime() / 1000) % 100000000);
        api.register(tel, "123456", "robolectric", api.sendSms(tel).blockingFirst().data.code).blockingFirst();
        SPUtils.setUserToken(RuntimeEnvironment.getApplication(), api.login(tel, "123456", "robolectric", "", "1").blockingFirst().data);
    }

    /** Brings up the activity that the app started last, from the intent it built, as the system would. */
    public static <T extends Activity> T next(Class<T> type) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + " instead of " + type.getSimpleName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Calls a screen's start(...) from an activity, as its callers do, and brings the screen up. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) {
        start.accept(Robolectric.buildActivity(Activity.class).setup().get());
        return next(type);
    }

    /** Scrolls a list down, half a list at a time, as more rows come, until the text shows on the screen. */
    public static boolean scrollUntilShown(RecyclerView list, String text) throws InterruptedException {
        return waitFor(() -> {
            if (shows(list, text)) {
                return true;
            }
            list.scrollBy(0, list.getHeight() / 2);
            return false;
        });
    }

    /** The row of a list that shows the text on screen; fails when none shows it. */
    public static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (shows(list.getChildAt(i), text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text + " in " + visibleTexts(list));
    }

    /** Whether a text view on screen inside the view shows this text (blanks around it aside). */
    public static boolean shows(View view, String text) {
        return visibleTexts(view).stream().anyMatch(t -> t.trim().equals(text));
    }

    /** Answers the picture picker that the activity opened last with one small PNG file, as the system picker would. */
    public static void pickPicture(Activity activity) throws IOException {
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        File png = new File(activity.getCacheDir(), "picked.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg=="));
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
    }
}
