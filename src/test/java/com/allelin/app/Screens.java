package com.allelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.utils.SPUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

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

    /** Registers a new user (with the SMS code the stand-in sends) and logs in as that user; returns the (valid) phone. */
    public static String loginNewUser() {
        ApiServer api = App.getInstance().getController().getApiServer();
        String tel = "130" + String.format("%08d", (System.nanoTime() / 1000) % 100_000_000L);
        api.register(tel, "123456", "robolectric", api.sendSms(tel).blockingFirst().data.code).blockingFirst();
        SPUtils.setUserToken(RuntimeEnvironment.getApplication(), api.login(tel, "123456", "robolectric", "", "1").blockingFirst().data);
        return tel;
    }

    /** The root views of an activity's windows (its own, its popups and dialogs), the newest last. */
    public static List<View> windows(Activity activity) {
        List<View> windows = new ArrayList<>();
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            Context context = window.getContext();
            while (context instanceof ContextWrapper && !(context instanceof Activity)) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            if (window == activity.getWindow().getDecorView() || context == activity) {
                windows.add(window);
            }
        }
        return windows;
    }

    /** The texts shown now in an activity's windows (scrolled into view or not). */
    public static List<String> shown(Activity activity) {
        List<String> texts = new ArrayList<>();
        for (View view : views(activity)) {
            texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /** The shown text views of an activity's windows, the newest window first. */
    private static List<View> views(Activity activity) {
        List<View> views = new ArrayList<>();
        List<View> windows = windows(activity);
        for (int i = windows.size() - 1; i >= 0; i--) {
            all(windows.get(i), views);
        }
        views.removeIf(view -> !(view instanceof TextView) || !view.isShown());
        return views;
    }

    /** Waits until a text is shown (alone or within a longer text) in a window of the activity. */
    public static boolean shows(Activity activity, String text) throws InterruptedException {
        return waitFor(() -> shown(activity).stream().anyMatch(shown -> shown.contains(text)));
    }

    /** Clicks the shown text view with this text or, while empty, this hint (or its nearest clickable parent), the newest window first. */
    public static void click(Activity activity, String text) throws InterruptedException {
        View[] found = new View[1];
        waitFor(() -> (found[0] = labelled(activity, text)) != null);
        View view = found[0];
        if (view == null) {
            throw new AssertionError("not shown: " + text + " in " + shown(activity));
        }
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View labelled(Activity activity, String text) {
        for (View view : views(activity)) {
            TextView shown = (TextView) view;
            if (shown.getText().toString().equals(text) || shown.length() == 0 && text.equals(String.valueOf(shown.getHint()))) {
                return view;
            }
        }
        return null;
    }

    /** Types a text into the shown edit text with this hint, the newest window first; returns that field. */
    public static EditText type(Activity activity, String hint, String text) {
        for (View view : views(activity)) {
            if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
                ((EditText) view).setText(text);
                return (EditText) view;
            }
        }
        throw new AssertionError("no field: " + hint);
    }

    /** Picks these positions in the columns of the newest picker dialog and presses 确定. */
    public static void pick(int... positions) {
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<View> views = new ArrayList<>();
        all(root, views);
        int column = 0;
        for (View view : views) {
            if (view instanceof NumberPicker && column < positions.length) {
                ((NumberPicker) view).setValue(positions[column++]);
            }
        }
        for (View view : views) {
            if (view instanceof Button && ((Button) view).getText().toString().equals("确定")) {
                view.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clicks a field that opens a picker and picks these positions in it. */
    public static void choose(Activity activity, String field, int... positions) throws InterruptedException {
        click(activity, field);
        pick(positions);
    }

    private static void all(View view, List<View> out) {
        out.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            all(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** Answers the picture picker the activity started with one picture (a PNG file). */
    public static void pickPicture(Activity activity) throws IOException {
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        File file = new File(activity.getCacheDir(), "pick_" + System.nanoTime() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    /** Taps the add-picture tile (the last one) of a picture grid, picks one picture and waits for its upload. */
    public static void addPicture(Activity activity, int grid) throws Exception {
        RecyclerView pictures = activity.findViewById(grid);
        int tiles = pictures.getAdapter().getItemCount();
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        pickPicture(activity);
        waitFor(() -> pictures.getAdapter().getItemCount() > tiles);
    }

    /** The body of a GET of a URL of the backend stand-in. */
    public static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }

    /** Opens the activity that a screen started last, checking that it is of this class. */
    public static <T extends Activity> T open(Activity from, Class<T> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !screen.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent + ", not " + screen.getSimpleName());
        }
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Waits until this text is the latest toast. */
    public static boolean toasted(String text) throws InterruptedException {
        return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Starts a screen with one string extra (as its start(...) puts it) and waits for a text it shows. */
    public static <T extends Activity> T start(Class<T> screen, String key, String value, String shows) throws InterruptedException {
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra(key, value)).setup().get();
        if (!shows(activity, shows)) {
            throw new AssertionError("not shown: " + shows + " in " + shown(activity));
        }
        return activity;
    }

    /** Clicks the button that opens the comment popup, writes a comment and sends it; returns whether it was taken. */
    public static boolean comment(Activity activity, String button, String text) throws InterruptedException {
        click(activity, button);
        type(activity, "请输入评论内容", text);
        click(activity, "发送");
        return toasted("评论成功");
    }

    /** Lets a screen finish the requests it started by itself (such as a list's next page), idling for half a second. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }
}
