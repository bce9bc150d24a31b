/*
 * Robolectric test of a race on the second-hand home screen. The 全部 tab starts loading its next
 * page, and the 数码 tab is chosen before that page arrives. No shown text may then contain the
 * phone passed to postUsedItems. That is how a late 全部 page would show up in the 数码 list.
 */
package com.allelin.app.ui.home.used;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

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
        Screens.postUsedItems(tel);
        UsedHomeActivity home = Robolectric.buildActivity(UsedHomeActivity.class).setup().get();
        RecyclerView list = home.findViewById(R.id.mRecyclerView);
        TabLayout tabs = home.findViewById(R.id.mTabLayout);
        // More than ten rows must be loaded before the scroll, so that a further page can be asked
        // for.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() > 10));
        // The last row asks for the next page of 全部; back at the top, the tab 数码 is chosen before it comes.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        // Idling the main looper lets the scroll to the last row take effect and ask for the next
        // page before the list goes back to the top.
        shadowOf(Looper.getMainLooper()).idle();
        list.scrollToPosition(0);
        ((ViewGroup) tabs.getChildAt(0)).getChildAt(1).performClick();
        assertTrue(Screens.shows(home, "iPhone 11 64G 国行"));
        // settle runs before the last check, so a late 全部 page has had its chance to arrive.
        Screens.settle();
        assertFalse(Screens.shown(home).stream().anyMatch(text -> text.contains(tel)));
    }
}
