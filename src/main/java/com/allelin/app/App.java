/*
 * Holds app-wide state. onCreate stores this instance for getInstance, plants a Timber debug tree,
 * builds the single HttpController that getController hands out, and starts the broadcast
 * keep-alive service. The latest location fix also lives here, and BaiduLocation stores each fix
 * it gets through setBDLocation.
 */
package com.allelin.app;

import android.app.Application;

import com.allelin.app.kill.StartBroadcastLiveService;
import com.allelin.app.net.HttpController;
import com.baidu.location.BDLocation;

import timber.log.Timber;

public class App extends Application {

    private static App mInstance;

    private HttpController mController;
    private BDLocation mBDLocation;

    /**
     * 是否显示广告，处理过微信带来的消息后不再显示
     */
    public static boolean showAd = true;

    public static App getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mInstance = this;
        Timber.plant(new Timber.DebugTree());
        mController = new HttpController(this);
        // 锁屏时拉起保活Activity
        StartBroadcastLiveService.start(this);
    }

    public HttpController getController() {
        return mController;
    }

    /**
     * 最近一次定位结果，未定位时为 null
     */
    public BDLocation getBDLocation() {
        return mBDLocation;
    }

    public void setBDLocation(BDLocation bdLocation) {
        mBDLocation = bdLocation;
    }
}
