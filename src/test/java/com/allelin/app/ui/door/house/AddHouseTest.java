/*
 * Adds a house for a new user, starting from MyHouseActivity's right-hand button and going into
 * AddHouseActivity. The test waits for the floor spinner's adapter, fills the form and sets the
 * user-type dialog's NumberPicker. It then asks for a code, submits a wrong one and then the real
 * one. Finally it checks that MyHouseActivity's 未审核 tab lists the new house as 审核中. The add field
 * lets type set any of the form's EditTexts by id.
 */
package com.allelin.app.ui.door.house;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.Spinner;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.door.house.add.AddHouseActivity;
import com.allelin.app.ui.door.house.myhouse.MyHouseActivity;
import com.allelin.app.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddHouseTest {

    private AddHouseActivity add;

    private void type(int id, String text) {
        ((EditText) add.findViewById(id)).setText(text);
    }

    @Test
    public void aHouseAddedWithTheSmsCodeIsListedAsUnderReview() throws Exception {
        Screens.newUser();
        // The user's uid is needed later to look up the code sent for this user's house request.
        LoginEntity user = SPUtils.getUserToken(RuntimeEnvironment.getApplication());
        MyHouseActivity houses = Robolectric.buildActivity(MyHouseActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MyHouseActivity.class)).setup().get();
        houses.findViewById(R.id.mLayoutRight).performClick();
        add = Robolectric.buildActivity(AddHouseActivity.class, Screens.nextStarted(AddHouseActivity.class)).setup().get();
        // Waiting until the floor spinner has an adapter keeps the form from being filled before
        // it has loaded.
        assertTrue(Screens.waitFor(() -> ((Spinner) add.findViewById(R.id.mSpinnerFloor)).getAdapter() != null));
        type(R.id.mEtHouseNo, "2单元202");
        type(R.id.mEtRealName, "王五");
        type(R.id.mEtCardNo, "370102199202020000");
        type(R.id.mEtTel, "13700000009");
        add.findViewById(R.id.mLayoutUserType).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((NumberPicker) Screens.find(picker, v -> v instanceof NumberPicker)).setValue(1);
        Screens.findText(picker, "确认").performClick();

        add.findViewById(R.id.mTvGetCode).performClick();
        assertTrue(Screens.waitFor(() -> "验证码已发送，请向物业或业主获取".equals(ShadowToast.getTextOfLatestToast())));
        // The code is looked up under "house:" plus the uid, so it is the one sent for this house
        // request rather than any login code.
        String code = Screens.smsCode("house:" + user.uid);
        // The wrong code is chosen to differ from the real one in every case: 111111 if the real
        // code is 000000, otherwise 000000.
        type(R.id.mEtVerifyCode, code.equals("000000") ? "111111" : "000000");
        add.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        type(R.id.mEtVerifyCode, code);
        add.findViewById(R.id.mTvSubmit).performClick();
        assertTrue(Screens.waitFor(add::isFinishing));

        View list = houses.getWindow().getDecorView();
        // Tapping 未审核 switches the list to that tab; the slide to it is what the loop below waits
        // through.
        Screens.findText(list, "未审核").performClick();
        assertTrue(Screens.waitWhileTimePasses(() -> {
            Screens.drawnTexts(list); // a drawn frame moves the pager's slide on, as on the screen
            return Screens.visibleTexts(list).contains("审核中");
        }));
        // The row joins community and house number with a bar and two spaces on each side, and the
        // assertion expects exactly that format.
        assertTrue(Screens.visibleTexts(list).contains("幸福小区  |  2单元202"));
    }
}
