/*
 * Browse screen for rent-wanted posts, grouped by category tabs with an ad list and a no-data
 * notice in a list header. Startup loads the tabs and ads with an empty category id and page 1.
 * Adding tabs selects the first one, whose listener then loads page 1 of that category. Load-more,
 * refresh and tab switches all share mNavId and mPage through getListData, and that method drops
 * responses for a tab or page that is no longer current. The call button on a row opens the dialer
 * for that post's phone number.
 */
package com.allelin.app.ui.home.house.rent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.HouseRentAdAdapter;
import com.allelin.app.adapter.HouseRentListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.release.rent.HouseReleaseRentActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 房屋求租
 */
public class HouseRentActivity extends BaseActionBarActivity {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TabLayout mTabLayout;
    private HouseRentListAdapter mAdapter;
    private LinearLayout mLayoutNoData;
    /**
     * Category id sent with list requests. It stays empty until a tab is selected, and then holds
     * that tab's tag.
     */
    private String mNavId = "";
    /**
     * Next page for getListData. It is reset to 1 on refresh and on tab change, and incremented
     * after each successful page.
     */
    private int mPage = 1;
    private HouseRentAdAdapter mAdAdapter;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, HouseRentActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rent);
        createActionBar().setTitleContent("房屋求租").setLeftBack().setRightBtn("发布").setRightBtn(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                HouseReleaseRentActivity.start(mContext);
            }
        });
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // If the tabs never loaded, refresh retries the tab request. Otherwise it reloads page 1
        // of the current category.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                if (mTabLayout.getTabCount() == 0) {
                    getTabData();
                } else {
                    getListData();
                }
            }
        });
        // This is assigned after the refresh listener is set, which still works because that
        // listener only runs on a later user gesture.
        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HouseRentListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                HouseRentEntity.ListEntity mEntity = mAdapter.getItem(position);
                // Dialing is offered only for posts whose type is not 3 and that have a phone
                // number. ACTION_DIAL opens the dialer prefilled without placing the call, so no
                // call permission is needed.
                if (null != mEntity && mEntity.type != 3 && !TextUtils.isEmpty(mEntity.tel)) {
                    if (view.getId() == R.id.mTvCall) {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mEntity.tel));
                        startActivity(intent);
                    }
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData();
            }
        }, mRecyclerView);
        // The header is added before any data arrives, so the ad list and the no-data notice sit
        // above the rows.
        initHeaderView();
        getTabData();
    }

    private void initHeaderView() {
        // The header is inflated without a parent because the adapter attaches it through
        // addHeaderView.
        View mHeaderView = getLayoutInflater().inflate(R.layout.header_house_rent, null, false);
        mLayoutNoData = (LinearLayout) mHeaderView.findViewById(R.id.mLayoutNoData);
        RecyclerView mRecyclerViewAd = (RecyclerView) mHeaderView.findViewById(R.id.mRecyclerViewAd);
        mRecyclerViewAd.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdAdapter = new HouseRentAdAdapter();
        mAdAdapter.bindToRecyclerView(mRecyclerViewAd);
        mAdapter.addHeaderView(mHeaderView);
        // The no-data notice stays hidden until a response finds the list empty.
        mLayoutNoData.setVisibility(View.GONE);
    }


    /**
     * Only the nav and ad parts of this response are used, not its list. When no tabs result, the
     * no-data notice is shown and the spinner is stopped here. Otherwise the spinner is stopped by
     * the list request that the first tab selection triggers.
     */
    private void getTabData() {
        getController().getHouseRentListData("", "1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HouseRentEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseRentEntity>() {
                    @Override
                    protected void onRequestComplete(HouseRentEntity response) {
                        if (null != response && response.isSuccess()) {
                            setTabData(response.data.nav);
                            mAdAdapter.setNewData(response.data.ad);
                            if (mTabLayout.getTabCount() == 0) {
                                mLayoutNoData.setVisibility(View.VISIBLE);
                                mSwipeRefreshLayout.stopRefresh();
                            }
                        } else {
                            mSwipeRefreshLayout.stopRefresh();
                        }
                    }
                });
    }

    private void setTabData(List<HouseRentEntity.NavEntity> mNav) {
        // Tabs and the listener are added only while the layout is empty, so repeated tab requests
        // never duplicate them.
        if (mTabLayout.getTabCount() <= 0) {
            if (null != mNav && !mNav.isEmpty()) {
                // The listener is registered before the tabs because TabLayout selects the first
                // tab added to an empty layout. That selection fires onTabSelected, which loads
                // page 1 of the first category.
                mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {
                        // The tag holds the category id set on each tab below.
                        mNavId = tab.getTag().toString();
                        mPage = 1;
                        getListData();
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {

                    }
                });
                for (HouseRentEntity.NavEntity entity : mNav) {
                    mTabLayout.addTab(mTabLayout.newTab().setText(entity.title).setTag(entity.id));
                }
            }
        }
    }

    private void getListData() {
        // The category and page are snapshotted so the response can be matched against the state
        // that produced it.
        final String navId = mNavId;
        final int page = mPage;
        getController().getHouseRentListData(navId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HouseRentEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseRentEntity>() {
                    @Override
                    protected void onRequestComplete(HouseRentEntity response) {
                        // A response is dropped if the tab or page changed meanwhile. For example,
                        // if page 2 of tab A is in flight and the user switches to tab B, mNavId
                        // no longer equals "A" and the old rows are not added to tab B.
                        if (!navId.equals(mNavId) || page != mPage) {
                            return;
                        }
                        if (null != response && response.isSuccess()) {
                            // Page 1 replaces the rows, and later pages append them when the list
                            // is not null.
                            if (mPage == 1) {
                                mAdapter.setNewData(response.data.list);
                            } else {
                                if (null != response.data.list) {
                                    mAdapter.addData(response.data.list);
                                }
                            }
                            // An empty or null page ends load-more; a non-empty one allows the
                            // next request.
                            if (null != response.data.list && !response.data.list.isEmpty()) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                            // The page advances only on success, so a failed page is retried with
                            // the same number.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                        // The no-data notice tracks the adapter after every accepted response,
                        // including failures that leave the list empty.
                        if (mAdapter.getData().isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

}
