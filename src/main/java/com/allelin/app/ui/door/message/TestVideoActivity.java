/*
 * Shows a screen that lights up and stays on over the lock screen, then joins a video room through
 * TRTCVideoViewHelper using a fixed uid and room id instead of values from the login or the
 * server.
 */
package com.allelin.app.ui.door.message;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Window;
import android.view.WindowManager;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;

public class TestVideoActivity extends BaseActionBarActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //锁屏上显示，点亮屏幕并保持常亮
        Window window = getWindow();
        // addFlags keeps the window's existing flags, unlike the assignment in
        // DoorMessageActivity, and FLAG_DISMISS_KEYGUARD is not among them.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
                WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
        );

        setContentView(R.layout.activity_test_video);

        TRTCVideoViewHelper mTRTCVideoViewHelper = new TRTCVideoViewHelper(TestVideoActivity.this);
        mTRTCVideoViewHelper.init("1234", 12255);
        mTRTCVideoViewHelper.enterRoom();

    }
}
