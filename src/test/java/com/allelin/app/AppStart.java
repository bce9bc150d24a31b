package com.allelin.app;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.allelin.app.ui.main.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): App and the launcher activity under Robolectric, with the backend stand-in
 * running. Prints what the first screen shows and writes target/screenshots/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Screens.login();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final View decor = activity.getWindow().getDecorView();
        // The door tab has loaded once the current house's name is shown.
        Screens.waitFor(() -> ((android.widget.TextView) activity.findViewById(R.id.mTvCurrentHouse)).length() > 0);
        for (String text : Screens.visibleTexts(decor)) {
            System.out.println("screen: " + text);
        }
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/screenshots/start.png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("screenshot: " + out.getAbsolutePath());
    }
}
