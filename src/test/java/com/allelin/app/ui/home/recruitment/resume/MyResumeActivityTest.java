/*
 * Robolectric test that fills and saves the resume form reached from the job list, then reopens it
 * and checks that the saved values come back. The work area is picked at province and city level
 * only. After reopening, that city must show and no district may be added to it.
 */
package com.allelin.app.ui.home.recruitment.resume;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.recruitment.RecruitmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyResumeActivityTest {

    @Test
    public void savedResumeShowsAgainWithTheWorkAreaAsPicked() throws Exception {
        // The returned string is typed as the phone number below.
        String tel = Screens.newUser();
        RecruitmentActivity jobs = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        Screens.click(jobs, "我的简历");
        MyResumeActivity resume = Screens.next(MyResumeActivity.class);
        Screens.type(resume, "姓名", "孙七");
        Screens.choose(resume, "性别", 1);
        Screens.choose(resume, "出生日期");
        Screens.type(resume, "毕业学校", "山东大学");
        Screens.choose(resume, "学历", 3);
        Screens.type(resume, "专业", "会计");
        Screens.type(resume, "手机号", tel);
        Screens.type(resume, "邮箱", "sun@example.com");
        Screens.type(resume, "求职岗位", "会计");
        Screens.choose(resume, "期望薪资", 2);
        // Two indexes pick a province and a city, and the form must then show 山东省青岛市.
        Screens.choose(resume, "工作地区", 0, 1);
        assertTrue(Screens.shown(resume).contains("山东省青岛市"));
        Screens.choose(resume, "工作年限", 1);
        Screens.choose(resume, "简历是否公开", 1);
        Screens.click(resume, "保存");
        assertTrue(Screens.toasted("保存成功"));
        // Saving finishes the form, so the job list built earlier is used to open it a second
        // time.
        assertTrue(resume.isFinishing());

        Screens.click(jobs, "我的简历");
        MyResumeActivity again = Screens.next(MyResumeActivity.class);
        // The reloaded name and major are expected together in one text, 孙七 会计.
        assertTrue(Screens.shows(again, "孙七 会计"));
        assertTrue(Screens.shown(again).contains("山东省青岛市"));
        // No district may appear after reloading, so the area stays at the city level that was
        // picked.
        assertFalse(Screens.shown(again).contains("山东省青岛市市南区"));
    }
}
