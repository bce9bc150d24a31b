/*
 * Pages a fixed list of prebuilt views in a ViewPager. Each page is the view at its position: it
 * is attached to the container when instantiated and detached when destroyed.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class DoorHomeAdapter extends PagerAdapter {

    private Context mContext;
    private List<View> mList;

    public DoorHomeAdapter(Context context, List<View> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // This works because instantiateItem returns the view itself as the page key.
        return view == object;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mList.get(position);

        // A view can have only one parent, so destroyItem must remove it before the pager
        // instantiates that position again.
        container.addView(view);

        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
