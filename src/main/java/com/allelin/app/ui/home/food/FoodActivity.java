/*
 * Shows a food list split into category tabs, with pull-to-refresh and paging. getFoodHomeData
 * loads the categories, rebuilds the tabs, picks the first category and then calls
 * getFoodHomeMoreData for its rows. Tab selection and load-more also go through
 * getFoodHomeMoreData. All of these share nav_id (the current category) and mPage (the next page
 * to request), and each list response is checked against them before it touches the adapter.
 * Requests run on the io scheduler, deliver on the main thread and are bound to the activity
 * lifecycle.
 */
package com.allelin.app.ui.home.food;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.FoodAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.food.detail.FoodDetailActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * description: 娱乐美食
 */
public class FoodActivity extends BaseActionBarActivity implements TabLayout.BaseOnTabSelectedListener {

    /**
     * Opens this screen. It needs no extras, because the categories and rows are fetched in
     * onCreate.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, FoodActivity.class);
        context.startActivity(intent);
    }

    private TabLayout mTabLayout;
    private FoodAdapter mAdapter;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * This view sits in the list header, so the empty-state text scrolls above the rows rather
     * than replacing the list.
     */
    private TextView mTvNoData;

    /**
     * 1-based page number sent with the next list request. It resets to 1 on a tab change or
     * refresh and rises only after a page that is not the last.
     */
    private int mPage = 1;

    /**
     * Category id sent with list requests. It stays empty until the home data supplies a first
     * tab, and later comes from the selected tab's tag.
     */
    private String nav_id = "";
    /**
     * 是否在加载中
     */
    private boolean isLoad = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food);
        createActionBar().setTitleContent("娱乐美食").setLeftBack();
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // A pull-to-refresh refetches the categories as well as the rows, so the tabs are rebuilt
        // and the list restarts at the first category.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getFoodHomeData();
            }
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAdapter = new FoodAdapter();
        mAdapter.bindToRecyclerView(recyclerView);

        initHeaderView();

        // A tap opens the detail screen for that row's id. The null check skips positions that
        // have no data item.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FoodHomeDataEntity.ListEntity data = mAdapter.getItem(position);
                if (data != null) {
                    FoodDetailActivity.start(mContext, data.id);
                }
            }
        });

        // Near the list end, the adapter asks for the page currently held in mPage under nav_id.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getFoodHomeMoreData();
            }
        }, recyclerView);
        getFoodHomeData();
    }

    private void initHeaderView() {
        // The header is inflated with no parent and then added to the adapter, so the tabs and the
        // no-data text scroll together with the rows.
        View headerView = getLayoutInflater().inflate(R.layout.header_food_layout, null, false);
        mTabLayout = (TabLayout) headerView.findViewById(R.id.mTabLayout);
        mAdapter.addHeaderView(headerView);
        mTvNoData = (TextView) headerView.findViewById(R.id.mTvNoData);
    }

    /**
     * 获取美食页面第一次的数据
     */
    private void getFoodHomeData() {
        getController().getFoodHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FoodHomeDataEntity>() {
                    @Override
                    protected void onRequestComplete(FoodHomeDataEntity entity) {
                        // On success, the tabs are rebuilt and the first category and page 1 are
                        // chosen before the rows are requested. If nav comes back empty, nav_id
                        // and mPage keep their old values and the row request reuses them.
                        if (entity != null && entity.isSuccess()) {
                            setTabData(entity.data.nav);
                            if (entity.data.nav != null && entity.data.nav.size() > 0) {
                                nav_id = entity.data.nav.get(0).id;
                                mPage = 1;
                            }
                            getFoodHomeMoreData();
                        }
                        mSwipeRefreshLayout.stopRefresh();
                        // The row request is still pending at this point, so this reflects the
                        // rows already shown. The list callback sets this view again once rows
                        // arrive.
                        if (mAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * 设置标签信息
     */
    private void setTabData(List<FoodHomeDataEntity.NavEntity> nav) {
        if (nav == null) {
            return;
        }
        isLoad = false;

        // The listener is detached while tabs are removed and re-added, so selection changes
        // during the rebuild never reach onTabSelected and start extra list requests.
        mTabLayout.removeAllTabs();
        mTabLayout.removeOnTabSelectedListener(this);
        for (FoodHomeDataEntity.NavEntity entity : nav) {
            TabLayout.Tab tab = mTabLayout.newTab().setText(entity.title).setTag(entity.id);
            mTabLayout.addTab(tab);
        }

        mTabLayout.addOnTabSelectedListener(this);

    }

    /**
     * 获取美食页面更多数据
     */
    private void getFoodHomeMoreData() {
        // The category and page are captured at request time, so the response can be compared with
        // the state that exists when it arrives.
        final String navId = nav_id;
        final int page = mPage;
        getController().getFoodHomeMoreData(navId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FoodListEntity>() {
                    @Override
                    protected void onRequestComplete(FoodListEntity entity) {
                        // Drops stale responses. Example: page 1 of category A is pending and the
                        // user picks tab B, so nav_id changes and A's rows are ignored. Likewise,
                        // if page 2 is pending while a second request for page 2 has already
                        // advanced mPage to 3, the late one is dropped.
                        if (!TextUtils.equals(navId, nav_id) || page != mPage) {
                            return;
                        }
                        if (entity != null && entity.isSuccess()) {
                            // Page 1 replaces everything, including rows from another category.
                            // Later pages are appended only when a list is present.
                            if (mPage == 1) {
                                mAdapter.setNewData(entity.data.list);
                            } else {
                                if (entity.data.list != null) {
                                    mAdapter.addData(entity.data.list);
                                }
                            }

                            // Example: page 2 of sum 3 completes loading and moves mPage to 3,
                            // while page 3 of sum 3 ends loading for good. mPage advances only on
                            // this path.
                            if (entity.data.page >= entity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                                ++mPage;
                            }
                        } else {
                            // A failed page leaves mPage unchanged, so the next load-more asks for
                            // the same page again.
                            mAdapter.loadMoreComplete();
                        }

                        if (mAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.stopRefresh();

                    }
                });
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // A new category starts at page 1, so its first response replaces the rows. A tab without
        // a tag keeps the previous nav_id.
        mPage = 1;
        if (tab.getTag() != null) {
            nav_id = tab.getTag().toString();
        }

        getFoodHomeMoreData();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }
}
