/*
 * Tests releasing a house for sale and the list of a user's own houses. The first test fills the
 * sale form and is refused until a picture is added; the title must then show in the user's
 * listings and in the public 二手房产 list. The second test saves eleven rentals straight through the
 * API server. It then checks what refreshDuringLoadMore returns when a refresh starts during
 * loading the next page.
 */
package com.allelin.app.ui.home.house.release.hire;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.house.HouseActivity;
import com.allelin.app.ui.home.house.list.HouseListActivity;
import com.allelin.app.ui.home.house.owner.HouseOwnerActivity;
import com.allelin.app.ui.home.house.owner.resources.MyHousingResourcesActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseReleaseHireActivityTest {

    @Test
    public void releasedSaleWithPictureIsInMyListingsAndThePublicList() throws Exception {
        // newUser returns the user's phone number, and adding it makes the title unique to this
        // user.
        String title = "海景两居 " + Screens.newUser();
        HouseOwnerActivity owner = Robolectric.buildActivity(HouseOwnerActivity.class).setup().get();
        Screens.click(owner, "发布出售房源");
        HouseReleaseHireActivity release = Screens.next(HouseReleaseHireActivity.class);
        assertTrue(Screens.shows(release, "发布出售房产"));
        Screens.type(release, "标题", title);
        Screens.choose(release, "房屋类型", 0);
        Screens.choose(release, "所在区域", 0, 1, 0);
        Screens.choose(release, "装修", 0);
        Screens.type(release, "面积(㎡)", "89");
        Screens.choose(release, "户型", 1, 1, 1);
        Screens.choose(release, "单位", 1);
        Screens.type(release, "售价", "260");
        Screens.type(release, "小区名称", "海景花园");
        Screens.type(release, "联系人", "王先生");
        Screens.type(release, "联系电话", "13912345678");
        Screens.click(release, "发布");
        // All other fields are filled, so the missing picture is the only refusal left.
        assertTrue(Screens.toasted("请选择图片"));
        Screens.addPicture(release, R.id.mRecyclerViewPic);
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("发布成功"));

        assertTrue(Screens.shows(Robolectric.buildActivity(MyHousingResourcesActivity.class).setup().get(), title));
        HouseActivity home = Robolectric.buildActivity(HouseActivity.class).setup().get();
        Screens.click(home, "二手房产");
        assertTrue(Screens.shows(Screens.next(HouseListActivity.class), title));
    }

    @Test
    public void refreshDuringLoadMoreKeepsMyListingsInOrder() throws Exception {
        String tel = Screens.newUser();
        // Eleven rentals are one more than the ten the list's first load shows.
        for (int i = 0; i < 11; i++) {
            Map<String, String> rent = new HashMap<>();
            // Flat key/value pairs, copied two at a time into the request map. Each title holds
            // its index and the phone number, so the eleven titles differ.
            String[] fields = {"title", "房源" + i + " " + tel, "pid", "3", "province", "370000", "area", "370100", "zhuangxiu", "1",
                    "mianji", "89", "money", "260", "money_danwei", "1", "lianxiren", "王先生", "tel", tel, "cover", "x.jpg"};
            for (int f = 0; f < fields.length; f += 2) {
                rent.put(fields[f], fields[f + 1]);
            }
            App.getInstance().getController().getApiServer().saveHouseReleaseHireData("apiHouse/houseApi/doChuzu.html", rent).blockingFirst();
        }
        MyHousingResourcesActivity mine = Robolectric.buildActivity(MyHousingResourcesActivity.class).setup().get();
        Screens.click(mine, "出租房");
        // The fragment at index 1 is taken as the rentals tab that the 出租房 tap selected.
        View rents = mine.getSupportFragmentManager().getFragments().get(1).getView();
        RecyclerView list = rents.findViewById(R.id.mRecyclerView);
        // The first load holds ten of the eleven rentals.
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 10));
        BaseSwipeRefreshLayout refresh = rents.findViewById(R.id.mSwipeRefreshLayout);
        // 房源10 is the eleventh rental, the only one beyond the first ten.
        assertEquals("房源10 " + tel, Screens.refreshDuringLoadMore(list, refresh));
    }
}
