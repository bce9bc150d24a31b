/*
 * Follows a new user from the convenience home grid into a category's phone list. The user
 * searches it, opens a shop's detail, toggles its collection and dials it. search and collects
 * each wrap a tap plus a wait, and search reads the phones field, so phones must be set before it
 * is called. Collection is checked both on the label and by reading the detail straight from the
 * API server.
 */
package com.allelin.app.ui.home.convenience.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PhoneListActivityTest {

    /**
     * Null until Screens.next opens the list screen mid-test.
     */
    private PhoneListActivity phones;

    /**
     * Types the words, taps search and returns whether the list comes to show the given text. For
     * example, "暂无数据" is returned for a search with no match.
     */
    private boolean search(String words, String shown) throws InterruptedException {
        ((EditText) phones.findViewById(R.id.mEtSearch)).setText(words);
        phones.findViewById(R.id.mTvSearch).performClick();
        return Screens.waitFor(() -> Screens.shows(phones.findViewById(R.id.mRecyclerView), shown));
    }

    /**
     * Returns whether the latest toast comes to equal the expected text after the tap.
     */
    private boolean collects(TextView collect, String toast) throws InterruptedException {
        collect.performClick();
        return Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void searchesCollectsAndCalls() throws InterruptedException {
        Screens.newUser();
        ConvenienceHomeActivity home = Screens.open(ConvenienceHomeActivity.class, ConvenienceHomeActivity::start);
        RecyclerView shops = home.findViewById(R.id.mRecyclerViewClassify);
        assertTrue(Screens.waitFor(() -> Screens.shows(shops, "开锁换锁")));
        Screens.row(shops, "开锁换锁").performClick();
        phones = Screens.next(PhoneListActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.shows(phones.findViewById(R.id.mRecyclerView), "老王开锁")));
        // 快修 matches no shop here, so the empty-state text shows. 老王 then brings the shop back.
        assertTrue(search("快修", "暂无数据"));
        assertTrue(search("老王", "老王开锁"));
        Screens.row(phones.findViewById(R.id.mRecyclerView), "老王开锁").performClick();

        PhoneDetailActivity detail = Screens.next(PhoneDetailActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.shows(detail.getWindow().getDecorView(), "13600000001")));
        TextView collect = detail.findViewById(R.id.mTvCollection);
        assertTrue(collects(collect, "收藏成功"));
        assertEquals("已收藏", collect.getText().toString());
        // blockingFirst waits for the server's answer for phone id 1. An isShoucang of "1" means
        // the collect tap was saved, not only shown on the label.
        assertEquals("1", App.getInstance().getController().getApiServer().getConveniencePhoneDetailData("1").blockingFirst().data.isShoucang);
        // A second tap undoes the collection and turns the label back to 收藏.
        assertTrue(collects(collect, "取消收藏"));
        assertEquals("收藏", collect.getText().toString());

        detail.findViewById(R.id.mTvCall).performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        // Calling first asks in a dialog, and the dial intent is started only after mTvRight is
        // tapped.
        ask.findViewById(R.id.mTvRight).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13600000001", dial.getDataString());
    }
}
