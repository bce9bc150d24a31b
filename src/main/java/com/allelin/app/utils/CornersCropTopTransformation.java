/*
 * A Glide bitmap transformation that scales a picture to a fixed width, keeping its aspect ratio,
 * and then rounds it through CornersCropAllTransformation.roundCorners with the flag set to true.
 * The outWidth and outHeight that Glide passes in are ignored. equals, hashCode and the disk cache
 * key all derive from the width and radius, so two instances with equal values share cached
 * results.
 */
package com.allelin.app.utils;

import android.graphics.Bitmap;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Scales the picture to the given width, keeping its proportions, and rounds the two top corners.
 */
public class CornersCropTopTransformation extends BitmapTransformation {

    private final int mWidth;
    private final int mRadius;

    public CornersCropTopTransformation(int width, int radius) {
        mWidth = width;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // The height keeps the source ratio: a 400×300 source at width 200 gives 300*200/400 =
        // 150. The Math.max(1, …) guards stop a zero-width source from dividing by zero and keep
        // the height at least 1 pixel.
        int height = Math.max(1, toTransform.getHeight() * mWidth / Math.max(1, toTransform.getWidth()));
        Bitmap scaled = TransformationUtils.centerCrop(pool, toTransform, mWidth, height);
        return CornersCropAllTransformation.roundCorners(pool, scaled, mRadius, true);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornersCropTopTransformation
                && ((CornersCropTopTransformation) o).mWidth == mWidth
                && ((CornersCropTopTransformation) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    private String getKey() {
        return "CornersCropTopTransformation" + mWidth + "r" + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getKey().getBytes(CHARSET));
    }
}
