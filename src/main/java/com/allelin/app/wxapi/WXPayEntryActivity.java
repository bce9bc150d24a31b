/*
 * An Activity that WeChat opens with a payment result. It hands the intent to the WeChat open SDK,
 * which calls onReq or onResp on this handler, and the screen closes after either call. A
 * successful pay response posts FreshPaySuccessEvent on the default EventBus; failures and
 * cancellations just close the screen.
 */
package com.allelin.app.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.allelin.app.event.FreshPaySuccessEvent;
import com.allelin.app.ui.fresh.confirm.FreshConfirmActivity;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

/**
 * description: 微信支付结果回调界面，支付成功时发送 FreshPaySuccessEvent
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, FreshConfirmActivity.WECHAT_APP_ID);
        // Anything that is not a WeChat answer closes the screen at once.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest intent.
        setIntent(intent);
        if (!api.handleIntent(intent, this)) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        // Requests from WeChat are not handled; the screen just closes.
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        // 支付成功，通知购物车与确认订单界面
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX && resp.errCode == BaseResp.ErrCode.ERR_OK) {
            EventBus.getDefault().post(new FreshPaySuccessEvent());
        }
        finish();
    }
}
