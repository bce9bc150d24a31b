/*
 * Robolectric test that collecting a second-hand item and leaving a comment on it are both kept. A
 * second opening of item 1's detail must show 已收藏.
 */
package com.allelin.app.ui.home.used.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UsedDetailActivityTest {

    @Test
    public void collectAndCommentAreKept() throws Exception {
        Screens.newUser();
        Activity detail = Screens.start(UsedDetailActivity.class, "id", "1", "iPhone 11 64G 国行");
        Screens.click(detail, "收藏");
        assertTrue(Screens.toasted("收藏成功"));
        // Screens.comment must report success for the message 周末可以面交吗.
        assertTrue(Screens.comment(detail, "留言", "周末可以面交吗"));

        Activity again = Screens.start(UsedDetailActivity.class, "id", "1", "周末可以面交吗");
        assertTrue(Screens.shows(again, "已收藏"));
    }
}
