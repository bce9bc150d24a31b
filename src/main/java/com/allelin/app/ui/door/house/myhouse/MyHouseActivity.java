/*
 * Hosts two tabs of the user's properties, reviewed and not yet reviewed, each a MyHouseFragment
 * filled from one getMyHouseData request. The list loads once after onCreate, again when a
 * fragment's swipe-to-refresh calls refreshData, and again when an AddHouseSuccessEvent arrives
 * over EventBus after a property is added. Registration in onCreate and unregistration in
 * onDestroy are both guarded by isRegistered, so a repeated call does not throw.
 */
package com.allelin.app.ui.door.house.myhouse;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.library.tabstrip.PagerSlidingTabStrip;
import com.allelin.app.R;
import com.allelin.app.adapter.ViewPagerFragmentAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.event.AddHouseSuccessEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.door.house.add.AddHouseActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyHouseActivity extends BaseActionBarActivity {

    private ViewPager mViewPager;
    private PagerSlidingTabStrip mPagerSlidingTabStrip;
    /**
     * Index 0 receives the reviewed list and index 1 the unreviewed list, matching the order of
     * the tab titles built in onCreate.
     */
    private List<BaseFragment> mFragmentList = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_house);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        createActionBar()
                .setTitleContent("我的房产")
                .setLeftBack()
                .setRightBtn("添加房产")
                .setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The add screen is started without waiting for a result; this screen
                        // learns of success only through the AddHouseSuccessEvent handled below.
                        Intent intent = new Intent(getApplicationContext(), AddHouseActivity.class);
                        startActivity(intent);
                    }
                });

        mViewPager = (ViewPager) findViewById(R.id.mViewPager);
        mPagerSlidingTabStrip = (PagerSlidingTabStrip) findViewById(R.id.mPagerSlidingTabStrip);

        List<String> text = new ArrayList<>();
        text.add("已审核");
        text.add("未审核");
        mFragmentList = new ArrayList<>();
        mFragmentList.add(new MyHouseFragment());
        mFragmentList.add(new MyHouseFragment());

        ViewPagerFragmentAdapter pagerFragmentAdapter = new ViewPagerFragmentAdapter(getSupportFragmentManager(), mFragmentList, text);
        mViewPager.setAdapter(pagerFragmentAdapter);
        mPagerSlidingTabStrip.setViewPager(mViewPager);
        mPagerSlidingTabStrip.setIndicatorinFollower(true);
        mPagerSlidingTabStrip.setSelectedTextColor(getColorRes(R.color.colorRed));
        mViewPager.setCurrentItem(0);
        //首次主动进行联网拉取
        mViewPager.post(new Runnable() {
            @Override
            public void run() {
                // Posting defers the first request until onCreate has returned. A fragment whose
                // views are not built yet keeps the list through MyHouseFragment.setNewData and
                // shows it later.
                getHouseList();
            }
        });
    }

    /**
     * 刷新房产列表
     */
    public void refreshData() {
        // Public so the fragments' swipe-to-refresh and the event handler share one reload path
        // that updates both tabs.
        getHouseList();
    }

    /**
     * 获取房产列表
     */
    private void getHouseList() {
        getController().getMyHouseData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MyHouseEntity>() {
                    @Override
                    protected void onRequestComplete(MyHouseEntity entity) {
                        // Only a successful response with a non-null data body reaches the
                        // fragments. Otherwise neither fragment gets setNewData, which is also the
                        // call that stops their refresh indicators.
                        if (entity != null && entity.isSuccess()) {
                            MyHouseEntity myHouseEntity = entity.data;
                            if (myHouseEntity != null) {
                                ((MyHouseFragment) mFragmentList.get(0)).setNewData(myHouseEntity.yishenhe);
                                ((MyHouseFragment) mFragmentList.get(1)).setNewData(myHouseEntity.weishenhe);
                            }
                        }
                    }
                });
    }

    /**
     * 刷新列表
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefreshListData(AddHouseSuccessEvent event) {
        // Delivered on the main thread, so the reload starts from the UI thread like the other
        // callers.
        refreshData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
