/*
 * A new user collects new-house listing 31 and comments on it. The screen is then started again
 * and must still show 已收藏, so the collection outlasts the first screen.
 */
package com.allelin.app.ui.home.house.detail.new_house;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HouseNewDetailActivityTest {

    @Test
    public void collectAndCommentAreKept() throws Exception {
        Screens.newUser();
        Activity detail = Screens.start(HouseNewDetailActivity.class, "id", "31", "幸福里二期");
        Screens.click(detail, "收藏");
        assertTrue(Screens.shows(detail, "已收藏"));
        assertTrue(Screens.comment(detail, "写评论", "样板间很漂亮"));

        Activity again = Screens.start(HouseNewDetailActivity.class, "id", "31", "样板间很漂亮");
        assertTrue(Screens.shows(again, "已收藏"));
    }
}
