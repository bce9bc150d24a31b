package com.allelin.app.ui.home.house.release.hire;

import static org.junit.Assert.assertTrue;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.house.HouseActivity;
import com.allelin.app.ui.home.house.list.HouseListActivity;
import com.allelin.app.ui.home.house.owner.HouseOwnerActivity;
import com.allelin.app.ui.home.house.owner.resources.MyHousingResourcesActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseReleaseHireActivityTest {

    @Test
    public void releasedSaleWithPictureIsInMyListingsAndThePublicList() throws Exception {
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
        assertTrue(Screens.toasted("请选择图片"));
        Screens.addPicture(release, R.id.mRecyclerViewPic);
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("发布成功"));

        assertTrue(Screens.shows(Robolectric.buildActivity(MyHousingResourcesActivity.class).setup().get(), title));
        HouseActivity home = Robolectric.buildActivity(HouseActivity.class).setup().get();
        Screens.click(home, "二手房产");
        assertTrue(Screens.shows(Screens.next(HouseListActivity.class), title));
    }
}
