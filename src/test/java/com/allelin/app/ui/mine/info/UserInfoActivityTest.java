/*
 * Edits the profile from the mine tab and checks that the changes come back there. The tab first
 * shows the default name derived from the new user's phone. One picture is then picked as the
 * avatar, a nickname and address are entered and the form is saved. After a pause and resume, the
 * tab must show the new nickname and a bitmap avatar that is reddish at its centre.
 */
package com.allelin.app.ui.mine.info;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UserInfoActivityTest {

    @Test
    public void aNewNicknameAndAvatarAreSeenBackOnTheMineTab() throws Exception {
        String phone = Screens.newUser();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        View decor = main.get().getWindow().getDecorView();
        main.get().findViewById(R.id.mTvMine).performClick();
        // The default name is 用户 plus phone.substring(7); for an 11-digit number that keeps the
        // last four digits.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(decor).contains("用户" + phone.substring(7))));

        main.get().findViewById(R.id.mLayoutUserInfo).performClick();
        UserInfoActivity activity = Robolectric.buildActivity(UserInfoActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        activity.findViewById(R.id.mIvAvatar).performClick();
        Screens.pick(activity, 1);
        // Typing waits until the dialog shown after the pick has closed.
        assertTrue(Screens.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        ((EditText) activity.findViewById(R.id.mEtNickname)).setText("邻居小王");
        ((EditText) activity.findViewById(R.id.mEtAddress)).setText("幸福小区2号楼");
        activity.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(activity::isFinishing));
        assertTrue(ShadowToast.showedToast("保存成功"));

        // The mine tab gets a pause and resume before the new profile is expected on it.
        main.pause().resume();
        ImageView avatar = main.get().findViewById(R.id.mIvAvatar);
        // Both the nickname text and a BitmapDrawable avatar are waited for, so the cast below
        // cannot fail.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(decor).contains("邻居小王")
                && avatar.getDrawable() instanceof BitmapDrawable));
        Bitmap picture = ((BitmapDrawable) avatar.getDrawable()).getBitmap();
        int centre = picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
        // A colour range is checked, not an exact value: red above 150 and blue below 100, so
        // ffd02030 passes. The hex of the pixel is the failure message.
        assertTrue(Integer.toHexString(centre), Color.red(centre) > 150 && Color.blue(centre) < 100);
    }
}
