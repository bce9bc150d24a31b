/*
 * Shows a paged car list for one brand, with swipe-to-refresh, load-more and tap-through to car
 * details. onCreate builds the list, and refresh and load-more both call getCarListByBrandData
 * with the shared mPage counter. Each reply is accepted only if its page still matches mPage. A
 * successful reply then replaces or extends the list and advances the counter.
 */
package com.allelin.app.ui.home.car.list;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CarHomeAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.car.CarHomeEntity;
import com.allelin.app.ui.home.car.CarHomeMoreDataEntity;
import com.allelin.app.ui.home.car.detail.CarDetailActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 汽车更多（品牌）
 */
public class CarListByBrandActivity extends BaseActionBarActivity {

    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, CarListByBrandActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("name", title);
        context.startActivity(intent);
    }

    /**
     * Brand id taken from the "id" extra set by start and sent with every request.
     */
    private String mId = "";

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private CarHomeAdapter mAdapter;

    /**
     * Next page to request. Refresh resets it to 1, and it rises only after a successful reply, so
     * a failed load-more retries the same page.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_list_by_brand);

        createActionBar()
                .setTitleContent(getIntent().getStringExtra("name"))
                .setLeftBack();

        mId = getIntent().getStringExtra("id");

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAdapter = new CarHomeAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getCarListByBrandData();
            }
        }, mRecyclerView);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 makes the next reply replace the list, and it causes any older
                // load-more reply still in flight to be dropped.
                mPage = 1;

                getCarListByBrandData();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarHomeEntity.ListEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    CarDetailActivity.start(CarListByBrandActivity.this, entity.id);
                }
            }
        });

        // The empty view is set once, before the first load, so an empty first page shows it.
        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);

        getCarListByBrandData();
    }

    /**
     * 获取品牌数据列表
     */
    private void getCarListByBrandData() {
        // The page is captured at send time to detect replies overtaken by a refresh.
        final int page = mPage;
        getController().getCarListByBrandData(mId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new BaseResultObserver<CarHomeMoreDataEntity>() {
                    @Override
                    protected void onRequestComplete(CarHomeMoreDataEntity result) {
                        // For example, a refresh sets mPage to 1 while a page-3 request is
                        // pending, so the page-3 reply is ignored and does not stop the newer
                        // refresh.
                        if (page != mPage) {
                            return;
                        }
                        // The spinner stops on both success and failure, but only for a current
                        // reply.
                        mSwipeRefreshLayout.stopRefresh();

                        if (result != null && result.isSuccess()) {
                            // Page 1 replaces the adapter data, and later pages append.
                            if (mPage == 1) {
                                mAdapter.setNewData(result.data.list);
                            } else {
                                mAdapter.addData(result.data.list);
                            }

                            // Once page reaches sum (for example page 2 of sum 2), load-more ends;
                            // otherwise the footer resets for the next page.
                            if (result.data.page >= result.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                            mPage++;
                        } else {
                            // On failure mPage is unchanged, and the adapter's retry footer will
                            // request the same page.
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
