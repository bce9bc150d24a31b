/*
 * Shows one car category as brand tabs over a paged car list, with swipe-to-refresh, load-more and
 * tap-through to car details. onCreate wires the views and calls getTabData, whose reply builds
 * the tabs in setTabData. setTabData then selects the first brand and starts getCarFilterData. The
 * fields mType, pinpai and mPage are shared by every request, and the tab, refresh and load-more
 * callbacks all change them. Each list reply is checked against the current brand and page so that
 * late replies cannot overwrite newer results.
 */
package com.allelin.app.ui.home.car.filter;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CarHomeAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.car.CarHomeEntity;
import com.allelin.app.ui.home.car.detail.CarDetailActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 汽车（分类）
 */
public class CarFilterActivity extends BaseActionBarActivity {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private TabLayout mTabLayout;
    private CarHomeAdapter mAdapter;

    public static void start(Context context, String fenlei, String title) {
        Intent intent = new Intent(context, CarFilterActivity.class);
        intent.putExtra("type", fenlei);
        intent.putExtra("name", title);
        context.startActivity(intent);
    }

    /**
     * Category id from the "type" extra set by start; it is sent with both the tab request and
     * every list request.
     */
    private String mType = "";

    /**
     * Id of the selected brand. It stays "0" until the tabs arrive, then becomes the first brand's
     * id, and list requests send it and the stale-reply check compares against it.
     */
    private String pinpai = "0";

    /**
     * Next page to request. Refresh and tab changes reset it to 1, and only a successful list
     * reply raises it, so a failed load-more asks for the same page again.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_filter);

        createActionBar()
                .setTitleContent(getIntent().getStringExtra("name"))
                .setLeftBack();

        mType = getIntent().getStringExtra("type");

        mTabLayout = findViewById(R.id.mTabLayout);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // With no tabs yet, because the first tab request failed or returned no brands, a
                // pull-to-refresh retries the tab request instead of loading a list with brand
                // "0".
                if (mTabLayout.getTabCount() == 0) {
                    getTabData();
                } else {
                    mPage = 1;

                    getCarFilterData();
                }
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAdapter = new CarHomeAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCarFilterData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarHomeEntity.ListEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    CarDetailActivity.start(CarFilterActivity.this, entity.id);
                }
            }
        });

        getTabData();
    }

    /**
     * 获取tab数据
     */
    private void getTabData() {
        // Brand "0" is always sent here, and only the brand list in the reply is used; its car
        // items are ignored.
        getController().getCarFilterData(mType, "0", String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new BaseResultObserver<CarFilterEntity>() {
                    @Override
                    protected void onRequestComplete(CarFilterEntity result) {
                        if (result != null && result.isSuccess()) {
                            setTabData(result.data.pinpais);
                        } else {
                            // A failed tab request only stops the spinner, so no tabs and no list
                            // appear until the next refresh.
                            mSwipeRefreshLayout.stopRefresh();
                        }
                    }
                });
    }

    /**
     * 获取列表数据
     */
    private void getCarFilterData() {
        // The brand and page are captured at send time so the reply can be compared with the state
        // that holds when it arrives.
        final String requestPinpai = pinpai;
        final int requestPage = mPage;
        getController().getCarFilterData(mType, pinpai, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new BaseResultObserver<CarFilterEntity>() {
                    @Override
                    protected void onRequestComplete(CarFilterEntity result) {
                        // A response for another brand or page than the current one is dropped.
                        if (!TextUtils.equals(requestPinpai, pinpai) || requestPage != mPage) {
                            // For example, a page-2 load-more is still in flight when the user
                            // pulls to refresh, which sets mPage back to 1. The page-2 reply then
                            // fails the check and is ignored, and the new page-1 reply replaces
                            // the list. A dropped reply also skips stopRefresh and leaves that to
                            // the newer reply.
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            // Page 1 replaces the adapter contents, covering both refresh and tab
                            // switch, while later pages are appended.
                            if (mPage == 1) {
                                mAdapter.setNewData(result.data.list);
                            } else {
                                mAdapter.addData(result.data.list);
                            }

                            // When the reply's page has reached sum (for example page 3 of sum 3),
                            // load-more is switched off; otherwise the footer resets so scrolling
                            // can request page 4.
                            if (result.data.page >= result.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }

                        mSwipeRefreshLayout.stopRefresh();

                        // The empty view is reapplied after each handled reply, so an empty brand
                        // shows it instead of a blank list.
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    private void setTabData(List<CarFilterEntity.PinpaisEntity> list) {
        // With no brands, no list request is made; the page only stops refreshing and shows the
        // empty view.
        if (list == null || list.isEmpty()) {
            mSwipeRefreshLayout.stopRefresh();
            ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
            return;
        }

        // Tabs are cleared first so a repeat call rebuilds them instead of appending duplicates.
        mTabLayout.removeAllTabs();

        for (CarFilterEntity.PinpaisEntity entity : list) {
            // The tag carries the brand id, which onTabSelected reads back into pinpai.
            TabLayout.Tab tab = mTabLayout.newTab().setText(entity.title).setTag(entity.id);
            mTabLayout.addTab(tab);
        }

        // The listener is registered after the tabs are added, so the automatic selection of the
        // first added tab does not fire it; the first brand is loaded explicitly below.
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // A tab without a tag keeps the previous brand but still reloads from page 1.
                if (tab.getTag() != null) {
                    pinpai = tab.getTag().toString();
                }

                mPage = 1;

                getCarFilterData();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // The first added tab is the selected one, so pinpai is set to match it before the initial
        // list load.
        pinpai = list.get(0).id;

        getCarFilterData();
    }
}
