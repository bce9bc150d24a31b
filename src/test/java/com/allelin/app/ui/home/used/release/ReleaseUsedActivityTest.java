/*
 * Robolectric test that releases a second-hand item with a price. The price screen is started for
 * a result and refuses to close until a freight amount is given once postage is chosen. Its result
 * is handed back to the release form by hand. After the rest of the form is filled and posted,
 * fresh idle-items and public lists must show the title.
 */
package com.allelin.app.ui.home.used.release;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.ui.home.used.UsedHomeActivity;
import com.allelin.app.ui.home.used.idle.IdleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ReleaseUsedActivityTest {

    @Test
    public void releasedItemWithPriceIsInMyIdleItemsAndThePublicList() throws Exception {
        String title = "九成新电饭煲 " + Screens.newUser();
        UsedHomeActivity home = Robolectric.buildActivity(UsedHomeActivity.class).setup().get();
        Screens.click(home, "发布二手");
        ReleaseUsedActivity release = Screens.next(ReleaseUsedActivity.class);
        Screens.type(release, "标题 品牌型号都是买家喜欢搜索的", title);
        Screens.type(release, "描述一下宝贝的转手原因、入手渠道和使用感受", "搬家转让");
        Screens.addPicture(release, R.id.mRecyclerViewPic);

        Screens.click(release, "价格");
        // The request is read before the price screen is taken, so its intent can be passed back
        // with the result below.
        ShadowActivity.IntentForResult asked = shadowOf(release).peekNextStartedActivityForResult();
        ReleaseUsedPriceActivity price = Screens.next(ReleaseUsedPriceActivity.class);
        Screens.type(price, "价格", "80");
        Screens.type(price, "入手价", "299");
        // After postage option 1 is chosen, tapping 确定 without a freight amount must be refused.
        Screens.choose(price, "邮费", 1);
        Screens.click(price, "确定");
        assertTrue(Screens.toasted("请输入邮费价格"));
        Screens.type(price, "运费", "12");
        Screens.click(price, "确定");
        assertTrue(price.isFinishing());
        // The result is delivered to the release form by hand, with the request's intent and the
        // price screen's result code and data.
        shadowOf(release).receiveResult(asked.intent, shadowOf(price).getResultCode(), shadowOf(price).getResultIntent());
        // The price 80 that came back must now show on the release form.
        assertTrue(Screens.shown(release).contains("80"));

        Screens.choose(release, "分类", 1, 1);
        Screens.choose(release, "交易方式", 1);
        Screens.choose(release, "所在地区", 0, 0, 1);
        Screens.type(release, "联系电话", "13912345678");
        Screens.click(release, "发布");
        assertTrue(Screens.toasted("发布成功"));

        // Both lists are built fresh, so the title must come from the server.
        assertTrue(Screens.shows(Robolectric.buildActivity(IdleActivity.class).setup().get(), title));
        assertTrue(Screens.shows(Robolectric.buildActivity(UsedHomeActivity.class).setup().get(), title));
    }
}
