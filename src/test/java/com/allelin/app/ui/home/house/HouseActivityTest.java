/*
 * Checks the housing home screen. Each of five list tiles opens HouseListActivity titled after it,
 * and in three lists a known row opens its detail. The 付费置顶 tile opens a web page.
 */
package com.allelin.app.ui.home.house;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailActivity;
import com.allelin.app.ui.home.house.detail.used.HouseUsedDetailActivity;
import com.allelin.app.ui.home.house.list.HouseListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseActivityTest {

    @Test
    public void eachListOpensAndARowOpensItsDetail() throws Exception {
        Screens.newUser();
        HouseActivity home = Robolectric.buildActivity(HouseActivity.class).setup().get();
        // Pairs of tile text and a row to open. A null row means the list is checked only for its
        // title, as with 仓房出租 and 店铺转让.
        String[][] lists = {{"房屋出租", "幸福小区 精装一居室出租"}, {"二手房产", "阳光花园 南北通透三居"}, {"新房楼盘", "幸福里二期"},
                {"仓房出租", null}, {"店铺转让", null}};
        for (String[] list : lists) {
            Screens.click(home, list[0]);
            Activity screen = Screens.next(HouseListActivity.class);
            assertTrue(Screens.shows(screen, list[0]));
            if (list[1] != null) {
                Screens.click(screen, list[1]);
                // Only 新房楼盘 rows lead to HouseNewDetailActivity; the other two lists open
                // HouseUsedDetailActivity.
                Class<? extends Activity> kind = list[0].equals("新房楼盘") ? HouseNewDetailActivity.class : HouseUsedDetailActivity.class;
                Activity detail = Screens.next(kind);
                assertTrue(Screens.shows(detail, list[1]));
            }
        }
    }

    @Test
    public void payToTopPageLoadsWithTheUsersListings() throws Exception {
        Screens.newUser();
        HouseActivity home = Robolectric.buildActivity(HouseActivity.class).setup().get();
        Screens.click(home, "付费置顶");
        String page = Screens.get(shadowOf(home).getNextStartedActivity().getStringExtra("url"));
        // A new user has released nothing, so the page must show its title and the empty-listing
        // message.
        assertTrue(page, page.contains("付费置顶") && page.contains("您还没有发布房源"));
    }
}
