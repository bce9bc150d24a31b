/*
 * Robolectric tests for the news detail screen covering liking a story, commenting through the
 * popup comment box, and refusing a second like and a blank comment. Every test logs in a new user
 * first, so like state starts fresh for that user. open() starts the detail for a news id and
 * waits for its title, and comment() drives the popup. The stored comment is checked on the server
 * through the shared ApiServer, not on screen.
 */
package com.allelin.app.ui.home.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.base.CommentListEntity;
import com.allelin.app.net.ApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class NewsDetailActivityTest {

    /**
     * Taken from the app's controller when the test instance is built, and used only to read
     * comments back from the server.
     */
    private final ApiServer api = App.getInstance().getController().getApiServer();
    private NewsDetailActivity activity;

    @Before
    public void loginNewUser() {
        Screens.newUser();
    }

    private void open(String newsId, String title) throws InterruptedException {
        // Each call replaces the activity field, so after a second open() every lookup goes to the
        // new screen.
        activity = Screens.open(NewsDetailActivity.class, a -> NewsDetailActivity.start(a, newsId));
        // Waiting for the title in the window's text makes later clicks land only after the news
        // data has loaded.
        assertTrue(Screens.waitFor(() -> Screens.shows(activity.getWindow().getDecorView(), title)));
    }

    /** Opens the comment box, types the text and taps 发送; returns the box. */
    private PopupWindow comment(String text) throws InterruptedException {
        activity.findViewById(R.id.mLayoutReleaseComment).performClick();
        // The box is the latest popup the application has shown, so it must be read right after
        // the click that opens it.
        PopupWindow box = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) box.getContentView().findViewById(R.id.mEtComment)).setText(text);
        box.getContentView().findViewById(R.id.mTvSend).performClick();
        return box;
    }

    @Test
    public void likesAndCommentsAndTheCommentIsStored() throws InterruptedException {
        open("4", "垃圾分类新规下月实施");
        View like = activity.findViewById(R.id.mLayoutZan);
        assertTrue(like.isEnabled());
        like.performClick();
        assertTrue(Screens.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        // After a successful like the button is disabled and the count must read exactly 1.
        assertFalse(like.isEnabled());
        assertEquals("1", ((TextView) activity.findViewById(R.id.mTvZanCount)).getText().toString());

        // nanoTime makes the text unique, so the stored-comment check cannot match a comment from
        // an earlier run.
        String text = "分类投放很方便" + System.nanoTime();
        // After a comment is sent the box must be closed. The blank comment in the other test
        // leaves it showing.
        assertFalse(comment(text).isShowing());
        assertTrue(Screens.waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast())));
        // The middle argument is the same "4" as the news id opened above.
        assertTrue(api.getAllCommentListData("1", "4", "1").blockingFirst().data.comment_list.stream()
                .anyMatch((CommentListEntity c) -> text.equals(c.content)));
    }

    @Test
    public void aSecondLikeAndABlankCommentAreRefused() throws InterruptedException {
        open("5", "小区篮球场翻新完工");
        activity.findViewById(R.id.mLayoutZan).performClick();
        assertTrue(Screens.waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast())));
        // Reopening the same story checks that the like is remembered by the server, not just by
        // the first screen's button state.
        open("5", "小区篮球场翻新完工");
        assertFalse(activity.findViewById(R.id.mLayoutZan).isEnabled());
        // Three spaces count as blank, so the box must stay open.
        assertTrue(comment("   ").isShowing());
    }
}
