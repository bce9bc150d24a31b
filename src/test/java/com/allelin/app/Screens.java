package com.allelin.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ClipData;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.allelin.app.net.ApiServer;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;
import com.allelin.app.ui.fresh.confirm.FreshConfirmActivity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tencent.mm.opensdk.constants.Build;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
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

    /** A phone number no one has registered yet. */
    public static String newPhone() {
        return "186" + String.format("%08d", new Random().nextInt(100000000));
    }

    /**
     * Registers a new user (password 123456) with the SMS code the stand-in texts, logs in as it
     * through the app's own api, as LoginActivity does, and returns its phone.
     */
    public static String newUser() {
        ApiServer api = App.getInstance().getController().getApiServer();
        String phone = newPhone();
        api.sendSms(phone).blockingFirst();
        api.register(phone, "123456", "robolectric", smsCode(phone)).blockingFirst();
        LoginEntity entity = api.login(phone, "123456", "robolectric", "", "1").blockingFirst();
        SPUtils.setUserToken(RuntimeEnvironment.getApplication(), entity.data);
        return phone;
    }

    /** Posts 11 used items (家居 category, one page and one more) as the user with this phone. */
    public static void postUsedItems(String tel) {
        for (int i = 0; i < 11; i++) {
            App.getInstance().getController().getApiServer().submitUsedData("旧家电" + i + " " + tel, "能用", "used_2", "370000", "370100",
                    "370102", "0", "50", "100", "0", "0", "702", "7022", "0", tel, "1", "").blockingFirst();
        }
    }

    /** A real JPEG picture (needs the NATIVE graphics mode), made with Bitmap.compress. */
    public static byte[] jpeg() {
        Bitmap bitmap = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 120, 40));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /** Answers the picture picker the activity has just opened with new JPEG files, one a picture. */
    public static void pick(Activity activity, int pictures) throws IOException {
        ClipData clip = null;
        for (int i = 0; i < pictures; i++) {
            File file = File.createTempFile("picked", ".jpg", activity.getCacheDir());
            Files.write(file.toPath(), jpeg());
            ClipData.Item item = new ClipData.Item(Uri.fromFile(file));
            if (clip == null) {
                clip = new ClipData("pictures", new String[]{"image/jpeg"}, item);
            } else {
                clip.addItem(item);
            }
        }
        Intent result = new Intent();
        result.setClipData(clip);
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, result);
    }

    /** Clicks the view showing this text in the dialog shown last. */
    public static void clickInDialog(String text) {
        View view = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        if (view == null) {
            throw new AssertionError("no " + text + " in the dialog");
        }
        view.performClick();
    }

    /** The text view on screen under root that shows exactly this text (blanks around it aside), or null. */
    public static TextView findText(View root, String text) {
        return (TextView) find(root, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString().trim()));
    }

    /** Posts form fields to a route of the backend stand-in (one the app does not call) and returns its answer. */
    public static JsonObject post(String route, String... fields) throws IOException {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i + 1 < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(URLEncoder.encode(fields[i], StandardCharsets.UTF_8))
                    .append('=').append(URLEncoder.encode(fields[i + 1], StandardCharsets.UTF_8));
        }
        HttpURLConnection http = (HttpURLConnection) new URL(HttpController.getBaseUrl() + route).openConnection();
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        http.getOutputStream().write(body.toString().getBytes(StandardCharsets.UTF_8));
        try (InputStream in = http.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }

    /** The body of a GET of a URL of the backend stand-in. */
    public static String get(String url) throws IOException {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** The SMS code the stand-in last texted for a phone or a house application (its sms/KEY inbox). */
    public static String smsCode(String key) {
        try {
            return get(HttpController.getBaseUrl() + "sms/" + key);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the services of this class that the app asked to start, as Android would: created, then handed each intent. */
    public static void runServices(Class<? extends Service> service) {
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            started.add(intent);
        }
        for (Intent intent : started) {
            if (intent.getComponent().getClassName().equals(service.getName())) {
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
    }

    /** The latest activity intent the app started for this class (later ones of other classes are passed over); fails when none. */
    public static Intent nextStarted(Class<? extends Activity> activity) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(activity.getName())) {
                return intent;
            }
        }
        throw new AssertionError("no " + activity.getSimpleName() + " was started");
    }

    /** Like waitFor, but the main looper's clock moves on 100 ms a turn, so delayed messages (polls, timers) run. */
    public static boolean waitWhileTimePasses(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(25);
        }
        return false;
    }

    /** The texts the dialogs on screen show. */
    public static List<String> dialogTexts() {
        List<String> texts = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                texts.addAll(visibleTexts(dialog.getWindow().getDecorView()));
            }
        }
        return texts;
    }

    /** The first view in a view tree that matches, or null. */
    public static View find(View root, Predicate<View> match) {
        if (match.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), match);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Taps the text as a finger would: the nearest view around it that takes clicks gets the click. */
    public static void click(View root, String text) {
        View view = findText(root, text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /** The list row (a RecyclerView's item view) that shows this text. */
    public static View row(View root, String text) {
        View view = findText(root, text);
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    /**
     * Waits for the next activity the app starts and returns its intent; the system's own requests in
     * between (a permission dialog) are passed over.
     */
    public static Intent nextStarted() throws InterruptedException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            while (app.peekNextStartedActivity() != null && app.peekNextStartedActivity().getComponent() == null) {
                app.getNextStartedActivity();
            }
            return app.peekNextStartedActivity() != null;
        });
        return app.getNextStartedActivity();
    }

    /** Runs the screen the app starts next, with the intent the app built, up to the screen. */
    public static <T extends Activity> ActivityController<T> started(Class<T> type) throws InterruptedException {
        Intent intent = nextStarted();
        if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("started " + intent);
        }
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Taps the text once the screen shows it and runs the screen that the tap starts. */
    public static <T extends Activity> ActivityController<T> clickTo(Activity from, String text, Class<T> type)
            throws InterruptedException {
        View screen = from.getWindow().getDecorView();
        if (!waitFor(() -> findText(screen, text) != null)) {
            throw new AssertionError("not shown: " + text + " in " + visibleTexts(screen));
        }
        click(screen, text);
        return started(type);
    }

    /** MainActivity on its 买鲜 tab, once the fresh home shows its categories. */
    public static ActivityController<MainActivity> freshTab() throws InterruptedException {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().findViewById(R.id.mTvMall).performClick();
        waitFor(() -> findText(main.get().getWindow().getDecorView(), "新鲜水果") != null);
        return main;
    }

    /** Puts the goods in the cart and opens the cart from the 买鲜 tab, once it shows them. */
    public static FreshShoppingCarActivity openCart(String... goodsIds) throws InterruptedException {
        for (String goodsId : goodsIds) {
            App.getInstance().getController().getApiServer().addFreshCarShopping(goodsId, "", "1").blockingFirst();
        }
        freshTab().get().findViewById(R.id.mLayoutCar).performClick();
        FreshShoppingCarActivity cart = started(FreshShoppingCarActivity.class).get();
        waitFor(() -> cart.findViewById(R.id.mCbSelect) != null);
        return cart;
    }

    /** Puts the goods in the cart, selects all in the cart and taps 去结算. */
    public static ActivityController<FreshConfirmActivity> openConfirm(String goodsId) throws InterruptedException {
        FreshShoppingCarActivity cart = openCart(goodsId);
        cart.findViewById(R.id.mCbAllSelect).performClick();
        return clickTo(cart, "去结算", FreshConfirmActivity.class);
    }

    /** Saves a shipping address (province, city, district ids) for the logged-in user, as the address screen does. */
    public static void addAddress(String name, String province, String city, String district) {
        App.getInstance().getController().getApiServer()
                .editShippingAddressData("", name, "13900000001", province, city, district, "0", "幸福路8号").blockingFirst();
    }

    /**
     * Puts WeChat on the device (the payment host's part, for the tests alone): signed with WeChat's
     * certificate, which the open SDK checks, and announcing the SDK level and pay entry it serves.
     */
    public static void installWeChat() {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.signatures = new Signature[]{new Signature(WECHAT_CERTIFICATE)};
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        weChat.applicationInfo.metaData.putInt("com.tencent.mm.BuildInfo.OPEN_SDK_VERSION", Build.SDK_INT);
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME",
                "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
    }

    /** WeChat's signing certificate (public), as the open SDK compares it. */
    private static final String WECHAT_CERTIFICATE = "308202eb30820254a00302010202044d36f7a4300d06092a864886f70d01010505003081b9310b300906035504061302"
            + "383631123010060355040813094775616e67646f6e673111300f060355040713085368656e7a68656e31353033060355"
            + "040a132c54656e63656e7420546563686e6f6c6f6779285368656e7a68656e2920436f6d70616e79204c696d69746564"
            + "313a3038060355040b133154656e63656e74204775616e677a686f7520526573656172636820616e6420446576656c6f"
            + "706d656e742043656e7465723110300e0603550403130754656e63656e74301e170d3131303131393134333933325a17"
            + "0d3431303131313134333933325a3081b9310b300906035504061302383631123010060355040813094775616e67646f"
            + "6e673111300f060355040713085368656e7a68656e31353033060355040a132c54656e63656e7420546563686e6f6c6f"
            + "6779285368656e7a68656e2920436f6d70616e79204c696d69746564313a3038060355040b133154656e63656e742047"
            + "75616e677a686f7520526573656172636820616e6420446576656c6f706d656e742043656e7465723110300e06035504"
            + "03130754656e63656e7430819f300d06092a864886f70d010101050003818d0030818902818100c05f34b231b083fb13"
            + "23670bfbe7bdab40c0c0a6efc87ef2072a1ff0d60cc67c8edb0d0847f210bea6cbfaa241be70c86daf56be08b723c859"
            + "e52428a064555d80db448cdcacc1aea2501eba06f8bad12a4fa49d85cacd7abeb68945a5cb5e061629b52e3254c37355"
            + "0ee4e40cb7c8ae6f7a8151ccd8df582d446f39ae0c5e930203010001300d06092a864886f70d0101050500038181009c"
            + "8d9d7f2f908c42081b4c764c377109a8b2c70582422125ce545842d5f520aea69550b6bd8bfd94e987b75a3077eb04ad"
            + "341f481aac266e89d3864456e69fba13df018acdc168b9a19dfd7ad9d9cc6f6ace57c746515f71234df3a053e33ba93e"
            + "ce5cd0fc15f3e389a3f365588a9fcb439e069d3629cd7732a13fff7b891499";

    /** Brings up the activity that the app starts next, from the intent it built, as the system would. */
    public static <T extends Activity> T next(Class<T> type) throws InterruptedException {
        return started(type).get();
    }

    /** Calls a screen's start(...) from an activity, as its callers do, and brings the screen up. */
    public static <T extends Activity> T open(Class<T> type, Consumer<Activity> start) throws InterruptedException {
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

    /** Whether a text view on screen inside the view shows this text (blanks around it aside). */
    public static boolean shows(View view, String text) {
        return visibleTexts(view).stream().anyMatch(t -> t.trim().equals(text));
    }

    /** The texts a view draws on its canvas (views that draw their own text). */
    public static List<String> drawnTexts(View view) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888));
        view.draw(canvas);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < shadowOf(canvas).getTextHistoryCount(); i++) {
            texts.add(shadowOf(canvas).getDrawnTextEvent(i).text);
        }
        return texts;
    }

    /** A finger's tap at x, halfway down the view. */
    public static void tap(View view, float x) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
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
            find(windows.get(i), v -> !views.add(v)); // collects every view: nothing matches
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
        find(root, v -> !views.add(v)); // collects every view: nothing matches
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
        // A picker opens only once its options have come, so the field is tapped again until one shows.
        for (int i = 0; i < 200 && !picking(); i++) {
            click(activity, field);
            Thread.sleep(50);
        }
        pick(positions);
    }

    private static boolean picking() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && find(dialog.getWindow().getDecorView(), v -> v instanceof NumberPicker) != null;
    }

    /** Taps the add-picture tile (the last one) of a picture grid, picks one picture and waits for its upload. */
    public static void addPicture(Activity activity, int grid) throws Exception {
        RecyclerView pictures = activity.findViewById(grid);
        int tiles = pictures.getAdapter().getItemCount();
        pictures.getChildAt(pictures.getChildCount() - 1).performClick();
        pick(activity, 1);
        waitFor(() -> pictures.getAdapter().getItemCount() > tiles);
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

    /**
     * Scrolls a list of ten rows to its end and pulls it to refresh while the load-more that the scroll
     * asks for is still on its way; waits for eleven rows and returns the first row's mTvTitle text.
     */
    public static String refreshDuringLoadMore(RecyclerView list, BaseSwipeRefreshLayout refresh) throws InterruptedException {
        list.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (list.findViewHolderForAdapterPosition(9) == null) {
                    return;
                }
                list.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // Runs right after the load-more the scroll asks for: the page-2 answer comes while the list is pulled.
                list.post(() -> {
                    SystemClock.sleep(1000);
                    refresh.startRefresh();
                });
            }
        });
        list.scrollToPosition(9);
        if (!waitFor(() -> list.getAdapter().getItemCount() == 11)) {
            throw new AssertionError("rows: " + list.getAdapter().getItemCount());
        }
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.mTvTitle)).getText().toString();
    }
}
