/*
 * A TextureView that owns one android.hardware.Camera, opened in the constructor: the first
 * front-facing camera, or camera 0 if none faces front. The preview starts when the surface
 * texture becomes available and stops when the texture is destroyed; releaseCamera frees the
 * camera. captureImage takes a picture, decodes it, rotates it to match the screen and hands the
 * bitmap to the CameraListener. Any failure hands over null instead. getPictureDegrees supplies
 * the rotation for both the preview and the picture.
 */
package com.allelin.app.weight.camera;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

import timber.log.Timber;

/**
 * description: 相机预览控件，优先使用前置摄像头，拍照后回调摆正后的图片
 * The camera is opened when the view is built and held until releaseCamera.
 */
public class CameraPreview extends TextureView implements TextureView.SurfaceTextureListener {

    /**
     * Null when there is no camera, when opening failed or after releaseCamera; every method that
     * uses it checks for null first.
     */
    private Camera mCamera = null;
    private int mCameraId = -1;
    private CameraListener mCameraListener = null;

    public CameraPreview(Context context) {
        super(context);
        setSurfaceTextureListener(this);
        openCamera();
    }

    public void setCameraListener(CameraListener listener) {
        mCameraListener = listener;
    }

    /**
     * 打开摄像头：有前置用前置，否则用第一个
     */
    private void openCamera() {
        int count = Camera.getNumberOfCameras();
        if (count <= 0) {
            return;
        }
        // Camera 0 is kept when no camera faces front.
        mCameraId = 0;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < count; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                mCameraId = i;
                break;
            }
        }
        try {
            mCamera = Camera.open(mCameraId);
            // A RuntimeException from open or from this call lands in the catch, which leaves
            // mCamera null and the view with no preview.
            mCamera.setDisplayOrientation(getPictureDegrees(true));
        } catch (RuntimeException e) {
            Timber.e(e, "打开相机失败");
            mCamera = null;
        }
    }

    /**
     * 开始预览，重拍时调用
     */
    public void startPreview() {
        if (mCamera != null) {
            mCamera.startPreview();
        }
    }

    /**
     * 拍照，结果通过 CameraListener 返回
     */
    public void captureImage() {
        if (mCamera == null) {
            // The listener is still called, with null, so callers can treat a missing camera as a
            // failed shot.
            onCaptured(null);
            return;
        }
        try {
            mCamera.takePicture(null, null, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] data, Camera camera) {
                    // The preview stops after takePicture; startPreview restarts it for a retake.
                    onCaptured(toBitmap(data));
                }
            });
        } catch (RuntimeException e) {
            Timber.e(e, "拍照失败");
            onCaptured(null);
        }
    }

    private void onCaptured(Bitmap bitmap) {
        if (mCameraListener != null) {
            mCameraListener.onCaptured(bitmap);
        }
    }

    /**
     * 把照片数据解码并旋转到和预览一致的方向
     */
    private Bitmap toBitmap(byte[] data) {
        if (data == null || data.length == 0) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        if (bitmap == null) {
            return null;
        }
        int degrees = getPictureDegrees(false);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // createBitmap may return the source bitmap itself, so the source is recycled only when it
        // is a different object.
        Bitmap rotated = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (rotated != bitmap) {
            bitmap.recycle();
        }
        return rotated;
    }

    /**
     * 根据屏幕方向和摄像头安装角度计算旋转角度；前置摄像头的预览是镜像的，所以预览与照片的角度算法不同
     */
    private int getPictureDegrees(boolean forPreview) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(mCameraId, info);
        int rotation = Surface.ROTATION_0;
        if (getContext() instanceof Activity) {
            rotation = ((Activity) getContext()).getWindowManager().getDefaultDisplay().getRotation();
        }
        // Surface.ROTATION_0 to ROTATION_270 have the values 0 to 3, so multiplying by 90 gives
        // degrees. A context that is not an Activity keeps 0.
        int screenDegrees = rotation * 90;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (forPreview) {
                // The front camera's preview is mirrored, so the sum is negated. With orientation
                // 270 and the screen at 0, the preview gets (360-270)%360 = 90, while the picture
                // gets 270.
                return (360 - (info.orientation + screenDegrees) % 360) % 360;
            }
            return (info.orientation + screenDegrees) % 360;
        }
        // Back camera: orientation 90 with the screen at ROTATION_90 gives (90-90+360)%360 = 0.
        return (info.orientation - screenDegrees + 360) % 360;
    }

    /**
     * 释放摄像头
     */
    public void releaseCamera() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        if (mCamera == null) {
            return;
        }
        try {
            mCamera.setPreviewTexture(surface);
            mCamera.startPreview();
        } catch (IOException e) {
            Timber.e(e, "相机预览失败");
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mCamera != null) {
            mCamera.stopPreview();
        }
        // Returning true lets TextureView release the surface texture. The camera itself stays
        // open until releaseCamera is called.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
