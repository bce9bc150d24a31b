/*
 * Drives a logged-in user from a news item's detail screen into that item's comment list. It
 * checks that the first page holds ten comments, and that scrolling the list brings a further
 * comment into view.
 */
package com.allelin.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.ui.home.news.NewsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommentListActivityTest {

    @Test
    public void loadsTheSecondPageAtTheEnd() throws InterruptedException {
        Screens.login();
        // The id "1" opens the news item whose title is awaited before the comment button is
        // tapped.
        NewsDetailActivity news = Screens.open(NewsDetailActivity.class, a -> NewsDetailActivity.start(a, "1"));
        assertTrue(Screens.waitFor(() -> Screens.shows(news.getWindow().getDecorView(), "社区文化节圆满落幕")));
        news.findViewById(R.id.mLayoutComment).performClick();
        CommentListActivity comments = Screens.next(CommentListActivity.class);
        RecyclerView list = comments.findViewById(R.id.mRecyclerView);
        assertTrue(Screens.waitFor(() -> Screens.shows(list, "期待下一届文化节。")));
        assertEquals(10, ((CommentListAdapter) list.getAdapter()).getData().size());
        // This comment is reached only by scrolling past the ten rows that the first load put in
        // the adapter.
        assertTrue(Screens.scrollUntilShown(list, "活动办得很好，明年还来！"));
    }
}
