/*
 * Shows a paged list of the user's idle items with pull-to-refresh and load-more, and opens the
 * release screen to edit an item. Both gestures call getMyIdleUsedData, which requests the page
 * held in mPage. A successful response advances mPage, so each call asks for the next page.
 * Refresh first resets mPage to 1, and the page-1 result replaces the list instead of appending to
 * it.
 */
package com.allelin.app.ui.home.used.idle;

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
import com.allelin.app.adapter.IdleAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.used.release.ReleaseUsedActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 我的闲置
 */

public class IdleActivity extends BaseActionBarActivity {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Next page to request, 1-based; it only grows after a successful response, so a failed page
     * is asked for again on the next load-more.
     */
    private int mPage = 1;
    private IdleAdapter mAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, IdleActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_idle);
        createActionBar().setTitleContent("我的闲置").setLeftBack();
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes the response replace the list; it also makes
                // any pending later-page response outdated.
                mPage = 1;
                getMyIdleUsedData();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new IdleAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMyIdleUsedData();
            }
        }, recyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the edit button reacts; getItem returns null for a position outside the
                // data, which is why the entity is checked.
                if(view.getId() == R.id.mTvEdit){
                  IdleEntity.ListEntity entity= mAdapter.getItem(position);
                  if(entity!=null){
                      ReleaseUsedActivity.start(IdleActivity.this,entity.id);
                  }
                }
            }
        });

        // The empty view is set before the first fetch, so an empty page 1 shows it instead of a
        // blank list.
        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
        getMyIdleUsedData();
    }

    private void getMyIdleUsedData() {
        // The page is captured per request so the callback can tell whether mPage moved on
        // meanwhile; for example, with pages 1 and 2 loaded mPage is 3, and a refresh sets it to
        // 1, so a late page-3 response fails the check and is dropped.
        final int page = mPage;
        // The request runs on the io scheduler, results arrive on the main thread, and the
        // lifecycle binding disposes it when the activity ends.
        getController()
                .getMyIdleUsedData(String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<IdleEntity>() {
                    @Override
                    protected void onRequestComplete(IdleEntity result) {
                        // A response for a page other than the current one is outdated
                        // (e.g. a load-more answered after a refresh) and is dropped.
                        if (page != mPage) return;
                        if (result != null && result.isSuccess()) {
                            if (mPage == 1)
                                mAdapter.setNewData(result.data.list);
                            else {
                                if (result.data.list != null)
                                    mAdapter.addData(result.data.list);
                            }
                            // A null or empty list ends load-more, even on page 1.
                            if (result.data.list == null || result.data.list.isEmpty()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            mPage = mPage + 1;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                        // Runs on both success and failure, but not for dropped responses, which
                        // leave the indicator to the current request.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }
}
