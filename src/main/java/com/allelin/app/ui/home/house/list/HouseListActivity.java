/*
 * Lists the houses of one category passed in the "entity" extra, under a header of second-level
 * categories that filter the list. Every request goes through getHouseNewData, which sends the
 * endpoint chosen by getUrl, the category id, nav2_id and mPage. Pull-to-refresh resets mPage to
 * 1, load-more keeps it, and each successful response advances it. Page 1 replaces both the header
 * categories and the list, and later pages append; mRequestSeq lets only the newest response
 * update the views. Tapping a row opens the used-house or new-house detail page depending on the
 * category type.
 */
package com.allelin.app.ui.home.house.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.HouseAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.house.HouseEntity;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailActivity;
import com.allelin.app.ui.home.house.detail.used.HouseUsedDetailActivity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 房屋信息:租房、仓房、二手房、店铺转让、新房楼盘通用
 */
public class HouseListActivity extends BaseActionBarActivity {
    /**
     * Empty-state view inside the header, so it shows under the category grid instead of replacing
     * the list.
     */
    private LinearLayout mLayoutNoData;
    private HouseAdapter mAdapter;
    private ClassifyEntity mClassifyEntity;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private ClassifyAdapter mClassifyAdapter;
    /**
     * 二级分类id
     */
    private String nav2_id = "0";
    /**
     * Next page to request; 1 means the next response replaces the list instead of appending to
     * it.
     */
    private int mPage = 1;
    /**
     * Sequence of the latest list request; responses of older requests are dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Relative endpoint path set by getUrl, which must run before the first getHouseNewData call.
     */
    private String url = "";

    /**
     * The category is read back with getSerializableExtra in onCreate, which uses its title, type
     * and id.
     */
    public static void start(Context context, ClassifyEntity type) {
        Intent intent = new Intent(context, HouseListActivity.class);
        intent.putExtra("entity", type);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_new);
        mClassifyEntity = (ClassifyEntity) getIntent().getSerializableExtra("entity");
        // Assumes the extra is present; a launch without it fails here on the null category.
        createActionBar().setTitleContent(mClassifyEntity.title).setLeftBack();

        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HouseAdapter();
        mAdapter.bindToRecyclerView(recyclerView);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the list and the header
                // categories.
                mPage = 1;
                getHouseNewData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more sends the current mPage, which the previous success already advanced.
                getHouseNewData();
            }
        }, recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseEntity.ListsEntity mList = mAdapter.getItem(position);
                if (null != mList) {
                    // These four types share the used-house detail page, "xinfang_loupan" opens
                    // the new-house page, and any other type ignores the tap.
                    if (TextUtils.equals(mClassifyEntity.type, "fangwu_chuzu")
                            || TextUtils.equals(mClassifyEntity.type, "cangfang_chuzu")
                            || TextUtils.equals(mClassifyEntity.type, "ershou_fangchan")
                            || TextUtils.equals(mClassifyEntity.type, "dianpu_zurang")
                    ) {
                        HouseUsedDetailActivity.start(HouseListActivity.this, mList.id);
                    } else if (TextUtils.equals(mClassifyEntity.type, "xinfang_loupan")) {
                        HouseNewDetailActivity.start(HouseListActivity.this, mList.id);
                    }
                }
            }
        });
        initHeaderView();
        // getUrl runs before the first request, which reads url.
        getUrl();
        getHouseNewData();
    }

    private void getUrl() {
        if (TextUtils.equals(mClassifyEntity.type, "xinfang_loupan")) {
            url = "apiHouse/newHouseApi/list.html";
        } else {
            url = "apiHouse/houseApi/list.html";
        }
    }

    private void initHeaderView() {
        // The header is inflated without a parent and added to the house adapter, so it scrolls
        // with the list.
        View headerView = getLayoutInflater().inflate(R.layout.header_house_new, null, false);
        RecyclerView classifyList = headerView.findViewById(R.id.mRecyclerViewClassify);
        classifyList.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(classifyList);

        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity classifyEntity = mClassifyAdapter.getItem(position);
                if (null != classifyEntity) {
                    // The chosen id becomes nav2_id for every later request until another category
                    // is tapped.
                    nav2_id = classifyEntity.id;
                    mSwipeRefreshLayout.startRefresh();
                }
            }
        });

        mLayoutNoData = headerView.findViewById(R.id.mLayoutNoData);
        mLayoutNoData.setVisibility(View.GONE);

        mAdapter.addHeaderView(headerView);
    }

    private void getHouseNewData() {
        // Example: a load-more takes number 4 and a refresh then takes 5; when the page-2 reply
        // for 4 arrives it is ignored, so it cannot append onto the refreshed list or advance
        // mPage.
        final int requestSeq = ++mRequestSeq;
        getController().getHouseNewData(url, mClassifyEntity.id, nav2_id, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseListEntity>() {
                    @Override
                    protected void onRequestComplete(HouseListEntity entity) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        if (null != entity && entity.isSuccess()) {
                            // mPage is still the page just requested here, because it is advanced
                            // only after this branch.
                            if (mPage == 1) {
                                //二级分类
                                mClassifyAdapter.setNewData(entity.data.nav);
                                //房源列表
                                mAdapter.setNewData(entity.data.list);
                            } else {
                                mAdapter.addData(entity.data.list);
                            }
                            // Example: page 3 of sum 3 ends load-more, while page 2 of 3 allows it
                            // again.
                            if (entity.data.page >= entity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // Advanced only on success, so a failed load-more asks for the same
                            // page next time.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }

                        mSwipeRefreshLayout.stopRefresh();

                        // Checked after every current response, success or not, so the empty state
                        // also appears when the first page fails.
                        if (mAdapter.getData().isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }


}
