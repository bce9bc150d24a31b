/*
 * Exercises the home tab of MainActivity on a screen pinned to 360dp by 780dp: news paging, the
 * ten category tiles, and the city picker round trip. openHomeTab logs in, builds the activity,
 * switches to the home tab and waits for a known headline, so every test starts with the first
 * news page loaded. The tests share only the activity field that this setup fills.
 */
package com.allelin.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.adapter.HomeNewsListAdapter;
import com.allelin.app.ui.fresh.FreshHomeActivity;
import com.allelin.app.ui.home.car.CarHomeActivity;
import com.allelin.app.ui.home.city.ChangeCityActivity;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeActivity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeActivity;
import com.allelin.app.ui.home.education.home.EducationHomeActivity;
import com.allelin.app.ui.home.food.FoodActivity;
import com.allelin.app.ui.home.house.HouseActivity;
import com.allelin.app.ui.home.news.NewsDetailActivity;
import com.allelin.app.ui.home.recruitment.RecruitmentActivity;
import com.allelin.app.ui.home.used.UsedHomeActivity;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.ui.service.ServiceActivity;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp")
public class HomeFragmentTest {

    private MainActivity activity;

    @Before
    public void openHomeTab() throws InterruptedException {
        Screens.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.findViewById(R.id.mTvHome).performClick();
        View decor = activity.getWindow().getDecorView();
        // Waiting for this headline makes the first news request finish before any test reads the
        // list.
        assertTrue(Screens.waitFor(() -> Screens.shows(decor, "消防安全演练通知")));
    }

    @Test
    public void showsTheNewestNewsAndLoadsTheSecondPageAtTheEnd() throws InterruptedException {
        RecyclerView news = activity.findViewById(R.id.mRecyclerViewNews);
        // Both texts must be on screen at once. The 便民服务 category tile sits inside the news
        // RecyclerView, as the grid lookup in eachCategoryOpensItsScreen shows.
        assertTrue(Screens.visibleTexts(news).containsAll(List.of("本周六上午小区停水检修", "便民服务")));
        // Ten items after the first load and twelve after scrolling to the culture-festival
        // headline, so the second page adds 12 − 10 = 2.
        assertEquals(10, ((HomeNewsListAdapter) news.getAdapter()).getData().size());
        assertTrue(Screens.scrollUntilShown(news, "社区文化节圆满落幕"));
        assertEquals(12, ((HomeNewsListAdapter) news.getAdapter()).getData().size());
        Screens.row(news, "社区文化节圆满落幕").performClick();
        // The tapped row passes its id as the news_id extra. The comment-list test opens the same
        // headline with id "1".
        assertEquals("1", Screens.next(NewsDetailActivity.class).getIntent().getStringExtra("news_id"));
    }

    @Test
    public void eachCategoryOpensItsScreen() {
        // The category grid is nested inside the news list's view tree, so it is looked up there
        // and not on the activity.
        RecyclerView grid = activity.findViewById(R.id.mRecyclerViewNews).findViewById(R.id.mRecyclerViewClassify);
        // screens and titles are parallel arrays. The tile titles[i] must open screens[i], so both
        // need the same order and length, and the loop runs on titles.length.
        Class<?>[] screens = {FoodActivity.class, HouseActivity.class, FreshHomeActivity.class, UsedHomeActivity.class,
                CarHomeActivity.class, RecruitmentActivity.class, EducationHomeActivity.class, DecorateHomeActivity.class,
                ServiceActivity.class, ConvenienceHomeActivity.class};
        String[] titles = {"美食娱乐", "房产二手", "生鲜配送", "二手市场", "汽车二手", "招聘求职", "亲子教育", "家装建材", "家政服务", "便民服务"};
        for (int i = 0; i < titles.length; i++) {
            Screens.row(grid, titles[i]).performClick();
            // getNextStartedActivity removes the intent from Robolectric's queue, so each step
            // sees only the activity its own tap started. The tile title is the failure message.
            assertEquals(titles[i], screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void changingTheCitySetsTheLabel() throws InterruptedException {
        activity.findViewById(R.id.mTvLocation).performClick();
        // The request intent is kept because receiveResult needs it to match the result to this
        // request.
        Intent request = shadowOf(activity).peekNextStartedActivityForResult().intent;
        ChangeCityActivity cities = Screens.next(ChangeCityActivity.class);
        RecyclerView areas = cities.findViewById(R.id.mRecyclerViewArea);
        // The first city's areas load without any tap, so 历下区 appears before a city is chosen.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(areas).contains("历下区")));
        Screens.row(cities.findViewById(R.id.mRecyclerViewCity), "青岛市").performClick();
        // Tapping 青岛市 reloads the area list. Waiting for 市北区 keeps the next tap off a row of the
        // old list.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(areas).contains("市北区")));
        Screens.row(areas, "市北区").performClick();
        assertTrue(cities.isFinishing());
        // Robolectric does not hand a finished activity's result back to its caller, so the
        // picker's result intent is fed to MainActivity by hand.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, shadowOf(cities).getResultIntent());
        // The label shows the chosen area, not the city.
        assertEquals("市北区", ((TextView) activity.findViewById(R.id.mTvLocation)).getText().toString());
    }
}
