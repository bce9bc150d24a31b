/*
 * Walks the car section from CarHomeActivity: the brand index leads to one brand's listings and a
 * car detail, the filter screen narrows by brand, and three tiles open web pages. Each test makes
 * a fresh user with Screens.newUser and builds its own home screen, so no state passes between
 * tests. Two known cars, one 宝马 and one 大众, tell the lists apart.
 */
package com.allelin.app.ui.home.car;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.car.brand.CarBrandActivity;
import com.allelin.app.ui.home.car.detail.CarDetailActivity;
import com.allelin.app.ui.home.car.filter.CarFilterActivity;
import com.allelin.app.ui.home.car.list.CarListByBrandActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarHomeActivityTest {

    @Test
    public void allBrandsToABrandsListToACarsDetail() throws Exception {
        Screens.newUser();
        CarHomeActivity home = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        Screens.click(home, "全部品牌");
        CarBrandActivity brands = Screens.next(CarBrandActivity.class);
        Screens.click(brands, "宝马");
        CarListByBrandActivity list = Screens.next(CarListByBrandActivity.class);
        assertTrue(Screens.shows(list, "宝马3系 2017款 320Li"));
        // The 大众 car must be absent, which shows the list holds only the tapped brand.
        assertFalse(Screens.shown(list).contains("大众朗逸 2019款 1.5L 自动"));
        Screens.click(list, "宝马3系 2017款 320Li");
        assertTrue(Screens.shows(Screens.next(CarDetailActivity.class), "个人一手，保养记录全"));
    }

    @Test
    public void filterByTypeThenByBrand() throws Exception {
        Screens.newUser();
        CarHomeActivity home = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        Screens.click(home, "推荐车源");
        CarFilterActivity filter = Screens.next(CarFilterActivity.class);
        assertTrue(Screens.shows(filter, "大众朗逸 2019款 1.5L 自动"));
        // The filter screen opens without the 宝马 car, so any change in contents comes from the
        // brand taps that follow.
        assertFalse(Screens.shown(filter).contains("宝马3系 2017款 320Li"));
        Screens.click(filter, "宝马");
        // The wait allows the 大众 car to drop out after the tap rather than at once. Tapping 大众
        // afterwards must bring it back.
        assertTrue(Screens.waitFor(() -> !Screens.shown(filter).contains("大众朗逸 2019款 1.5L 自动")));
        Screens.click(filter, "大众");
        assertTrue(Screens.shows(filter, "大众朗逸 2019款 1.5L 自动"));
    }

    @Test
    public void tilesOpenTheirPages() throws Exception {
        Screens.newUser();
        CarHomeActivity home = Robolectric.buildActivity(CarHomeActivity.class).setup().get();
        for (String tile : new String[]{"报价卖车", "养车", "申请分期"}) {
            Screens.click(home, tile);
            // Each tile starts an activity whose url extra is fetched with Screens.get. The page
            // heading must match the tile, so 养车 needs <h3>养车</h3>. getNextStartedActivity
            // consumes the intent, so each tile reads the one it started.
            String page = Screens.get(shadowOf(home).getNextStartedActivity().getStringExtra("url"));
            assertTrue(page, page.contains("<h3>" + tile + "</h3>"));
        }
    }
}
