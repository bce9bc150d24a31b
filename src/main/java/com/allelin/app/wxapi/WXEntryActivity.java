/*
 * Handles requests that WeChat sends into the app, building on the Umeng WeChat callback activity.
 * When WeChat asks the app to show a message whose media object is a WXAppExtendObject, the code
 * may first start the app's launcher activity, then passes the object's extInfo to LinkOpener and
 * sets App.showAd to false. Every request and response is then handed to the superclass handlers.
 */
package com.allelin.app.wxapi;

import android.content.Intent;

import com.allelin.app.App;
import com.allelin.app.ui.main.MainActivity;
import com.allelin.app.util.LinkOpener;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.umeng.socialize.weixin.view.WXCallbackActivity;
import com.wangjing.utilslibrary.b_2;
import com.wangjing.utilslibrary.q_2;

/**
 * 处理微信发出的向第三方应用请求app message
 */
public class WXEntryActivity extends WXCallbackActivity {

    @Override
    public void onReq(BaseReq req) {
        q_2.d("onReq");
        // Only COMMAND_SHOWMESSAGE_FROM_WX gets custom handling; every other request type goes
        // straight to super.onReq.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                // The cast holds because this command type marks a ShowMessageFromWX.Req; a null
                // message or another media type skips all handling.
                WXMediaMessage message = ((ShowMessageFromWX.Req) req).message;
                if (message != null) {
                    WXMediaMessage.IMediaObject msg = message.mediaObject;
                    if (msg != null && msg instanceof WXAppExtendObject) {
                        WXAppExtendObject obj = (WXAppExtendObject) msg;
                        q_2.d("obj.extInfo : " + obj.extInfo);
                        if (!b_2.o(MainActivity.class)) {
                            Intent launchIntent = getPackageManager().getLaunchIntentForPackage(getPackageName());
                            // Starts the app's launcher activity when the check on MainActivity
                            // fails.
                            startActivity(launchIntent);
                        }
                        // Runs whether or not the launcher was started, passing extInfo as the
                        // link with false as the third argument.
                        LinkOpener.open(b_2.f(), obj.extInfo,false);
                        App.showAd = false;
                    }
                }
                break;
        }
        // Runs after the custom handling for every request type, so the base class still processes
        // each request.
        super.onReq(req);
    }

    @Override
    public void onResp(BaseResp resp) {
        q_2.d("onResp");
        super.onResp(resp);
    }

}
