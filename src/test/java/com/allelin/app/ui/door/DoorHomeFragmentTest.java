/*
 * Checks the door tab of MainActivity. The @Before method logs in, opens the main screen and waits
 * until the door picker has drawn the first community's south gate. The tests then do three
 * things. One taps the picker to open an online door and expects the home tab to follow. One taps
 * right of centre and then the centre to reach an offline door, whose dialog shows a password and
 * a contact option. One switches house through ChangeHouseActivity and hands its result back to
 * the main screen, so the picker redraws with the other community's doors.
 */
package com.allelin.app.ui.door;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.door.house.change.ChangeHouseActivity;
import com.allelin.app.ui.main.MainActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoorHomeFragmentTest {

    private MainActivity main;
    private View doors;

    @Before
    public void openTheDoorTab() throws InterruptedException {
        Screens.login();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The picker's labels are read with Screens.drawnTexts, not visibleTexts, both here and in
        // the tests.
        doors = main.findViewById(R.id.mBitmapScrollPicker);
        assertTrue(Screens.waitFor(() -> Screens.drawnTexts(doors).contains("幸福小区南门")));
    }

    @Test
    public void anOnlineDoorOpensAndTheHomeTabFollows() throws InterruptedException {
        doors.performClick();
        assertTrue(Screens.waitWhileTimePasses(() -> "开门成功".equals(ShadowToast.getTextOfLatestToast())));
        // After the success toast, the home tab's 美食娱乐 text is awaited, showing the app moves on
        // to it after a door opens.
        assertTrue(Screens.waitFor(() -> Screens.visibleTexts(main.getWindow().getDecorView()).contains("美食娱乐")));
    }

    @Test
    public void anOfflineDoorShowsItsPasswordAndTheProperty() throws InterruptedException {
        // The first tap at five sixths of the width (500 px on a 600 px picker) lands on the item
        // right of centre; the second at one half (300 px) taps the centre.
        Screens.tap(doors, doors.getWidth() * 5 / 6f);
        Screens.tap(doors, doors.getWidth() / 2f);
        assertTrue(Screens.waitWhileTimePasses(() -> Screens.dialogTexts().containsAll(Arrays.asList("246801", "联系物业"))));
    }

    @Test
    public void changingTheHouseShowsTheOtherCommunitysDoors() throws InterruptedException {
        main.findViewById(R.id.mLayoutChange).performClick();
        Intent pick = Screens.nextStarted(ChangeHouseActivity.class);
        ChangeHouseActivity change = Robolectric.buildActivity(ChangeHouseActivity.class, pick).setup().get();
        View root = change.getWindow().getDecorView();
        assertTrue(Screens.waitFor(() -> Screens.findText(root, "和平家园") != null));
        ((View) Screens.findText(root, "和平家园").getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(change).getResultCode());
        // The pick intent ties ChangeHouseActivity's OK result to the request main made, as if the
        // chooser had returned normally.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, shadowOf(change).getResultIntent());
        // equals, not contains: the picker must hold only 和平家园北门, so none of the first community's
        // doors may remain.
        assertTrue(Screens.waitFor(() -> Screens.drawnTexts(doors).equals(Arrays.asList("和平家园北门"))));
        assertEquals("和平家园", ((TextView) main.findViewById(R.id.mTvCurrentHouse)).getText().toString());
    }
}
