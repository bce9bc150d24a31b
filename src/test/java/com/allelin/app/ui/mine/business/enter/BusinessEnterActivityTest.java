/*
 * Robolectric test that a business can enter its shop. Text fields are typed, the area and expiry
 * date are confirmed in pickers, and a logo, two display pictures and a licence are uploaded.
 * Submission is refused until the agreement box is checked. The activity field is set once in the
 * test and read by the type, choose and upload helpers, so it must be built before any of them
 * runs.
 */
package com.allelin.app.ui.mine.business.enter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;

import java.io.IOException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BusinessEnterActivityTest {

    private BusinessEnterActivity activity;

    private void type(int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Taps the row until its picker is there (the first tap may come before the data), then OK. */
    private void choose(int row) throws InterruptedException {
        assertTrue(Screens.waitFor(() -> {
            activity.findViewById(row).performClick();
            return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
        }));
        Screens.clickInDialog("确定");
    }

    /** Picks one picture for the logo or licence slot and waits until it is uploaded and shown. */
    private void upload(int slot) throws IOException, InterruptedException {
        ImageView image = activity.findViewById(slot);
        // The drawable from before the tap is kept so the wait can tell when the uploaded picture
        // replaces it.
        Drawable before = image.getDrawable();
        image.performClick();
        Screens.pick(activity, 1);
        // The comparison is by reference, so any new drawable object counts as the shown picture.
        assertTrue(Screens.waitFor(() -> image.getDrawable() != before));
    }

    @Test
    public void aShopIsEnteredWithItsPicturesAndTerm() throws Exception {
        Screens.newUser();
        activity = Robolectric.buildActivity(BusinessEnterActivity.class).setup().get();
        type(R.id.mEtTitle, "幸福便利店");
        choose(R.id.mLayoutArea);
        assertEquals("山东省济南市历下区", ((TextView) activity.findViewById(R.id.mTvArea)).getText().toString());
        type(R.id.mEtAddress, "幸福路18号");
        type(R.id.mEtIndustry, "零售");
        type(R.id.mEtDesc, "幸福便利店有限公司");
        type(R.id.mEtContacts, "王店长");
        type(R.id.mEtTel, "13912345678");
        type(R.id.mEtWeChat, "xingfu18");
        upload(R.id.mIvLogo);
        RecyclerView display = activity.findViewById(R.id.mRecyclerViewDisplay);
        // Row 0 of the display grid is tapped to add pictures. After two are picked, the grid must
        // count three items.
        display.findViewHolderForAdapterPosition(0).itemView.performClick();
        Screens.pick(activity, 2);
        assertTrue(Screens.waitFor(() -> display.getAdapter().getItemCount() == 3));
        upload(R.id.mIvBusinessLicense);
        choose(R.id.mLayoutExpiryDate);
        activity.findViewById(R.id.mTvSubmit).performClick();
        // Every other field is filled at this point, and the refusal must be the agreement prompt.
        assertEquals("请阅读用户协议条款", ShadowToast.getTextOfLatestToast());

        ((CheckBox) activity.findViewById(R.id.mCbAgree)).setChecked(true);
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        // showedToast checks all toasts shown, not only the latest, so an earlier toast cannot
        // hide this one.
        assertTrue(ShadowToast.showedToast("提交成功，请等待审核"));
    }
}
