/*
 * Checks the feedback form: an empty submit gives the prompt toast. Two pictures are then picked
 * through the first cell and text is entered. The form is sent, the screen closes and the success
 * toast shows.
 */
package com.allelin.app.ui.mine.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.allelin.app.R;
import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackActivityTest {

    @Test
    public void feedbackWithPicturesIsSent() throws Exception {
        Screens.newUser();
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertEquals("请输入您的宝贵意见", ShadowToast.getTextOfLatestToast());

        RecyclerView pictures = activity.findViewById(R.id.mRecyclerViewPic);
        // Position 0 opens the picker; Screens.pick then supplies two pictures.
        pictures.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.pick(activity, 2);
        // 3 items means the two picked pictures plus the cell clicked at position 0.
        assertTrue(Screens.waitFor(() -> pictures.getAdapter().getItemCount() == 3));
        ((EditText) activity.findViewById(R.id.mEtContent)).setText("小区东门的路灯坏了");
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("提交成功，感谢您的反馈"));
    }
}
