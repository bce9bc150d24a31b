/*
 * Glide bitmap transformation that resizes an image by one uniform factor chosen from the image's
 * shape. It ignores the target size Glide passes in and uses the width and height given to the
 * constructor instead.
 */
package com.allelin.app.utils;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

public class ScaleTransformation extends BitmapTransformation {

    private static final String ID = "com.allelin.app.utils.ScaleTransformation1";

    private int mWidth = 0;
    private int mHeight = 0;

    public ScaleTransformation(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        int bitmapWidth = toTransform.getWidth();
        int bitmapHeight = toTransform.getHeight();
        // Example with mWidth 200 and mHeight 300: 800x400 is wider than tall and wider than 200,
        // so the scale is 200/800 = 0.25, giving 200x100. 400x800 takes the height rule, 300/800 =
        // 0.375, giving 150x300.
        if (bitmapWidth <= bitmapHeight || bitmapWidth <= mWidth) {
            return compressionBitmap(pool, toTransform, mHeight / (bitmapHeight * 1.0f));
        }
        return compressionBitmap(pool, toTransform, mWidth / (bitmapWidth * 1.0f));
    }

    /**
     * 缩放图片压缩
     */
    private Bitmap compressionBitmap(BitmapPool mBitmapPool, Bitmap bitmap, float scale) {
        // A non-positive factor, such as from an mHeight of 0, returns the input unchanged.
        if (scale <= 0) {
            return bitmap;
        }
        int bitmapWidth = bitmap.getWidth();
        int bitmapHeight = bitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        Bitmap result = Bitmap.createBitmap(
                bitmap, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        return result;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The cache key is the constant ID alone; mWidth and mHeight are not part of it.
        messageDigest.update(ID.getBytes(CHARSET));
    }

    @Override
    public boolean equals(Object o) {
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }
}
