/*
 * Robolectric test of the category list reached by tapping 家居 on the second-hand home screen.
 * After items are posted, a scroll must load a second page. The list must then show twelve
 * distinct titles, one of them 实木书桌.
 */
package com.allelin.app.ui.home.used.classify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.used.UsedHomeActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsedClassifyActivityTest {

    @Test
    public void categoryListsEachItemOnceAndLoadsPageTwo() throws Exception {
        String tel = Screens.newUser();
        Screens.postUsedItems(tel);
        UsedHomeActivity home = Robolectric.buildActivity(UsedHomeActivity.class).setup().get();
        Screens.click(home, "家居");
        UsedClassifyActivity category = Screens.next(UsedClassifyActivity.class);
        RecyclerView list = category.findViewById(R.id.mRecyclerView);
        // At least ten rows must be loaded before the scroll to row 9, the tenth.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() >= 10));
        list.scrollToPosition(9);
        // Exactly twelve rows are expected after the second page comes in.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 12));
        Set<String> titles = new HashSet<>();
        // Each row is scrolled into view and the looper idled so its view holder is bound before
        // its title is read. Without that, findViewHolderForAdapterPosition could return null.
        for (int i = 0; i < 12; i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            titles.add(((TextView) list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.mTvTitle)).getText().toString());
        }
        // A set drops duplicates, so twelve titles means no item was listed twice across the two
        // pages.
        assertEquals(12, titles.size());
        assertTrue(titles.contains("实木书桌"));
    }
}
