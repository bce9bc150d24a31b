/*
 * transform center-crops the source to the width and height fixed at construction, ignoring the
 * target size that Glide passes in. roundCorners then paints that crop through a bitmap shader
 * into a pooled bitmap, as a rounded rectangle. equals, hashCode and updateDiskCacheKey all derive
 * from width, height and radius, so Glide caches two instances with the same three values as one
 * transformation.
 */
package com.allelin.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the picture to width x height from its centre and rounds all four corners.
 */
public class CornersCropAllTransformation extends BitmapTransformation {

    private final int mWidth;
    private final int mHeight;
    private final int mRadius;

    public CornersCropAllTransformation(int width, int height, int radius) {
        mWidth = width;
        mHeight = height;
        mRadius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap cropped = TransformationUtils.centerCrop(pool, toTransform, mWidth, mHeight);
        return roundCorners(pool, cropped, mRadius, false);
    }

    /**
     * Draws the bitmap with rounded corners; with onlyTop the bottom corners stay square.
     */
    static Bitmap roundCorners(BitmapPool pool, Bitmap source, int radius, boolean onlyTop) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = pool.get(width, height, Bitmap.Config.ARGB_8888);
        // Pixels outside the rounded rectangle are never painted. The result needs alpha so those
        // corners stay transparent.
        result.setHasAlpha(true);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        Canvas canvas = new Canvas(result);
        canvas.drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        if (onlyTop) {
            // This repaints the bottom band, one radius tall, with a plain rectangle, which
            // squares the two lower corners. For example, a 200x100 bitmap with radius 10 gets the
            // rectangle from y 90 to 100.
            canvas.drawRect(new RectF(0, height - radius, width, height), paint);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CornersCropAllTransformation
                && ((CornersCropAllTransformation) o).mWidth == mWidth
                && ((CornersCropAllTransformation) o).mHeight == mHeight
                && ((CornersCropAllTransformation) o).mRadius == mRadius;
    }

    @Override
    public int hashCode() {
        return getKey().hashCode();
    }

    private String getKey() {
        return "CornersCropAllTransformation" + mWidth + "x" + mHeight + "r" + mRadius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // CHARSET is Glide's UTF-8 constant. A key such as CornersCropAllTransformation200x100r10
        // keeps the cached results of different sizes and radii apart.
        messageDigest.update(getKey().getBytes(CHARSET));
    }
}
