// Stand-in for Tencent's real-time video SDK (TRTC) TRTCCloudDef: the room parameters and the scene
// constant that TRTCVideoViewHelper passes to TRTCCloud.enterRoom.
package com.tencent.trtc;

public class TRTCCloudDef {

    public static final int TRTC_APP_SCENE_VIDEOCALL = 0;

    public static class TRTCParams {
        public int sdkAppId;
        public String userId;
        public int roomId;
    }
}
