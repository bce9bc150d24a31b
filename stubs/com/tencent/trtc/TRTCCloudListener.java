// Stand-in for Tencent's real-time video SDK (TRTC) TRTCCloudListener: the callbacks that
// TRTCVideoViewHelper overrides.
package com.tencent.trtc;

public abstract class TRTCCloudListener {

    /**
     * result above 0 is the time taken to enter in ms, below 0 an error code.
     */
    public void onEnterRoom(long result) {
    }

    public void onUserVideoAvailable(String userId, boolean available) {
    }
}
