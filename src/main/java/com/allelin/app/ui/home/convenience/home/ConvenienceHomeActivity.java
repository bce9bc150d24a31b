/*
 * Lists convenience ads: a header with a tab strip and a five-column category grid sits above a
 * paged list of entries. The home request runs on create and on pull-to-refresh. Its first
 * successful payload builds the tabs and the grid, and selecting a tab then loads that tab's list
 * page by page through getConvenienceByClassifyListData and setMoreListData. mNavId, mPage and
 * mListGeneration are shared by tab selection, refresh and load-more, and responses that no longer
 * match the current request are dropped. Rows open either a web page or the detail screen, and
 * grid cells open a phone list.
 */
package com.allelin.app.ui.home.convenience.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.HouseRentListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.convenience.detail.ConvenienceDetailActivity;
import com.allelin.app.ui.home.convenience.phone.PhoneListActivity;
import com.allelin.app.ui.home.convenience.release.ConvenienceReleaseActivity;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class ConvenienceHomeActivity extends BaseActionBarActivity {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    private ClassifyAdapter mClassifyAdapter; // 九宫格
    private TabLayout mTabLayout;
    private HouseRentListAdapter mHomeAdapter; // 信息列表

    private TextView mTvNoData;

    public static void start(Context context) {
        Intent intent = new Intent(context, ConvenienceHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_home);
        createActionBar()
                .setTitleContent("便民广告")
                .setLeftBack()
                .setRightBtn("发布")
                .setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ConvenienceReleaseActivity.start(ConvenienceHomeActivity.this);
                    }
                });

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts at page 1 and reloads the home data; its handler, or the tab
                // selection it triggers, then fetches the list.
                mPage = 1;
                getConvenienceHomeData();
            }
        });

        mHomeAdapter = new HouseRentListAdapter();
        RecyclerView listRecyclerView = findViewById(R.id.mRecyclerView);
        listRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mHomeAdapter.bindToRecyclerView(listRecyclerView);
        // Load-more asks for the current mPage, which setMoreListData advances after each page it
        // applies.
        mHomeAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getConvenienceByClassifyListData();
            }
        }, listRecyclerView);
        mHomeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseRentEntity.ListEntity entity = mHomeAdapter.getItem(position);
                if (entity != null) {
                    // Type 3 rows open their surl in the H5 screen with an empty title; any other
                    // type opens the detail screen with the row id.
                    if (entity.type == 3) {
                        H5Activity.start(ConvenienceHomeActivity.this, "", entity.surl);
                    } else {
                        ConvenienceDetailActivity.start(ConvenienceHomeActivity.this, entity.id);
                    }
                }
            }
        });
        mHomeAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HouseRentEntity.ListEntity entity = mHomeAdapter.getItem(position);
                // 拨打电话 opens the dialer with the row's number; on type 3 rows the same view is
                // the 插播广告 tag, and rows without a number hide it.
                if (entity != null && entity.type != 3 && view.getId() == R.id.mTvCall) {
                    // ACTION_DIAL only opens the dialer with the number filled in, so no call is
                    // placed from here.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + entity.tel)));
                }
            }
        });

        initHeaderView();

        getConvenienceHomeData();
    }

    private void initHeaderView() {
        // mHomeAdapter must already exist, since this header is added to it below.
        View headerView = getLayoutInflater().inflate(R.layout.activity_convenience_home_header, null, false);

        // 顶部tab
        mTabLayout = headerView.findViewById(R.id.mTabLayout);

        // 九宫格
        RecyclerView classifyRecyclerView = headerView.findViewById(R.id.mRecyclerViewClassify);
        // Five cells per row.
        classifyRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(classifyRecyclerView);

        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity entity = mClassifyAdapter.getItem(position);
                if (entity != null) {
                    // Passes the category's id and title to the phone list.
                    PhoneListActivity.start(ConvenienceHomeActivity.this, entity.id, entity.title);
                }
            }
        });

        mHomeAdapter.addHeaderView(headerView);

        // mTvNoData lives in the header, so it stays on screen above an empty list.
        mTvNoData = headerView.findViewById(R.id.mTvNoData);
    }

    /**
     * True until the first successful, non-null home payload; after that, refreshes keep the
     * existing tabs and grid and only reload the list.
     */
    private boolean isLoad = true;
    private void getConvenienceHomeData() {
        getController()
                .getConvenienceHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ConvenienceHomeEntity>() {
                    @Override
                    protected void onRequestComplete(ConvenienceHomeEntity data) {
                        // Tab count taken before any tabs are built, to tell afterwards whether
                        // this response added tabs.
                        int tabCount = mTabLayout.getTabCount();
                        if (data != null && data.isSuccess()) {
                            if (isLoad) {
                                ConvenienceHomeEntity homeEntity = data.data;
                                if (homeEntity != null) {
                                    isLoad = false;
                                    setTabLayoutData(homeEntity.nav);
                                    mClassifyAdapter.setNewData(homeEntity.nav_shop);
                                }
                            }
                        }

                        // Runs even when the response failed, so the refresh spinner always stops
                        // and the list is still requested, unless tabs were just added: selecting
                        // the first of them has requested page 1 already.
                        if (mTabLayout.getTabCount() == tabCount) {
                            getConvenienceByClassifyListData();
                        }
                        mSwipeRefreshLayout.stopRefresh();

                        // This reflects the list as it is before the list response arrives;
                        // setMoreListData checks it again once the list has loaded.
                        if (mHomeAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Called at most once, guarded by isLoad, because each call adds another selection listener.
     */
    private void setTabLayoutData(List<ConvenienceHomeEntity.NavEntity> list) {
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag holds the nav id, so a tab whose id is null is ignored and requests
                // nothing.
                if (tab.getTag() != null) {
                    mNavId = (String) tab.getTag();
                    mPage = 1;
                    getConvenienceByClassifyListData();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mTabLayout.removeAllTabs();
        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#FFFFFF"));
        mTabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#333333"));
        if (list != null) {
            for (ConvenienceHomeEntity.NavEntity entity : list) {
                TabLayout.Tab tab = mTabLayout.newTab();
                tab.setText(entity.title);
                tab.setTag(entity.id);
                // Tabs are added unselected, so no selection callbacks fire while the strip is
                // being built.
                mTabLayout.addTab(tab, false);
            }
        }

        mTabLayout.setSelectedTabIndicatorColor(Color.parseColor("#D04663"));
        mTabLayout.setTabTextColors(Color.parseColor("#333333"), Color.parseColor("#D04663"));

        // Selecting the first tab fires the listener above, which requests page 1 for that tab.
        // With no tabs nothing is selected, the tab count stays the same, and the home handler
        // then requests the list with mNavId still "".
        if (mTabLayout.getTabCount() > 0) {
            mTabLayout.getTabAt(0).select();
        }
    }

    /**
     * Empty until a tab is selected, so a list request made before then sends "".
     */
    private String mNavId = "";
    private int mPage = 1;
    /**
     * Raised on every page-1 request. For example, if tab A's page 1 is in flight as generation 3
     * and the user picks tab B (generation 4), A's reply sees 3 ≠ 4 and is dropped.
     */
    private int mListGeneration;

    private void getConvenienceByClassifyListData() {
        if (mPage == 1) {
            mListGeneration++;
        }
        final int generation = mListGeneration;
        // The page is captured as well, because mPage only moves in setMoreListData. A second
        // reply for page 2 that arrives after page 2 was applied sees 2 ≠ 3 and is dropped.
        final int page = mPage;
        getController()
                .getConvenienceByClassifyListData(mNavId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ConvenienceHomeListMoreEntity>() {
                    @Override
                    protected void onRequestComplete(ConvenienceHomeListMoreEntity data) {
                        if (generation != mListGeneration || page != mPage) {
                            return;
                        }
                        setMoreListData(data);
                    }
                });
    }

    /**
     * Page 1 replaces the rows and later pages append. mPage advances after any successful
     * payload, even an empty one.
     */
    private void setMoreListData(ConvenienceHomeListMoreEntity data) {
        if (data != null && data.isSuccess()) {
            ConvenienceHomeListMoreEntity homeEntity = data.data;
            if (homeEntity != null) {
                List<HouseRentEntity.ListEntity> list = homeEntity.xuqiu_list;
                if (mPage == 1) {
                    mHomeAdapter.setNewData(list);
                } else {
                    if (list != null) {
                        mHomeAdapter.addData(list);
                    }
                }

                // An empty or null page ends load-more, so the adapter stops asking for more.
                if (list == null || list.isEmpty()) {
                    mHomeAdapter.loadMoreEnd();
                } else {
                    mHomeAdapter.loadMoreComplete();
                }

                mPage = mPage + 1;
            } else {
                // A success with no payload leaves mPage unchanged, so the next load-more retries
                // the same page.
                mHomeAdapter.loadMoreComplete();
            }
        } else {
            // A failed response also ends load-more.
            mHomeAdapter.loadMoreEnd();
        }

        if (mHomeAdapter.getData().isEmpty()) {
            mTvNoData.setVisibility(View.VISIBLE);
        } else {
            mTvNoData.setVisibility(View.GONE);
        }

        // Stopped here too, because a tab-triggered load never passes through the home response
        // handler.
        mSwipeRefreshLayout.stopRefresh();
    }
}
