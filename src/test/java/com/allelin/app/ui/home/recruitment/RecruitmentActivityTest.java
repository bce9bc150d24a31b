/*
 * Robolectric test of the job list and job detail screens. The 全职 filter must hide a part-time
 * post. The detail refuses an application until the user has a resume, then accepts one and
 * refuses a repeat. Finally a 职位 pick must narrow the list further.
 */
package com.allelin.app.ui.home.recruitment;

import static org.junit.Assert.assertTrue;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.recruitment.detail.RecruitmentDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** On a tall screen, so that the seeded jobs are in view below the ones other tests release. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class RecruitmentActivityTest {

    @Test
    public void filtersNarrowTheListAndTheDetailTakesOneApplication() throws Exception {
        String tel = Screens.newUser();
        RecruitmentActivity jobs = Robolectric.buildActivity(RecruitmentActivity.class).setup().get();
        assertTrue(Screens.shows(jobs, "周末兼职程序员"));
        Screens.click(jobs, "全职");
        // waitFor polls because the filtered list reloads asynchronously, and the part-time post
        // must disappear.
        assertTrue(Screens.waitFor(() -> !Screens.shown(jobs).contains("周末兼职程序员")));
        assertTrue(Screens.shows(jobs, "餐厅服务员"));

        Screens.click(jobs, "餐厅服务员");
        RecruitmentDetailActivity detail = Screens.next(RecruitmentDetailActivity.class);
        assertTrue(Screens.shows(detail, "幸福餐饮管理有限公司"));
        // mTvDelivery is tapped first and then the 投递 text is clicked. The same pair is repeated
        // for every attempt below.
        detail.findViewById(R.id.mTvDelivery).performClick();
        Screens.click(detail, "投递");
        assertTrue(Screens.toasted("请先完善您的简历"));
        // The resume is saved through the API rather than the form, using the new user's phone.
        App.getInstance().getController().getApiServer().submitMyResumeData("", "王五", "0", "1995-05-05", "2", "烹饪", "技校", tel, "",
                "1", "服务员", "山东省济南市", "1", "", "", "", "", "1", "王五 服务员").blockingFirst();
        // After the resume exists, the first attempt succeeds and the second is refused, so a job
        // takes one application per user.
        for (String answer : new String[]{"投递成功", "您已投递过该职位"}) {
            detail.findViewById(R.id.mTvDelivery).performClick();
            Screens.click(detail, "投递");
            assertTrue(Screens.toasted(answer));
        }

        // The job list activity built at the start is used again. Picking 职位 with indexes 1 then 0
        // must drop the restaurant job from it.
        Screens.choose(jobs, "职位", 1, 0);
        assertTrue(Screens.waitFor(() -> !Screens.shown(jobs).contains("餐厅服务员")));
    }
}
