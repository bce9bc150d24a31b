/*
 * An image-browser engine that loads a URL into an ImageView with Glide and hides the progress
 * view once the request ends, whether the load succeeded or failed.
 */
package com.allelin.app.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.maning.imagebrowserlibrary.ImageEngine;

/**
 * 大图浏览的图片加载引擎，图片加载完成或失败后隐藏进度条
 */
public class GlideImageEngine implements ImageEngine {

    @Override
    public void loadImage(Context context, String url, ImageView imageView, final View progressView) {
        // Both callbacks return false, so Glide still handles the outcome on the target itself: it
        // sets the loaded drawable, or the error placeholder if the load failed.
        Glide.with(context).load(url).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                hideProgress();
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                hideProgress();
                return false;
            }

            private void hideProgress() {
                // progressView may be null; the listener then has nothing to hide, and the image
                // load goes on as usual.
                if (progressView != null) {
                    progressView.setVisibility(View.GONE);
                }
            }
        }).into(imageView);
    }
}
