/*
 * Tests the form for releasing a convenience notice, opened by a new user from the convenience
 * home's right header button. openRelease waits until the category list shows 求助, so each test
 * starts with categories loaded. refuses taps submit and waits for a given toast, and serves for
 * the success toast as well as for refusals. One test releases a notice with a picture and checks
 * it is listed exactly once; the other walks the validation messages field by field.
 */
package com.allelin.app.ui.home.convenience.release;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.adapter.HouseRentListAdapter;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ConvenienceReleaseActivityTest {

    private ConvenienceReleaseActivity release;

    /** A new resident opens the convenience list and taps 发布. */
    @Before
    public void openRelease() throws InterruptedException {
        Screens.newUser();
        Screens.open(ConvenienceHomeActivity.class, ConvenienceHomeActivity::start).findViewById(R.id.mLayoutRight).performClick();
        release = Screens.next(ConvenienceReleaseActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.shows(release.findViewById(R.id.mCategoryRecyclerView), "求助")));
    }

    /**
     * Sets a field by view id. An empty string clears whatever the field held.
     */
    private void type(int field, String text) {
        ((EditText) release.findViewById(field)).setText(text);
    }

    /**
     * Returns whether the latest toast comes to equal the given text after submit, whether that
     * text is a refusal or a success.
     */
    private boolean refuses(String toast) throws InterruptedException {
        release.findViewById(R.id.mTvSubmit).performClick();
        return Screens.waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refusesAnEmptyTitleThenReleasesAndListsTheNoticeOnce() throws Exception {
        assertTrue(refuses("请输入标题"));
        // nanoTime makes the title unique, so the count below matches only this run's notice.
        String title = "捡到一串钥匙" + System.nanoTime();
        type(R.id.mEtTitle, title);
        type(R.id.mEtDesc, "在3号楼门口捡到，请失主联系。");
        Screens.row(release.findViewById(R.id.mCategoryRecyclerView), "求助").performClick();
        RecyclerView pictures = release.findViewById(R.id.mRecyclerView);
        // Tapping the first picture cell and picking one image must bring the picture list to two
        // items.
        pictures.getChildAt(0).performClick();
        Screens.pick(release, 1);
        assertTrue(Screens.waitFor(() -> pictures.getAdapter().getItemCount() == 2));
        assertTrue(refuses("发布成功"));
        // A successful release finishes the form.
        assertTrue(release.isFinishing());

        ConvenienceHomeActivity home = Screens.open(ConvenienceHomeActivity.class, ConvenienceHomeActivity::start);
        RecyclerView list = home.findViewById(R.id.mRecyclerView);
        // A list row shows category and title as one text, hence "求助" + title.
        assertTrue(Screens.waitFor(() -> Screens.shows(list, "求助" + title)));
        // Every answer the screen asked for on opening has come in by now.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one entry may carry the title, so a notice listed twice by the opening loads
        // fails here.
        assertEquals(1, ((HouseRentListAdapter) list.getAdapter()).getData().stream().filter(e -> title.equals(e.title)).count());
    }

    @Test
    public void refusesEachMissingOrWrongField() throws InterruptedException {
        // Each step fills the field from the previous refusal and submits again. The messages must
        // therefore come in the form's own checking order: contact, mobile, mobile format,
        // category, details, pictures.
        type(R.id.mEtTitle, "出租车位");
        type(R.id.mEtContacts, "");
        assertTrue(refuses("请输入联系人"));
        type(R.id.mEtContacts, "王先生");
        type(R.id.mEtMobile, "");
        assertTrue(refuses("请输入联系电话"));
        // An eleven-digit number is still refused as wrong, while 13912345678 passes.
        type(R.id.mEtMobile, "12345678901");
        assertTrue(refuses("请输入正确的电话号码"));
        type(R.id.mEtMobile, "13912345678");
        assertTrue(refuses("请选择需求类型"));
        Screens.row(release.findViewById(R.id.mCategoryRecyclerView), "转让").performClick();
        assertTrue(refuses("请输入需求详情"));
        type(R.id.mEtDesc, "地下车位，月租300元。");
        assertTrue(refuses("请上传图片"));
    }
}
