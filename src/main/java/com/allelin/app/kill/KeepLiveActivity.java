/*
 * start opens this activity from any context by adding FLAG_ACTIVITY_NEW_TASK, which a
 * non-activity context needs. onCreate then pins the window to the top-left corner at 1 by 1 pixel
 * and hands the activity to ScreenManager.
 */
package com.allelin.app.kill;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

/**
 * description: 锁屏时显示的 1 像素保活Activity，开屏时由 ScreenManager 关闭
 */
public class KeepLiveActivity extends Activity {

    public static void start(Context context) {
        Intent intent = new Intent(context, KeepLiveActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        // With start and top gravity, the x and y offsets count from the top-left corner, so 0,0
        // places the single pixel right there.
        window.setGravity(Gravity.START | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        window.setAttributes(params);
        ScreenManager.getInstance(this).setActivity(this);
    }
}
