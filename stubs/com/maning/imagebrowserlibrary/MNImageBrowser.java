// Stand-in for MNImageBrowser: a full-screen dialog paging through image URLs, each loaded by the given ImageEngine.
package com.maning.imagebrowserlibrary;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

public class MNImageBrowser {

    private final Context mContext;
    private int mCurrentPosition;
    private ImageEngine mImageEngine;
    private ArrayList<String> mImageList = new ArrayList<>();
    private int mProgressLayoutId;
    private boolean mFullScreen;

    private MNImageBrowser(Context context) {
        mContext = context;
    }

    public static MNImageBrowser with(Context context) {
        return new MNImageBrowser(context);
    }

    public MNImageBrowser setCurrentPosition(int position) {
        mCurrentPosition = position;
        return this;
    }

    public MNImageBrowser setImageEngine(ImageEngine imageEngine) {
        mImageEngine = imageEngine;
        return this;
    }

    public MNImageBrowser setImageList(ArrayList<String> imageList) {
        mImageList = imageList;
        return this;
    }

    public MNImageBrowser setCustomProgressViewLayoutID(int layoutId) {
        mProgressLayoutId = layoutId;
        return this;
    }

    public MNImageBrowser setFullScreenMode(boolean fullScreen) {
        mFullScreen = fullScreen;
        return this;
    }

    /** The stand-in has no pull-down gesture; a tap closes the browser. */
    public MNImageBrowser setOpenPullDownGestureEffect(boolean open) {
        return this;
    }

    /** view is the tapped view; the stand-in opens without a transition from it. */
    public void show(View view) {
        // This stub shows a Dialog over the calling context, unlike MNImageBrowser, which starts
        // its own browser activity.
        final Dialog dialog = new Dialog(mContext, mFullScreen
                ? android.R.style.Theme_Black_NoTitleBar_Fullscreen : android.R.style.Theme_Black_NoTitleBar);
        ViewPager pager = new ViewPager(mContext);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return mImageList.size();
            }

            @Override
            public boolean isViewFromObject(View v, Object object) {
                return v == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                FrameLayout page = new FrameLayout(mContext);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                page.addView(imageView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                View progressView = null;
                if (mProgressLayoutId != 0) {
                    progressView = LayoutInflater.from(mContext).inflate(mProgressLayoutId, page, false);
                    page.addView(progressView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
                }
                page.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                container.addView(page);
                mImageEngine.loadImage(mContext, mImageList.get(position), imageView, progressView);
                return page;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        pager.setCurrentItem(mCurrentPosition);
        dialog.setContentView(pager);
        dialog.show();
    }
}
