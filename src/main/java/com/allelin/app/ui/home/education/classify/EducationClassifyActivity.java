/*
 * Lists education services for one navigation id taken from the "navId" extra, one page at a time.
 * Pull-to-refresh resets mPage to 1 and reloads, and load-more asks for the current mPage. Both go
 * through getEducationListData, which remembers the page it requested and ignores any response
 * whose page no longer matches mPage. The page number returned by the server decides whether the
 * list is replaced or added to.
 */
package com.allelin.app.ui.home.education.classify;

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
import com.allelin.app.adapter.EducationHomeAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.education.detail.EducationDetailActivity;
import com.allelin.app.ui.home.education.home.EducationHomeServiceListEntity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 按导航分类分页展示的亲子列表
 */
public class EducationClassifyActivity extends BaseActionBarActivity {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Replaced in onCreate by the extra, which is null when the screen was started without it.
     */
    private String mNavId = "";
    /**
     * Next page to request; it starts at 1 and goes up by one after each successful current
     * response.
     */
    private int mPage = 1;

    private EducationHomeAdapter mListAdapter;

    /**
     * The extra key must match the one read in onCreate.
     */
    public static void start(Context context, String navId) {
        Intent intent = new Intent(context, EducationClassifyActivity.class);
        intent.putExtra("navId", navId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_classify);
        createActionBar().setTitleContent("亲子列表").setLeftBack();
        mNavId = getIntent().getStringExtra("navId");

        LinearLayoutManager topLayoutManager = new LinearLayoutManager(getApplicationContext());
        topLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getEducationListData();
            }
        });


        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mListAdapter = new EducationHomeAdapter();
        mListAdapter.bindToRecyclerView(mRecyclerView);

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EducationHomeServiceListEntity item = mListAdapter.getItem(position);
                if (item != null) {
                    EducationDetailActivity.start(EducationClassifyActivity.this, item.id);
                }
            }
        });

        // Load-more uses the same request as refresh; only the current mPage decides which page is
        // fetched.
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getEducationListData();
            }
        }, mRecyclerView);

        // onCreate sends no request of its own; the first page is loaded by starting the refresh.
        mSwipeRefreshLayout.startRefresh();
    }


    /**
     * 网络请求
     */
    private void getEducationListData() {
        // The requested page is kept so the response can be checked against mPage when it arrives.
        final int page = mPage;
        getController().getEducationListData(mNavId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<EducationClassifyEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<EducationClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(EducationClassifyEntity entity) {
                        // A response whose page no longer matches mPage is dropped without
                        // touching the list or the indicators. For example, if a page-3 load-more
                        // is in flight and a refresh resets mPage to 1, the check 3 != 1 drops the
                        // page-3 response.
                        if (page != mPage) {
                            return;
                        }
                        // Only the current response stops the refresh indicator.
                        mSwipeRefreshLayout.stopRefresh();
                        if (entity != null && entity.isSuccess()) {
                            // mPage goes up on any success, including a page with no items.
                            mPage += 1;
                            EducationClassifyEntity data = entity.data;
                            if (data != null) {
                                // The server's page field, not mPage, decides the branch: page 1
                                // replaces the list and any other page is added to the end.
                                if (data.page == 1) {
                                    //第一页
                                    mListAdapter.setNewData(data.list);
                                } else {
                                    //第2+页
                                    if (data.list != null) {
                                        mListAdapter.addData(data.list);
                                    }
                                }
                                // An empty or null list ends paging, even on page 1.
                                if (data.list == null || data.list.isEmpty()) {
                                    mListAdapter.loadMoreEnd();
                                } else {
                                    mListAdapter.loadMoreComplete();
                                }
                            } else {
                                //没有数据了,隐藏加载更多布局
                                mListAdapter.loadMoreEnd();
                            }
                        } else {
                            //error
                            mListAdapter.loadMoreComplete();
                        }


                        // The empty view is updated after every current response, success or
                        // failure.
                        ToolUtils.setEmptyView(getApplicationContext(), mListAdapter);
                    }
                });
    }
}
