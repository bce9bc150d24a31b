/*
 * Opens the share screen the way a user would, from the settings row. It checks that both share
 * targets show their text and that each of the two rows has an image in its picture view.
 */
package com.allelin.app.ui.mine.friend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.mine.setting.SettingActivity;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareFriendActivityTest {

    @Test
    public void showsEachItemWithItsPicture() throws InterruptedException {
        Screens.newUser();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        settings.findViewById(R.id.mTvShareFriend).performClick();
        // The settings click only records an intent; the share screen is built from it.
        ShareFriendActivity activity = Robolectric.buildActivity(ShareFriendActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        View decor = activity.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(decor).containsAll(List.of("微信好友", "朋友圈"))));
        RecyclerView list = activity.findViewById(R.id.mRecyclerView);
        // All three conditions are polled together: exactly two laid-out rows, and a drawable in
        // each row's mIvPic.
        assertTrue(Screens.waitFor(() -> list.getChildCount() == 2
                && ((ImageView) list.getChildAt(0).findViewById(R.id.mIvPic)).getDrawable() != null
                && ((ImageView) list.getChildAt(1).findViewById(R.id.mIvPic)).getDrawable() != null));
    }
}
