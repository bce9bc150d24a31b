/*
 * Shows a two-column feed of second-hand listings under a header holding a five-column category
 * grid and a row of tabs. Loading has two stages: getUsedHomeData fetches the header data and then
 * always calls getUsedHomeMoreData, which fetches one list page for the tab in nav2_id. Refresh
 * runs both stages, while load-more and tab changes run only the second. nav2_id and mPage are
 * shared by the listeners and callbacks, and each list reply is checked against the values
 * captured when it was requested.
 */
package com.allelin.app.ui.home.used;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.UsedHomeAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.used.classify.UsedClassifyActivity;
import com.allelin.app.ui.home.used.detail.UsedDetailActivity;
import com.allelin.app.ui.home.used.release.ReleaseUsedActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class UsedHomeActivity extends BaseActionBarActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, UsedHomeActivity.class));
    }

    private RecyclerView mRecyclerView;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private int mPage = 1;
    private UsedHomeAdapter mAdapter;
    private ClassifyAdapter mClassifyAdapter;
    private TabLayout mTabLayout;
    /**
     * Id of the tab the list is filtered by; it stays empty until the first successful header
     * response sets it, and that emptiness is what lets setTabData run.
     */
    private String nav2_id = "";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_home);
        createActionBar().setTitleContent("二手市场").setLeftBack()
                .setRightBtn("发布二手").setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ReleaseUsedActivity.start(UsedHomeActivity.this);
            }
        });
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        // Two spans laid out vertically as a staggered grid, so items of different heights pack
        // into columns.
        mRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mAdapter = new UsedHomeAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Page 1 is reloaded with the current nav2_id, since a non-empty id keeps
                // getUsedHomeData from rebuilding the tabs.
                mPage = 1;
                getUsedHomeData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Skips the header request and asks only for the page in mPage.
                getUsedHomeMoreData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UsedHomeEntity.ListEntity listEntity = mAdapter.getItem(position);
                if (listEntity != null) {
                    UsedDetailActivity.start(UsedHomeActivity.this, listEntity.id);
                }
            }
        });
        // Must come before the first load, because setTabData uses mTabLayout, which is assigned
        // only here.
        initHeaderView();
        getUsedHomeData();
    }

    private void initHeaderView() {
        // Inflated with no parent because the adapter attaches it as a header row above the
        // listings.
        View headerView = getLayoutInflater().inflate(R.layout.header_used_home, null, false);
        RecyclerView classifyRecyclerView = (RecyclerView) headerView.findViewById(R.id.mRecyclerViewClassify);
        classifyRecyclerView.setLayoutManager(new GridLayoutManager(this, 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(classifyRecyclerView);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity classifyEntity = mClassifyAdapter.getItem(position);
                if (classifyEntity != null) {
                    UsedClassifyActivity.start(UsedHomeActivity.this, classifyEntity.id);
                }
            }
        });
        mTabLayout = headerView.findViewById(R.id.mTabLayout);
        mAdapter.addHeaderView(headerView);
    }

    private void getUsedHomeData() {
        getController().getUsedHomeData()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UsedHomeEntity>() {
                    @Override
                    protected void onRequestComplete(UsedHomeEntity usedHomeEntity) {
                        // The category grid is replaced on every success, but tabs are built only
                        // while nav2_id is empty. A refresh therefore keeps the chosen tab, and
                        // setTabData adds its listener only once.
                        if (usedHomeEntity != null && usedHomeEntity.isSuccess()) {
                            mClassifyAdapter.setNewData(usedHomeEntity.data.nav);
                            if (TextUtils.isEmpty(nav2_id)) {
                                nav2_id = usedHomeEntity.data.nav2_id;
                                setTabData(usedHomeEntity.data.nav2);
                            }
                        }
                        // Runs whether or not the header call succeeded; after a failure on first
                        // load, nav2_id is still empty and is sent as it is.
                        getUsedHomeMoreData();
                        // The refresh indicator stops once the header reply is handled, before the
                        // list page arrives.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    private void setTabData(List<UsedHomeEntity.NavEntity> nav2) {
        mTabLayout.removeAllTabs();
        for (UsedHomeEntity.NavEntity navEntity : nav2) {
            // The tag carries the tab's id, which onTabSelected reads back with toString into
            // nav2_id.
            TabLayout.Tab tab = mTabLayout.newTab().setText(navEntity.title).setTag(navEntity.id);
            mTabLayout.addTab(tab);
            // Selects the tab matching the default id from the response. The listener is added
            // after this loop, so neither this selection nor TabLayout's automatic selection of
            // the first added tab triggers a reload.
            if (TextUtils.equals(navEntity.id, nav2_id)) {
                tab.select();
            }
        }
        // Seven or more tabs scroll sideways; six or fewer share the width in fixed mode.
        if (nav2.size() > 6) {
            mTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        } else {
            mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        }
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Switching tabs changes the filter and restarts paging from 1 for the new tab.
                nav2_id = tab.getTag().toString();
                mPage = 1;
                // The backing list is cleared and the adapter notified. The page-1 response then
                // replaces the data through setNewData.
                mAdapter.getData().clear();
                mAdapter.notifyDataSetChanged();
                // Only the list is reloaded; the header data and tabs stay as they are.
                getUsedHomeMoreData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void getUsedHomeMoreData() {
        // Captured before the call. If page 2 of tab A is pending and the user switches to tab B,
        // nav2_id becomes B and mPage becomes 1, so A's page-2 reply fails the check below.
        final String requestNavId = nav2_id;
        final int requestPage = mPage;
        getController().getUsedHomeMoreData(nav2_id, String.valueOf(mPage))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<UsedHomeMoreEntity>() {
                    @Override
                    protected void onRequestComplete(UsedHomeMoreEntity usedHomeMoreEntity) {
                        // A response for a tab or page that is no longer current is dropped.
                        if (!TextUtils.equals(requestNavId, nav2_id) || requestPage != mPage) {
                            return;
                        }
                        if (usedHomeMoreEntity != null && usedHomeMoreEntity.isSuccess()) {
                            // Once the check above has passed, mPage still equals the page that
                            // was requested.
                            if (mPage == 1) {
                                mAdapter.setNewData(usedHomeMoreEntity.data.list);
                            } else {
                                if (usedHomeMoreEntity.data.list != null)
                                    mAdapter.addData(usedHomeMoreEntity.data.list);
                            }
                            // Paging ends once the returned page reaches sum: page 3 with sum 3
                            // ends load-more, and page 2 with sum 3 leaves it armed.
                            if (usedHomeMoreEntity.data.page >= usedHomeMoreEntity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // Advanced only on success; on failure mPage stays the same, so the
                            // next load-more asks for the same page again.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
