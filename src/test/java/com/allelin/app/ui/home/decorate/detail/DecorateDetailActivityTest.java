/*
 * Runs one reservation flow on two screens, the decoration company detail and a decoration case
 * detail. The first tap on 免费预约 opens the form, an empty number is refused, and a valid number
 * books.
 */
package com.allelin.app.ui.home.decorate.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.app.Screens;
import com.allelin.app.ui.home.decorate.cases.detail.DecorateCaseDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DecorateDetailActivityTest {

    @Test
    public void reservationOpensOnTheFirstTapRefusesAnEmptyNumberThenBooks() throws Exception {
        Screens.newUser();
        // Both screens are started before the loop, then each goes through identical steps and
        // must give identical toasts.
        Activity[] details = {Screens.start(DecorateDetailActivity.class, "id", "1", "匠心装饰"),
                Screens.start(DecorateCaseDetailActivity.class, "id", "1", "以白灰为主色调，空间通透。")};
        for (Activity detail : details) {
            Screens.click(detail, "免费预约");
            Screens.click(detail, "提交");
            assertTrue(Screens.toasted("请输入手机号码"));
            Screens.type(detail, "请输入手机号码", "13912345678");
            Screens.click(detail, "提交");
            assertTrue(Screens.toasted("预约成功，稍后会有专人联系您"));
        }
    }
}
