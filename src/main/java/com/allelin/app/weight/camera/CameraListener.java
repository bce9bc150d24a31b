package com.allelin.app.weight.camera;

import android.graphics.Bitmap;

/**
 * description: 拍照结果回调
 */
public interface CameraListener {

    /**
     * 拍照完成，bitmap 为 null 表示拍照失败
     */
    void onCaptured(Bitmap bitmap);
}
