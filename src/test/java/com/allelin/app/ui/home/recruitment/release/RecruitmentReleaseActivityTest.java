/*
 * Robolectric test that releases a job post from the user's own job list. Every field is filled,
 * and the first attempt is refused because no welfare is chosen. After a welfare item and a
 * picture are added, the post succeeds. Fresh copies of the own list and the public list must both
 * show the new title.
 */
package com.allelin.app.ui.home.recruitment.release;

import static org.junit.Assert.assertTrue;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.recruitment.RecruitmentActivity;
import com.allelin.app.ui.home.recruitment.my.MyRecruitmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecruitmentReleaseActivityTest {

    @Test
    public void releasedPostWithWelfareAndPictureIsInMyPostsAndThePublicList() throws Exception {
        // The string from newUser makes the title unique, so the lists below can only match this
        // post.
        String title = "测试工程师 " + Screens.newUser();
        MyRecruitmentActivity mine = Robolectric.buildActivity(MyRecruitmentActivity.class).setup().get();
        Screens.click(mine, "发布招聘");
        RecruitmentReleaseActivity release = Screens.next(RecruitmentReleaseActivity.class);
        Screens.type(release, "招聘标题", title);
        Screens.type(release, "公司名称", "幸福科技");
        // Each number after a label is an index picked in turn, one for each level of that picker.
        // The area pickers take three.
        Screens.choose(release, "选择职位", 1, 1);
        Screens.choose(release, "工资待遇", 2);
        Screens.choose(release, "单位", 0);
        Screens.choose(release, "学历要求", 3);
        Screens.choose(release, "经验要求", 1);
        Screens.choose(release, "性别要求", 0);
        Screens.choose(release, "工作性质", 1);
        Screens.choose(release, "工作地点", 0, 0, 1);
        Screens.type(release, "招聘人数", "2");
        Screens.type(release, "详细地址", "市中区经七路1号");
        Screens.type(release, "联系人", "赵女士");
        Screens.type(release, "联系电话", "13912345678");
        Screens.type(release, "职位描述", "负责App测试");
        Screens.click(release, "发布");
        // Welfare and the picture are both still missing at this point, and the refusal names
        // welfare.
        assertTrue(Screens.toasted("请选择福利"));
        Screens.click(release, "福利待遇");
        Screens.click(release, "五险一金");
        Screens.click(release, "确定");
        // Once the welfare dialog is confirmed, the picked item must appear on the form.
        assertTrue(Screens.shows(release, "五险一金"));
        // A picture is added to the picture grid before the second attempt to post.
        Screens.addPicture(release, R.id.mRecyclerViewPic);
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("发布成功"));

        // New activity instances load their lists again, so the title must come back from the
        // server.
        assertTrue(Screens.shows(Robolectric.buildActivity(MyRecruitmentActivity.class).setup().get(), title));
        assertTrue(Screens.shows(Robolectric.buildActivity(RecruitmentActivity.class).setup().get(), title));
    }
}
