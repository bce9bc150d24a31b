/*
 * Shows a paged list of recruitment entries, fetched from the controller one page at a time, with
 * pull-to-refresh, scroll-triggered load-more and a release button. mPage is shared by the refresh
 * listener, the load-more listener and the response callback. Refresh sets it back to 1, each
 * accepted response advances it by one, and every request asks for whatever it holds at that
 * moment. Requests run on the io scheduler, deliver on the main thread and are bound to the
 * activity lifecycle, so adapter and view updates happen on the UI thread.
 */
package com.allelin.app.ui.home.recruitment.my;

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
import com.allelin.app.adapter.MyRecruitmentAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.recruitment.release.RecruitmentReleaseActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyRecruitmentActivity extends BaseActionBarActivity {
    /**
     * Launches the screen with a plain Intent carrying no extras; the first page is requested from
     * onCreate.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, MyRecruitmentActivity.class));
    }

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private MyRecruitmentAdapter mAdapter;
    /**
     * Page number the next request will ask for; it starts at 1 so the first load replaces the
     * list.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recruitment);
        createActionBar().setTitleContent("我的招聘").setLeftBack();
        findViewById(R.id.mTvRelease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RecruitmentReleaseActivity.start(MyRecruitmentActivity.this);
            }
        });
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 sends the next response down the setNewData branch, so the
                // refreshed rows replace the old ones instead of extending them.
                mPage = 1;
                getMyRecruitmentData();
            }
        });
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new MyRecruitmentAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // There is no reset here, because mPage was already advanced past the last
                // accepted page, so this asks for the next one.
                getMyRecruitmentData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MyRecruitmentEntity.ListEntity listEntity = mAdapter.getItem(position);
                if (listEntity != null) {
                    // Unlike the release button, this passes the tapped entry's id.
                    RecruitmentReleaseActivity.start(MyRecruitmentActivity.this, listEntity.id);
                }
            }
        });
        getMyRecruitmentData();
    }

    private void getMyRecruitmentData() {
        // Captures the requested page for the check in the callback. For example, a pending page-3
        // request followed by a refresh leaves mPage at 1, so the page-3 reply is ignored.
        final int page = mPage;
        getController().getMyRecruitmentData(String.valueOf(page))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MyRecruitmentEntity>() {
                    @Override
                    protected void onRequestComplete(MyRecruitmentEntity myRecruitmentEntity) {
                        // A response for a page other than mPage was overtaken by a refresh and is
                        // dropped; otherwise mPage still holds the page that was just requested.
                        if (page != mPage) {
                            return;
                        }
                        if (page == 1) {
                            mAdapter.setNewData(myRecruitmentEntity.data.list);
                        } else {
                            mAdapter.addData(myRecruitmentEntity.data.list);
                        }
                        // An empty page ends load-more so the adapter stops asking; any rows
                        // re-arm it for the next scroll.
                        if (myRecruitmentEntity.data.list.isEmpty()) {
                            mAdapter.loadMoreEnd();
                        } else {
                            mAdapter.loadMoreComplete();
                        }
                        // Advances only after the page is applied: accepting page 1 leaves mPage
                        // at 2 for the next load-more.
                        mPage++;
                        mSwipeRefreshLayout.stopRefresh();
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }
}
