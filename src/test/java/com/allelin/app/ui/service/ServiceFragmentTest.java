/*
 * Follows the service path from the main screen: the service tab's category list, one category's
 * services, then one service's detail. Tapping collect there must show the 收藏成功 toast and change
 * the button to 已收藏. The API must then report the service as collected.
 */
package com.allelin.app.ui.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.ui.service.classify.ServiceClassifyActivity;
import com.allelin.app.ui.service.detail.ServiceDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServiceFragmentTest {

    @Test
    public void aCategoryListOpensItsDetailWhichCollects() throws InterruptedException {
        Screens.newUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.mTvService).performClick();
        // The service tab is found among the support fragments by type; get() throws if it is
        // absent, failing the test there.
        Fragment tab = main.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof ServiceFragment).findFirst().get();
        RecyclerView categories = tab.getView().findViewById(R.id.mRecyclerViewClassify);
        // Rows are clicked only once the wanted text is showing, since the lists fill after the
        // screen is set up.
        assertTrue(Screens.waitFor(() -> Screens.shows(categories, "搬家拉货")));
        Screens.row(categories, "搬家拉货").performClick();

        ServiceClassifyActivity category = Screens.next(ServiceClassifyActivity.class);
        RecyclerView list = category.findViewById(R.id.mRecyclerView);
        assertTrue(Screens.waitFor(() -> Screens.shows(list, "小型搬家")));
        Screens.row(list, "小型搬家").performClick();

        ServiceDetailActivity detail = Screens.next(ServiceDetailActivity.class);
        TextView collect = detail.findViewById(R.id.mTvCollection);
        // Collect is tapped only after the detail has loaded its contact line.
        assertTrue(Screens.waitFor(() -> Screens.shows(detail.getWindow().getDecorView(), "联系人：吴师傅")));
        collect.performClick();
        assertTrue(Screens.waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("已收藏", collect.getText().toString());
        // Service id 2 is the one the test expects behind the row it opened; after collecting, its
        // isShoucang must read 1.
        assertEquals("1", App.getInstance().getController().getApiServer().getServiceDetailData("2").blockingFirst().data.isShoucang);
    }
}
