/*
 * Narrows the estate list with the price and area choosers, then opens an estate's detail. Each
 * choose call picks options by index. 幸福小区 and 阳光花园 mark which filters are in force.
 */
package com.allelin.app.ui.home.house.neighbourhoods;

import static org.junit.Assert.assertTrue;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.house.neighbourhoods.detail.NeighbourhoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NeighbourhoodsActivityTest {

    @Test
    public void priceAndAreaFiltersNarrowTheList() throws Exception {
        Screens.newUser();
        NeighbourhoodsActivity estates = Robolectric.buildActivity(NeighbourhoodsActivity.class).setup().get();
        assertTrue(Screens.shows(estates, "幸福小区"));
        Screens.choose(estates, "售价", 2);
        assertTrue(Screens.waitFor(() -> !Screens.shown(estates).contains("幸福小区")));
        assertTrue(Screens.shows(estates, "阳光花园"));
        Screens.choose(estates, "区域", 0, 0);
        assertTrue(Screens.waitFor(() -> !Screens.shown(estates).contains("阳光花园")));
        // Price option 1, with the area kept, brings 幸福小区 back so its row can be opened.
        Screens.choose(estates, "售价", 1);
        Screens.click(estates, "幸福小区");
        assertTrue(Screens.shows(Screens.next(NeighbourhoodsDetailActivity.class), "物业费：1.5元/㎡·月"));
    }
}
