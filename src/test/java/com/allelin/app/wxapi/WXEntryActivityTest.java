/*
 * Simulates WeChat handing the app a ShowMessageFromWX request through the SDK's MMessageActV2
 * channel, with the link carried in WXAppExtendObject.extInfo. The test then follows the recorded
 * intents: WXEntryActivity is built from its intent, and that activity starts H5Activity and
 * MainActivity. Finally H5Activity is built and must have loaded the same link in its web view.
 */
package com.allelin.app.wxapi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.allelin.app.R;
import com.allelin.app.Screens;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.main.MainActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    @Test
    public void aMessageFromWeChatOpensItsLinkInTheWebPage() {
        Application app = RuntimeEnvironment.getApplication();
        // The same string goes into extInfo and into the final assert, so the link must reach the
        // web view unchanged.
        String link = HttpController.getBaseUrl() + "h5/news/1";
        // WeChat's part: an app message carrying the link, sent through the SDK's own channel.
        WXAppExtendObject extend = new WXAppExtendObject();
        extend.extInfo = link;
        ShowMessageFromWX.Req req = new ShowMessageFromWX.Req();
        req.message = new WXMediaMessage(extend);
        Bundle bundle = new Bundle();
        // The request is packed into a Bundle in the SDK's own format, and that bundle travels in
        // the channel's Args.
        req.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.content = "weixin://sendreq?appid=" + app.getPackageName();
        args.bundle = bundle;
        // send only records an intent for this package; nothing runs until WXEntryActivity is
        // built from it below.
        MMessageActV2.send(app, args);

        Robolectric.buildActivity(WXEntryActivity.class, Screens.nextStarted(WXEntryActivity.class)).setup();
        // The page's intent is kept back and built only after MainActivity's start has also been
        // checked.
        Intent page = Screens.nextStarted(H5Activity.class);
        // MainActivity was not running, so the app's launcher activity was started first.
        Screens.nextStarted(MainActivity.class);
        H5Activity h5 = Robolectric.buildActivity(H5Activity.class, page).setup().get();
        WebView web = h5.findViewById(R.id.mWebView);
        assertEquals(link, shadowOf(web).getLastLoadedUrl());
    }
}
