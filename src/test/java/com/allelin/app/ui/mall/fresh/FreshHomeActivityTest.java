/*
 * Robolectric test that pulling to refresh the fresh-food screen for category 801 reloads it. The
 * refresh must stop on its own, and 苹果梨 must still show afterwards.
 */
package com.allelin.app.ui.mall.fresh;

import static org.junit.Assert.assertTrue;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FreshHomeActivityTest {

    @Test
    public void aPullToRefreshReloadsTheCategoriesAndStops() throws InterruptedException {
        FreshHomeActivity fresh = Screens.open(FreshHomeActivity.class, a -> FreshHomeActivity.start(a, "801", "生鲜"));
        assertTrue(Screens.shows(fresh, "苹果梨"));

        BaseSwipeRefreshLayout refresh = fresh.findViewById(R.id.mSwipeRefreshLayout);
        // startRefresh begins the refresh from code. The wait passes only once the layout stops
        // refreshing, so a refresh that never ends fails the test.
        refresh.startRefresh();
        assertTrue(Screens.waitFor(() -> !refresh.isRefreshing()));
        assertTrue(Screens.shows(fresh, "苹果梨"));
    }
}
