/*
 * Checks that an education category lists only its own courses, and that signing up for a course
 * raises its participant count by one. signedUp reads the count from the detail text ending in
 * 人参加. The sign-up uses the phone number that newUser returned.
 */
package com.allelin.app.ui.home.education.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.education.classify.EducationClassifyActivity;
import com.allelin.app.ui.home.education.detail.EducationDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EducationHomeActivityTest {

    /**
     * Parses the number in front of the first shown text ending in 人参加, so "12人参加" gives 12. It
     * fails if no such text shows or the rest is not an integer.
     */
    private static int signedUp(Activity detail) throws InterruptedException {
        assertTrue(Screens.shows(detail, "人参加"));
        String text = Screens.shown(detail).stream().filter(t -> t.endsWith("人参加")).findFirst().get();
        return Integer.parseInt(text.replace("人参加", ""));
    }

    @Test
    public void categoryListsItsCoursesAndASignUpIsCounted() throws Exception {
        String tel = Screens.newUser();
        EducationHomeActivity home = Robolectric.buildActivity(EducationHomeActivity.class).setup().get();
        Screens.click(home, "艺术培训");
        EducationClassifyActivity category = Screens.next(EducationClassifyActivity.class);
        assertTrue(Screens.shows(category, "少儿美术暑期班"));
        assertFalse(Screens.shown(category).contains("0-3岁亲子早教体验课"));
        Screens.click(category, "少儿美术暑期班");
        EducationDetailActivity detail = Screens.next(EducationDetailActivity.class);
        int before = signedUp(detail);
        Screens.click(detail, "立即报名");
        Screens.type(detail, "请输入手机号码", tel);
        Screens.click(detail, "提交");
        assertTrue(Screens.toasted("报名成功"));

        // Tapping the course again on the category screen opens a fresh detail, whose count must
        // be before + 1.
        Screens.click(category, "少儿美术暑期班");
        assertEquals(before + 1, signedUp(Screens.next(EducationDetailActivity.class)));
    }
}
