/*
 * A web page screen. start puts the title and address into the intent. onCreate shows that title
 * in the action bar with a back button, applies the shared WebView settings and loads the address.
 */
package com.allelin.app.ui.h5;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.utils.ToolUtils;

/**
 * description: 网页界面，标题与网址由调用方传入
 */
public class H5Activity extends BaseActionBarActivity {

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, H5Activity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // Starting from a non-activity context without FLAG_ACTIVITY_NEW_TASK throws. LinkOpener
        // adds that flag for such callers.
        context.startActivity(intent);
    }

    private WebView mWebView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_h5);
        createActionBar().setTitleContent(getIntent().getStringExtra("title")).setLeftBack();

        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        // Links open inside this page, not in a browser.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(getIntent().getStringExtra("url"));
    }
}
