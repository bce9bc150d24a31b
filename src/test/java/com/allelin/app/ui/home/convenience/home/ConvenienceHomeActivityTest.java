/*
 * Checks one row of the convenience list. Its call button reads 拨打电话, its text colour differs from
 * any background fill, and tapping it starts a dial intent for the row's number. The list is
 * scrolled until the wanted row shows, so the row need not be among the first ones laid out.
 */
package com.allelin.app.ui.home.convenience.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceHomeActivityTest {

    @Test
    public void aRowsCallButtonIsReadableAndDialsItsNumber() throws InterruptedException {
        ConvenienceHomeActivity home = Screens.open(ConvenienceHomeActivity.class, ConvenienceHomeActivity::start);
        RecyclerView list = home.findViewById(R.id.mRecyclerView);
        assertTrue(Screens.scrollUntilShown(list, "求助寻找丢失的橘猫"));
        TextView call = Screens.row(list, "求助寻找丢失的橘猫").findViewById(R.id.mTvCall);
        assertEquals("拨打电话", call.getText().toString());
        // The text stands on no fill, or on a fill of another colour.
        ColorStateList fill = ((GradientDrawable) call.getBackground()).getColor();
        assertTrue(fill == null || fill.getDefaultColor() != call.getCurrentTextColor());
        call.performClick();
        Intent dial = shadowOf(home).getNextStartedActivity();
        // ACTION_DIAL opens the dialler with the number filled in; it does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000000", dial.getDataString());
    }
}
