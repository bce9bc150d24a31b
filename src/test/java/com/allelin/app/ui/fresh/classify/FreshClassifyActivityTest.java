/*
 * Checks that goods added from a category screen reach the cart badge on MainActivity's fresh tab.
 * The test opens 时令蔬菜 from the tab, presses plus on the row showing 当天采摘 and waits for its count
 * to read 1. It then pauses and resumes the main screen and waits for the badge to be shown with
 * 1.
 */
package com.allelin.app.ui.fresh.classify;

import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FreshClassifyActivityTest {

    @Test
    public void plusOnAGoodsOfACategoryCountsInTheFreshTabsCart() throws InterruptedException {
        Screens.newUser();
        ActivityController<MainActivity> main = Screens.freshTab();
        FreshClassifyActivity classify = Screens.clickTo(main.get(), "时令蔬菜", FreshClassifyActivity.class).get();
        View screen = classify.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.findText(screen, "当天采摘") != null));
        Screens.row(screen, "当天采摘").findViewById(R.id.mIvAdd).performClick();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(Screens.row(screen, "当天采摘")).contains("1")));

        // pause().resume() takes main through the steps it goes through on coming back to the
        // front; the test expects the badge to be refreshed then, not while the category screen is
        // open.
        main.pause().resume();
        TextView count = main.get().findViewById(R.id.mTvCarNum);
        assertTrue(Screens.waitFor(() -> count.isShown() && count.getText().toString().equals("1")));
    }
}
