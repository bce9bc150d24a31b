/*
 * Exercises the fresh-goods cart that Screens.openCart fills with the given goods ids. The first
 * test raises one row's quantity, selects one row and then all rows to check the total, and
 * deletes a row by long press. After each change it waits for the screen and then checks the
 * server through ApiServer. The second test checks that the total of a selected row follows its
 * quantity.
 */
package com.allelin.app.ui.fresh.car;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreshShoppingCarActivityTest {

    @Test
    public void quantitySelectAndDelete() throws InterruptedException {
        Screens.newUser();
        FreshShoppingCarActivity cart = Screens.openCart("82", "83");
        View screen = cart.getWindow().getDecorView();
        TextView total = cart.findViewById(R.id.mTvTotalPrice);
        ApiServer api = App.getInstance().getController().getApiServer();

        Screens.row(screen, "赣南脐橙").findViewById(R.id.mIvAdd).performClick();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(Screens.row(screen, "赣南脐橙")).contains("2")));
        assertEquals("数量已修改", ShadowToast.getTextOfLatestToast());
        // The cart count is in units: 2 oranges plus 1 of the other goods gives 3.
        assertEquals(3, api.getShoppingCartNum().blockingFirst().data.cart_num);

        Screens.row(screen, "赣南脐橙").findViewById(R.id.mCbSelect).performClick();
        // With only the orange row selected the total is 2 × 9.90 = 19.80 (9.90 is the single
        // price the second test checks).
        assertEquals("¥19.80", total.getText().toString());
        cart.findViewById(R.id.mCbAllSelect).performClick();
        // Selecting all adds the other row, so it accounts for 23.30 − 19.80 = 3.50.
        assertEquals("¥23.30", total.getText().toString());

        Screens.row(screen, "有机上海青").performLongClick();
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertTrue(Screens.waitFor(() -> Screens.findText(screen, "有机上海青") == null));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // One of the two rows is gone, so the server's cart list holds one.
        assertEquals(1, api.getFreshShippingCarData().blockingFirst().data.list.size());
    }

    @Test
    public void theTotalOfASelectedRowFollowsItsQuantity() throws InterruptedException {
        Screens.newUser();
        FreshShoppingCarActivity cart = Screens.openCart("82");
        View screen = cart.getWindow().getDecorView();
        TextView total = cart.findViewById(R.id.mTvTotalPrice);

        Screens.row(screen, "赣南脐橙").findViewById(R.id.mCbSelect).performClick();
        assertEquals("¥9.90", total.getText().toString());
        Screens.row(screen, "赣南脐橙").findViewById(R.id.mIvAdd).performClick();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(Screens.row(screen, "赣南脐橙")).contains("2")));
        // The total was read with the row already selected, so raising the quantity from 1 to 2
        // must redo it: 9.90 × 2 = 19.80.
        assertEquals("¥19.80", total.getText().toString());
    }
}
