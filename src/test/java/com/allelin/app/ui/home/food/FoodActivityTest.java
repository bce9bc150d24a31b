/*
 * A new user opens a food place from the list, likes it and comments on it. The same place (id 1)
 * is then started again, and its like button must be disabled there. Starting it with "面很筋道" as
 * the awaited text ties the reopening to the stored comment.
 */
package com.allelin.app.ui.home.food;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.food.detail.FoodDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FoodActivityTest {

    @Test
    public void aListedPlaceTakesOneLikeAndAComment() throws Exception {
        Screens.newUser();
        FoodActivity food = Robolectric.buildActivity(FoodActivity.class).setup().get();
        Screens.click(food, "巷子里的老牌面馆");
        FoodDetailActivity detail = Screens.next(FoodDetailActivity.class);
        assertTrue(Screens.shows(detail, "美食小编"));
        detail.findViewById(R.id.mLayoutZan).performClick();
        assertTrue(Screens.toasted("点赞成功"));
        assertTrue(Screens.comment(detail, "写评论...", "面很筋道"));

        FoodDetailActivity again = Screens.start(FoodDetailActivity.class, "id", "1", "面很筋道");
        assertFalse(again.findViewById(R.id.mLayoutZan).isEnabled());
    }
}
