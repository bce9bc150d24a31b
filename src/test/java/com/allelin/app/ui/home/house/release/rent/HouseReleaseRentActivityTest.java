/*
 * Robolectric tests for posting a rent-wanted notice. The first test drives the form through its
 * validation toasts to a successful post, finds the notice in both the public rent list and the
 * poster's own list, and deletes it there. The second posts eleven notices through the API and
 * checks that a refresh started during a page load still leaves the newest post first. Each test
 * begins with Screens.newUser(), and its returned string is mixed into the posted text.
 */
package com.allelin.app.ui.home.house.release.rent;

import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.home.house.rent.HouseRentActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseReleaseRentActivityTest {

    @Test
    public void releasedPostIsListedInPublicAndMineThenDeleted() throws Exception {
        // Appending the string from newUser makes this description unique, so it can be told apart
        // from posts made by other tests.
        String text = "求租两室一厅 " + Screens.newUser();
        HouseRentActivity rents = Robolectric.buildActivity(HouseRentActivity.class).setup().get();
        Screens.click(rents, "发布");
        HouseReleaseRentActivity release = Screens.next(HouseReleaseRentActivity.class);
        // Tapping 发布 on an empty form must be refused with the type prompt. Later the description
        // prompt comes only after type, area and phone are filled, which shows the order of the
        // form's checks.
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("请选择类型"));
        Screens.choose(release, "类型", 0);
        Screens.choose(release, "所在区域", 0, 0, 0);
        assertTrue(Screens.shows(release, "山东省济南市历下区"));
        Screens.type(release, "联系电话", "13912345678");
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("请输入发布的内容"));
        Screens.type(release, "请输入求租描述", text);
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("发布成功"));
        assertTrue(release.isFinishing());

        // A freshly built rent list has to load the new post from the server, since the form that
        // posted it has finished.
        assertTrue(Screens.shows(Robolectric.buildActivity(HouseRentActivity.class).setup().get(), text));
        HouseReleaseRentListActivity mine = Robolectric.buildActivity(HouseReleaseRentListActivity.class).setup().get();
        assertTrue(Screens.shows(mine, text));
        // Two taps on 删除 are needed before the success toast is expected.
        Screens.click(mine, "删除");
        Screens.click(mine, "删除");
        assertTrue(Screens.toasted("删除成功"));
        // Page "1" of the poster's own list, read straight from the API, must be empty, so the
        // deletion reached the server and not only the screen.
        assertTrue(App.getInstance().getController().getApiServer().getMyReleaseRentData("1").blockingFirst().data.list.isEmpty());
    }

    @Test
    public void refreshDuringLoadMoreKeepsTheNewestPostFirst() throws Exception {
        String tel = Screens.newUser();
        ApiServer api = App.getInstance().getController().getApiServer();
        String nav = api.getHouseReleaseRentParams().blockingFirst().data.nav.get(0).id;
        // Eleven posts make one more than the ten rows the first page must show below, so a second
        // page exists, and the newest post is 求租10.
        for (int i = 0; i < 11; i++) {
            api.submitHouseReleaseRentData("求租" + i + " " + tel, "", nav, "370000", "370100", "370102", tel).blockingFirst();
        }
        HouseReleaseRentListActivity mine = Robolectric.buildActivity(HouseReleaseRentListActivity.class).setup().get();
        RecyclerView list = mine.findViewById(R.id.mRecyclerView);
        assertTrue(Screens.waitFor(() -> list.getAdapter().getItemCount() == 10));
        BaseSwipeRefreshLayout refresh = mine.findViewById(R.id.mSwipeRefreshLayout);
        // The string returned by refreshDuringLoadMore must end with the newest description, 求租10
        // plus the phone, so the refresh wins over the page load it interrupted.
        assertTrue(Screens.refreshDuringLoadMore(list, refresh).endsWith("求租10 " + tel));
    }
}
