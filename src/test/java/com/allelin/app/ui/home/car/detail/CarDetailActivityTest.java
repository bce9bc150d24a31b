package com.allelin.app.ui.home.car.detail;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.allelin.app.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarDetailActivityTest {

    @Test
    public void appointmentRefusesAWrongNumberThenBooks() throws Exception {
        Screens.newUser();
        Activity detail = Screens.start(CarDetailActivity.class, "id", "1", "一手车，无事故");
        Screens.click(detail, "预约看车");
        Screens.type(detail, "请输入手机号码", "12345");
        Screens.click(detail, "提交");
        assertTrue(Screens.toasted("请输入正确的手机号码"));
        Screens.type(detail, "请输入手机号码", "13912345678");
        Screens.click(detail, "提交");
        assertTrue(Screens.toasted("预约成功，请保持电话畅通"));
    }
}
