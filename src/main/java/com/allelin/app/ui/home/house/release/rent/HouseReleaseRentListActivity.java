/*
 * Lists the rent-wanted posts returned by getMyReleaseRentData, page by page, with
 * pull-to-refresh, load-more paging and deletion of single entries. onCreate sets up the action
 * bar, the swipe layout and the adapter, then loads page 1. Refresh resets mPage to 1 and
 * load-more keeps the current mPage, and both go through the same request method. Each list
 * request takes a new sequence number, so only the newest response touches the adapter, and a
 * successful response advances mPage. Deleting goes through a confirmation dialog, then a delete
 * request that removes the row on success.
 */
package com.allelin.app.ui.home.house.release.rent;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.allelin.app.R;
import com.allelin.app.adapter.HouseReleaseRentListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class HouseReleaseRentListActivity extends BaseActionBarActivity {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private HouseReleaseRentListAdapter mAdapter;
    /**
     * Next page to request, starting at 1. Refresh resets it to 1 and each successful page
     * increments it, so a refresh followed by two load-mores requests pages 1, 2 and 3.
     */
    private int mPage = 1;
    /**
     * Sequence of the latest list request; responses of older requests are dropped.
     */
    private int mRequestSeq = 0;

    public static void start(Context mContext) {
        mContext.startActivity(new Intent(mContext, HouseReleaseRentListActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_release_rent_list);
        // The right-hand button opens the form for publishing a new post.
        createActionBar().setTitleContent("我的求租")
                .setLeftBack()
                .setRightBtn("发布")
                .setRightBtn(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HouseReleaseRentActivity.start(HouseReleaseRentListActivity.this);
                    }
                });
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        // Refresh sets mPage to 1 first, so the response replaces the adapter data instead of
        // appending to it.
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                mPage = 1;
                getMyReleaseRentData();
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HouseReleaseRentListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Load-more needs no page argument because mPage already holds the next page after each
        // successful response.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMyReleaseRentData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete view reacts to child clicks, and getItem is null-checked so a
                // position outside the data does nothing.
                if (view.getId() == R.id.mTvDelete) {
                    final HouseReleaseRentListEntity.ListEntity mEntity = mAdapter.getItem(position);
                    if (null != mEntity) {
                        deleteDialog(mEntity, position);
                    }
                }
            }
        });
        // The empty view is installed before the first request, so an empty first page shows it
        // instead of a blank list.
        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
        getMyReleaseRentData();
    }

    private void getMyReleaseRentData() {
        // The pre-increment gives each call a unique number that its observer captures. For
        // example, a load-more (seq 3) still in flight when the user refreshes (seq 4) is ignored
        // when it returns, so its rows cannot be appended after the refreshed page 1.
        final int requestSeq = ++mRequestSeq;
        getController().getMyReleaseRentData(String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HouseReleaseRentListEntity>bindUntilEvent(ActivityEvent.DESTROY))
                .subscribe(new BaseResultObserver<HouseReleaseRentListEntity>() {
                    @Override
                    protected void onRequestComplete(HouseReleaseRentListEntity response) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        // The spinner is stopped for both success and failure of the newest
                        // request.
                        mSwipeRefreshLayout.stopRefresh();
                        if (null != response && response.isSuccess()) {
                            // Page 1 replaces the data and later pages append. A null list on a
                            // later page leaves the current rows as they are.
                            if (mPage == 1) {
                                mAdapter.setNewData(response.data.list);
                            } else {
                                if (null != response.data.list) {
                                    mAdapter.addData(response.data.list);
                                }
                            }
                            // A null or empty page calls loadMoreEnd, which stops further
                            // load-more triggers. A non-empty page calls loadMoreComplete, which
                            // allows the next one.
                            if (null != response.data.list && !response.data.list.isEmpty()) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                            // The page advances only on success, so a failed page is requested
                            // again with the same number on the next load-more.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }

    /**
     * The left button deletes and the right one cancels. Both dismiss the dialog before acting.
     */
    private void deleteDialog(final HouseReleaseRentListEntity.ListEntity mEntity, final int position) {
        new CommonDialog(this).setMessage("确定删除此条求租信息吗？")
                .setLeftButton("删除", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        delete(mEntity, position);
                    }
                })
                .setRightButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }


    /**
     * A loading dialog covers the request until the response arrives. The response's data text is
     * shown as a toast whether or not the request succeeded, and the row at the position captured
     * at click time is removed only on success.
     */
    private void delete(HouseReleaseRentListEntity.ListEntity mEntity, final int position) {
        showLoadDialog();
        getController().deleteMyReleaseRentData(mEntity.id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> response) {
                        dismissLoadDialog();
                        if (null != response) {
                            showToast(response.data);
                            if (response.isSuccess()) {
                                mAdapter.remove(position);
                            }
                        }
                    }
                });
    }

}
