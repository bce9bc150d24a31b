/*
 * Robolectric test that the main screen opens on the door tab and that tapping each bottom tab
 * shows text from that tab's content. The shows() helper waits until the text is visible in the
 * window.
 */
package com.allelin.app.ui.main;

import static org.junit.Assert.assertTrue;

import android.view.View;

import com.allelin.app.R;
import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    private boolean shows(String text) throws InterruptedException {
        View decor = activity.getWindow().getDecorView();
        // This polls the visible texts of the whole window, because tab content loads after the
        // click.
        return Screens.waitFor(() -> Screens.visibleTexts(decor).contains(text));
    }

    @Test
    public void opensOnTheDoorTabAndEachTabShowsItsContent() throws InterruptedException {
        Screens.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // 幸福小区 is expected before any tab is tapped, which means the screen opens on the door tab.
        assertTrue(shows("幸福小区"));
        activity.findViewById(R.id.mTvHome).performClick();
        assertTrue(shows("美食娱乐"));
        activity.findViewById(R.id.mTvService).performClick();
        assertTrue(shows("日常保洁"));
        activity.findViewById(R.id.mTvMall).performClick();
        assertTrue(shows("新鲜水果"));
        activity.findViewById(R.id.mTvMine).performClick();
        assertTrue(shows("张三"));
    }
}
