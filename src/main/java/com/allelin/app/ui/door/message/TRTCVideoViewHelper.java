/*
 * Runs a door video call on the shared TRTCCloud instance, in the order init, then enterRoom, then
 * onDestroy. init finds mVideoView, installs the listener and fills the room parameters. enterRoom
 * joins in the video-call scene. Any remote user's video is drawn as soon as it becomes available,
 * so no remote user id has to be known in advance.
 */
package com.allelin.app.ui.door.message;

import android.app.Activity;

import com.allelin.app.R;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.tencent.trtc.TRTCCloud;
import com.tencent.trtc.TRTCCloudDef;
import com.tencent.trtc.TRTCCloudListener;

import timber.log.Timber;

/**
 * description: 门禁视频：进入视频房间，把远端（门口机）的画面显示在界面的 mVideoView 中
 */
public class TRTCVideoViewHelper {

    /**
     * 腾讯云视频应用的 SDKAppID
     */
    private static final int SDK_APP_ID = 0;

    private final Activity mActivity;
    private TRTCCloud mTRTCCloud = null;
    private TXCloudVideoView mVideoView = null;
    private TRTCCloudDef.TRTCParams mParams = null;

    public TRTCVideoViewHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 初始化：uid 为本人在房间中的用户id，roomId 为房间号
     */
    public void init(String uid, int roomId) {
        mVideoView = mActivity.findViewById(R.id.mVideoView);
        mTRTCCloud = TRTCCloud.sharedInstance(mActivity.getApplicationContext());
        // onDestroy clears this listener again. Without that, the shared instance would keep
        // referring to this helper and to its activity's view.
        mTRTCCloud.setListener(new TRTCCloudListener() {
            @Override
            public void onEnterRoom(long result) {
                Timber.e("进入视频房间：" + result);
            }

            @Override
            public void onUserVideoAvailable(String userId, boolean available) {
                // 远端画面可用时显示，不可用时停止
                if (available) {
                    mTRTCCloud.startRemoteView(userId, mVideoView);
                } else {
                    mTRTCCloud.stopRemoteView(userId);
                }
            }
        });
        mParams = new TRTCCloudDef.TRTCParams();
        mParams.sdkAppId = SDK_APP_ID;
        mParams.userId = uid;
        mParams.roomId = roomId;
    }

    /**
     * 进入房间，需先 init
     */
    public void enterRoom() {
        mTRTCCloud.enterRoom(mParams, TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL);
    }

    /**
     * 退出房间并释放
     */
    public void onDestroy() {
        if (mTRTCCloud != null) {
            mTRTCCloud.stopAllRemoteView();
            mTRTCCloud.exitRoom();
            mTRTCCloud.setListener(null);
            // This frees the SDK singleton for the whole process, so code elsewhere that still
            // holds sharedInstance loses it. The field is nulled next, which makes a second
            // onDestroy do nothing.
            TRTCCloud.destroySharedInstance();
            mTRTCCloud = null;
        }
    }
}
