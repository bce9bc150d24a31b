/*
 * Checks which spec tags of a fruit reach the cart after being chosen in the add-to-cart popup.
 * addToCartChoosing opens 新鲜水果 from the fresh tab and then the goods whose row shows the given
 * line. It taps 加入购物车, clicks the tags in order and confirms, then opens the cart and returns
 * every visible text there. The tests expect a later tag in the same spec row to replace an
 * earlier one, while tags from different rows are kept together.
 */
package com.allelin.app.ui.fresh.detail;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;
import com.allelin.app.ui.fresh.classify.FreshClassifyActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FreshDetailActivityTest {

    /**
     * Opens the goods of 新鲜水果 that shows this line, taps 加入购物车, the tags in the popup and 确定;
     * returns what the cart screen then shows.
     */
    private List<String> addToCartChoosing(String line, String title, String... tags) throws InterruptedException {
        Screens.newUser();
        FreshClassifyActivity fruit = Screens.clickTo(Screens.freshTab().get(), "新鲜水果", FreshClassifyActivity.class).get();
        FreshDetailActivity detail = Screens.clickTo(fruit, line, FreshDetailActivity.class).get();
        View screen = detail.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.findText(screen, title) != null));
        detail.findViewById(R.id.mTvJoinCar).performClick();
        // The popup appears after the click has been handled, so getLatestPopupWindow is polled
        // until it is no longer null.
        assertTrue(Screens.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The first tag appearing is taken as the popup's specs having loaded.
        assertTrue(Screens.waitFor(() -> Screens.findText(popup, tags[0]) != null));
        // Tags are clicked in the order given, so for two tags of one row the later one is the
        // final choice.
        for (String tag : tags) {
            Screens.click(popup, tag);
        }
        popup.findViewById(R.id.mTvSubmit).performClick();
        View count = detail.findViewById(R.id.mTvCarNum);
        // The badge being shown is taken as the cart add having gone through before the cart is
        // opened.
        assertTrue(Screens.waitFor(count::isShown));
        detail.findViewById(R.id.mTvCar).performClick();
        View cart = Screens.started(FreshShoppingCarActivity.class).get().getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.findText(cart, title) != null));
        return Screens.visibleTexts(cart);
    }

    @Test
    public void aSkuChangedInThePopupGoesToTheCartAlone() throws InterruptedException {
        // 2.5kg装 and 5kg装 share a row, so the second click replaces the first and only 5kg装
        // reaches the cart.
        List<String> cart = addToCartChoosing("脆甜多汁", "烟台红富士苹果", "2.5kg装", "5kg装");
        assertTrue(cart.contains("5kg装"));
        assertFalse(cart.contains("2.5kg装"));
    }

    @Test
    public void choicesOfDifferentSpecRowsGoTogether() throws InterruptedException {
        // 3kg装 is later replaced by 5kg装 from its row, while 礼盒装 from another row stays chosen
        // alongside it.
        List<String> cart = addToCartChoosing("皮薄汁多", "砀山酥梨", "3kg装", "礼盒装", "5kg装");
        assertTrue(cart.containsAll(List.of("5kg装", "礼盒装")));
        assertFalse(cart.contains("3kg装"));
    }
}
