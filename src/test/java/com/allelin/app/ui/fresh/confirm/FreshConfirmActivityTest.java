/*
 * Tests order confirmation for goods 83, with an address added first. With WeChat installed,
 * creating the order first asks for a delivery method. It then starts WeChat's pay request, leaves
 * one unpaid order and empties the cart. A WeChat answer built by weChatPayAnswer and delivered to
 * WXPayEntryActivity closes the screen only for errCode 0. Without WeChat no order is placed, and
 * an address outside delivery brings a dialog whose 更换 button opens the address list.
 */
package com.allelin.app.ui.fresh.confirm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.ApiServer;
import com.allelin.app.ui.mine.address.list.ShippingAddressListActivity;
import com.allelin.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FreshConfirmActivityTest {

    /**
     * Used only to check server-side state (unpaid orders and cart) after each action.
     */
    private final ApiServer api = App.getInstance().getController().getApiServer();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void withWeChatTheOrderIsPlacedAndWeChatsAnswerClosesTheScreen() throws InterruptedException {
        Screens.newUser();
        // The three codes give the address's region; the out-of-delivery test passes a different
        // set to get an address that cannot be served.
        Screens.addAddress("王五", "370000", "370100", "370102");
        Screens.installWeChat();
        FreshConfirmActivity confirm = Screens.openConfirm("83").get();
        confirm.findViewById(R.id.mTvCreateOrder).performClick();
        // No wait: the missing delivery method is refused during the click, before any request.
        assertEquals("请选择配送方式", ShadowToast.getTextOfLatestToast());

        confirm.findViewById(R.id.mLayoutDistribution).performClick();
        // 确定 accepts the dialog's preset choice, which the next line expects to be 送货上门.
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("送货上门", ((TextView) confirm.findViewById(R.id.mTvDistribution)).getText().toString());
        confirm.findViewById(R.id.mTvCreateOrder).performClick();
        Intent payRequest = Screens.nextStarted();
        assertEquals("com.tencent.mm", payRequest.getComponent().getPackageName());
        assertTrue(payRequest.getStringExtra("_wxapi_payreq_prepayid").startsWith("wx"));
        // The order already exists before WeChat answers: one unpaid order (to_fukuan is 1) and
        // the cart emptied.
        assertEquals(1, api.getMineData().blockingFirst().data.to_fukuan);
        assertTrue(api.getFreshShippingCarData().blockingFirst().data.list.isEmpty());

        // In the WeChat SDK, -2 is the user-cancel code and 0 is success; only success may close
        // the confirm screen.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(-2)).setup();
        assertFalse(confirm.isFinishing());
        Robolectric.buildActivity(WXPayEntryActivity.class, weChatPayAnswer(0)).setup();
        assertTrue(Screens.waitFor(confirm::isFinishing));
    }

    @Test
    public void withoutWeChatNoOrderIsPlaced() throws InterruptedException {
        Screens.newUser();
        Screens.addAddress("王五", "370000", "370100", "370102");
        FreshConfirmActivity confirm = Screens.openConfirm("83").get();
        confirm.findViewById(R.id.mTvCreateOrder).performClick();
        assertEquals("请先安装微信APP", ShadowToast.getTextOfLatestToast());
        // Nothing changed on the server: no unpaid order, and the cart still holds its one row.
        assertEquals(0, api.getMineData().blockingFirst().data.to_fukuan);
        assertEquals(1, api.getFreshShippingCarData().blockingFirst().data.list.size());
    }

    @Test
    public void anAddressOutOfDeliveryAsksForAnother() throws InterruptedException {
        Screens.newUser();
        Screens.addAddress("赵六", "110000", "110100", "110101");
        Screens.openConfirm("83");
        // getLatestDialog is null until some dialog is shown, so the null check comes before the
        // dialog's text is searched.
        assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null && Screens.findText(
                ShadowDialog.getLatestDialog().getWindow().getDecorView(), "当前收货地址不可送达，请更换地址") != null));
        Screens.click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "更换");
        Screens.started(ShippingAddressListActivity.class);
    }

    /** WeChat answering the pay request: its intent to the app's WXPayEntryActivity over the open SDK's channel. */
    private Intent weChatPayAnswer(int errCode) throws InterruptedException {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = WXPayEntryActivity.class.getName();
        args.bundle = new Bundle();
        // toBundle writes errCode and the response type into the bundle the open SDK's send puts
        // in the intent.
        resp.toBundle(args.bundle);
        MMessageActV2.send(app, args);
        // send starts an activity, and nextStarted takes that intent; the wx_token_key extra is
        // added because the SDK's handleIntent checks it before accepting an intent as coming from
        // WeChat.
        return Screens.nextStarted().putExtra("wx_token_key", "com.tencent.mm.openapi.token");
    }
}
