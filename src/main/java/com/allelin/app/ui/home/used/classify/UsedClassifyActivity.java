/*
 * Shows a two-column, paged list of second-hand listings for one first-level category, with tabs
 * that filter by second-level category. Every load goes through getClassifyData, which sends the
 * current nav_id, nav2_id and mPage. Pull-to-refresh and a tab change reset mPage to 1, while the
 * adapter's load-more callback reuses the page number already advanced by the last success. A
 * page-1 response replaces the list and rebuilds the tabs from the server's nav2 list; later pages
 * are appended. Tapping an item opens its detail screen by id.
 */
package com.allelin.app.ui.home.used.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.UsedClassifyAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.used.detail.UsedDetailActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UsedClassifyActivity extends BaseActionBarActivity {
    private UsedClassifyAdapter mAdapter;
    private TabLayout mTabLayout;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    // 一级分类
    private String nav_id = "";
    // 二级分类
    private String nav2_id = "0";
    private int mPage = 1;   // 页码，从1开始

    /**
     * Puts the first-level category id under the "id" extra, which onCreate reads back into
     * nav_id.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, UsedClassifyActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_classify);
        createActionBar().setTitleContent("二手市场").setLeftBack();

        // nav_id stays fixed for the life of the screen; only nav2_id and mPage change afterwards.
        nav_id = getIntent().getStringExtra("id");

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Tab tags hold the second-level id set in setTabLayoutData, so a tab change
                // restarts from page 1 under the new filter.
                // The current tab, selected again when page 1 rebuilds the tabs, asks for nothing.
                if (TextUtils.equals(nav2_id, tab.getTag().toString())) {
                    return;
                }
                nav2_id = tab.getTag().toString();
                mPage = 1;
                mSwipeRefreshLayout.startRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh keeps the current second-level filter and only restarts paging.
                mPage = 1;
                getClassifyData();
            }
        });

        mAdapter = new UsedClassifyAdapter();
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Two columns with independent heights, so cards of different sizes pack without gaps.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // No reset here: mPage was already incremented after the previous successful page,
                // so this asks for the next one.
                getClassifyData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is null-checked before its id is used.
                UsedClassifyEntity.ListEntity item = mAdapter.getItem(position);
                if (item != null) {
                    UsedDetailActivity.start(UsedClassifyActivity.this, item.id);
                }
            }
        });
        // The first load uses the default nav2_id "0" and page 1, so its response also supplies
        // the tabs.
        getClassifyData();
    }

    private void getClassifyData() {
        // The filter and page are captured at send time so the callback can tell whether the state
        // moved on while the request was in flight.
        final String requestNav2 = nav2_id;
        final int requestPage = mPage;
        getController().getUsedClassifyData(nav_id, nav2_id, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UsedClassifyEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<UsedClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(UsedClassifyEntity data) {
                        // A response for a tab or page that is no longer current is dropped.
                        if (!TextUtils.equals(requestNav2, nav2_id) || requestPage != mPage) {
                            return;
                        }
                        if (data != null && data.isSuccess()) {
                            // Only page 1 rebuilds the tabs and replaces the list; later pages
                            // append and skip null lists.
                            if (mPage == 1) {
                                setTabLayoutData(data.data.nav2);
                                mAdapter.setNewData(data.data.list);
                            } else {
                                if (data.data.list != null) {
                                    mAdapter.addData(data.data.list);
                                }
                            }

                            // Paging stops once the server's page exceeds its sum. For example,
                            // page 3 with sum 2 ends loading, while page 2 with sum 2 still allows
                            // another load.
                            if (data.data.page > data.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // mPage advances only on success, so after loadMoreFail a retry asks
                            // for the same page again.
                            mPage++;

                        } else {
                            mAdapter.loadMoreFail();
                        }
                        // This runs for both success and failure, but not for a dropped stale
                        // response, which leaves the spinner to the current request's callback.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    private void setTabLayoutData(List<UsedClassifyEntity.Nav2Entity> nav2) {
        // An empty nav2 list leaves the existing tabs in place.
        if (nav2.isEmpty()) {
            return;
        }
        mTabLayout.removeAllTabs();
        for (UsedClassifyEntity.Nav2Entity nav2Entity : nav2) {
            TabLayout.Tab tab = mTabLayout.newTab()
                    .setText(nav2Entity.title)
                    .setTag(nav2Entity.id);
            // Only the tab whose id matches nav2_id is selected as it is added, so the current
            // filter stays highlighted after the rebuild.
            mTabLayout.addTab(tab, TextUtils.equals(nav2_id, nav2Entity.id));
        }
    }
}
