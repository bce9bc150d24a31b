/*
 * Tests the car detail screen. Booking a viewing refuses a malformed phone number and then accepts
 * a valid one. A tab chosen before the screen finishes starting still shows its own list. The
 * second test steps the lifecycle by hand through an ActivityController, so that the tab tap falls
 * between create and start.
 */
package com.allelin.app.ui.home.car.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    @Test
    public void appointmentRefusesAWrongNumberThenBooks() throws Exception {
        Screens.newUser();
        Activity detail = Screens.start(CarDetailActivity.class, "id", "1", "一手车，无事故");
        Screens.click(detail, "预约看车");
        // A five-digit number is refused with a toast. The eleven-digit number below books the
        // viewing.
        Screens.type(detail, "请输入手机号码", "12345");
        Screens.click(detail, "提交");
        assertTrue(Screens.toasted("请输入正确的手机号码"));
        Screens.type(detail, "请输入手机号码", "13912345678");
        Screens.click(detail, "提交");
        assertTrue(Screens.toasted("预约成功，请保持电话畅通"));
    }

    @Test
    public void theSecondTabTappedBeforeTheLoadShowsItsOwnList() throws Exception {
        // Only create() runs here, so the tab tap below comes before start, resume and the window
        // becoming visible.
        ActivityController<CarDetailActivity> controller = Robolectric.buildActivity(CarDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CarDetailActivity.class).putExtra("id", "2")).create();
        CarDetailActivity detail = controller.get();
        View tabs = detail.findViewById(R.id.mTabLayout);
        // Finds the label by its text, then climbs parents until the view's grandparent is
        // mTabLayout. That view is the tab that takes the click.
        View tab = Screens.find(tabs, v -> v instanceof TextView && "同款车辆".equals(((TextView) v).getText().toString()));
        while (tab.getParent().getParent() != tabs) {
            tab = (View) tab.getParent();
        }
        tab.performClick();
        // The remaining lifecycle steps run after the tap. The detail text appearing shows the
        // data arrived after the tab had already changed.
        controller.start().postCreate(null).resume().visible();
        assertTrue(Screens.shows(detail, "个人一手，保养记录全"));
        // Car 2 has no car of its brand; the recommended car 1 belongs to the first tab only.
        assertEquals(View.VISIBLE, detail.findViewById(R.id.mIvNoData).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.mRecyclerView).getVisibility());
    }
}
