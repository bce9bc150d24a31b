/*
 * Hosts two tabs over one ViewPager, each showing a MyHousingResourcesFragment created with a type
 * code. The tab titles and the fragments are built as parallel lists, so index 0 pairs the
 * second-hand title with type "2" and index 1 pairs the rental title with type "1". Keep both
 * lists in the same order when adding a tab.
 */
package com.allelin.app.ui.home.house.owner.resources;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;

import com.allelin.app.R;
import com.allelin.app.adapter.ViewPagerFragmentAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.base.fragment.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的房源
 */
public class MyHousingResourcesActivity extends BaseActionBarActivity {
    private TabLayout mTabLayout;
    private ViewPager mViewPager;

    public static void start(Context context) {
        context.startActivity(new Intent(context, MyHousingResourcesActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_housing_resources);
        createActionBar().setTitleContent("我的房源").setLeftBack();
        mTabLayout = findViewById(R.id.mTabLayout);
        mViewPager = findViewById(R.id.mViewPager);
        List<String> mTitleList = new ArrayList<>();
        mTitleList.add("二手房");
        mTitleList.add("出租房");
        List<BaseFragment> mFragmentList = new ArrayList<>();
        mFragmentList.add(MyHousingResourcesFragment.getInstance("2"));
        mFragmentList.add(MyHousingResourcesFragment.getInstance("1"));

        mViewPager.setAdapter(new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList, mTitleList));
        // The offscreen limit equals the fragment count (2), so both fragments stay alive and
        // neither reloads its list when the user switches tabs back and forth.
        mViewPager.setOffscreenPageLimit(mFragmentList.size());
        // Linking after the adapter is set lets the TabLayout take its labels from the adapter's
        // page titles.
        mTabLayout.setupWithViewPager(mViewPager);

    }
}
