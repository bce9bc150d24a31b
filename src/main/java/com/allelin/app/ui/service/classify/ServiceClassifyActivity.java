/*
 * Lists the services of one category. A horizontal strip of sibling categories sits on top, with a
 * vertical paged list below that supports pull-to-refresh and load-more. The fields mNavId and
 * mPage are shared by every trigger. A tab tap or a refresh resets the page to 1, load-more keeps
 * it, and each successful reply advances it. Each request remembers the category and page it was
 * sent with, and the reply is dropped if either has changed since. A reply for server page 1
 * replaces both the strip and the list, and later pages append to the list.
 */
package com.allelin.app.ui.service.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ServiceClassifyNvaAdapter;
import com.allelin.app.adapter.ServiceListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.service.ServiceEntity;
import com.allelin.app.ui.service.detail.ServiceDetailActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceClassifyActivity extends BaseActionBarActivity {

    private ServiceClassifyNvaAdapter mNvaAdapter;
    private ServiceListAdapter mListAdapter;
    /**
     * Id of the category being shown. It comes from the "navId" extra and is replaced when a tab
     * is tapped, and every list request sends it.
     */
    private String mNavId = "";
    /**
     * The next page to request, counting from 1. For example, after page 1 succeeds it becomes 2,
     * so the next load-more asks for page 2.
     */
    private int mPage = 1;

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    public static void start(Context mContext, String navId) {
        Intent intent = new Intent(mContext, ServiceClassifyActivity.class);
        intent.putExtra("navId", navId);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_classify);
        createActionBar().setTitleContent("服务列表").setLeftBack();
        mNavId = getIntent().getStringExtra("navId");
        RecyclerView mRecyclerViewClassify = findViewById(R.id.mRecyclerViewClassify);
        LinearLayoutManager manager = new LinearLayoutManager(getApplicationContext());
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewClassify.setLayoutManager(manager);
        // The strip adapter gets the starting id here, and changeClassifyId passes it each newly
        // tapped id.
        mNvaAdapter = new ServiceClassifyNvaAdapter(mNavId);
        mNvaAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mNvaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServiceClassifyEntity.NavEntity navEntity = mNvaAdapter.getItem(position);
                if (navEntity != null) {
                    mNvaAdapter.changeClassifyId(navEntity.id);
                    // mPage and mNavId are updated before the refresh starts, so the new request
                    // asks for page 1 of the new category. A reply still in flight for the old
                    // category then fails the check in onRequestComplete.
                    mPage = 1;
                    mNavId = navEntity.id;
                    // mSwipeRefreshLayout is assigned a few lines below, and this listener only
                    // runs on a later tap, after that assignment.
                    mSwipeRefreshLayout.startRefresh();
                }
            }
        });
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always restarts from page 1, whatever was loaded before.
                mPage = 1;
                getServiceClassifyListData();
            }
        });
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mListAdapter = new ServiceListAdapter(this);
        mListAdapter.bindToRecyclerView(mRecyclerView);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServiceEntity.FuwuListEntity fuwuListEntity = mListAdapter.getItem(position);
                if (fuwuListEntity != null) {
                    ServiceDetailActivity.start(ServiceClassifyActivity.this,fuwuListEntity.id);
                }
            }
        });
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load-more does not touch mPage, so it requests whatever page the last successful
                // reply left there.
                getServiceClassifyListData();
            }
        }, mRecyclerView);
        mSwipeRefreshLayout.startRefresh();
    }

    private void getServiceClassifyListData() {
        // The category and page are copied at send time so the callback can tell whether the
        // screen has moved on.
        final String navId = mNavId;
        final int page = mPage;
        getController().getServiceClassifyListData(navId, String.valueOf(page))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceClassifyEntity entity) {
                        // A stale reply is dropped without stopping the spinner or advancing the
                        // page. For example, if page 2 of category A is pending and the user taps
                        // category B, then mNavId is B and mPage is 1, and the reply for A is
                        // ignored.
                        if (!TextUtils.equals(navId, mNavId) || page != mPage) {
                            return;
                        }
                        mSwipeRefreshLayout.stopRefresh();
                        if (entity != null && entity.isSuccess()) {
                            // The page advances on every successful reply, including one that has
                            // no data or an empty list.
                            mPage++;
                            ServiceClassifyEntity data = entity.data;
                            if (data != null) {
                                // This branch follows the page number the server reports, not the
                                // local counter.
                                if (data.page == 1) {//切换列表页
                                    mNvaAdapter.setNewData(data.nav);
                                    mListAdapter.setNewData(data.list);
                                } else {
                                    if (data.list != null) {
                                        mListAdapter.addData(data.list);
                                    }
                                }
                                // A non-empty page keeps load-more available. An empty or missing
                                // list ends load-more for this category.
                                if (data.list != null && !data.list.isEmpty()) {
                                    mListAdapter.loadMoreComplete();
                                } else {//加载完成
                                    mListAdapter.loadMoreEnd();
                                }
                            } else {//加载完成
                                mListAdapter.loadMoreEnd();
                            }
                        } else {
                            // On failure load-more is only marked complete and mPage is left
                            // unchanged, so the next load-more asks for the same page again.
                            mListAdapter.loadMoreComplete();
                        }
                        // The empty view is set after every reply that passes the staleness check.
                        ToolUtils.setEmptyView(getApplicationContext(), mListAdapter);
                    }
                });
    }
}
