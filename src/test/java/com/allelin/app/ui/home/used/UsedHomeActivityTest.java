package com.allelin.app.ui.home.used;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsedHomeActivityTest {

    @Test
    public void tabChosenWhileTheNextPageLoadsShowsOnlyItsItems() throws Exception {
        String tel = Screens.newUser();
        for (int i = 0; i < 11; i++) {
            App.getInstance().getController().getApiServer().submitUsedData("旧家电" + i + " " + tel, "能用", "used_2", "370000", "370100",
                    "370102", "0", "50", "100", "0", "0", "702", "7022", "0", tel, "1", "").blockingFirst();
        }
        UsedHomeActivity home = Robolectric.buildActivity(UsedHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.mRecyclerView);
        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() > 10));
        // The last row asks for the next page of 全部; back at the top, the tab 数码 is chosen before it comes.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(Screens.shows(home, "iPhone 11 64G 国行"));
        Screens.settle();
        assertFalse(Screens.shown(home).stream().anyMatch(text -> text.contains(tel)));
    }
}
