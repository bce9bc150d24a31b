/*
 * Lists the user's own housing posts of one type, with pull-to-refresh and paged load-more. The
 * type comes from the arguments set by getInstance, and mPage is the shared cursor: refresh resets
 * it to 1, both refresh and load-more call getMyHousingResourcesData, and each accepted successful
 * response advances it by one. Page 1 replaces the adapter contents and later pages append to
 * them. Tapping an item opens HouseReleaseHireActivity with this type and the item's id.
 */
package com.allelin.app.ui.home.house.owner.resources;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.HouseAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.HouseEntity;
import com.allelin.app.ui.home.house.HouseMoreListEntity;
import com.allelin.app.ui.home.house.release.hire.HouseReleaseHireActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class MyHousingResourcesFragment extends BaseFragment {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private HouseAdapter mAdapter;
    /**
     * Type code read from the arguments, sent with every request and passed on when an item is
     * opened.
     */
    private String mType = "";
    /**
     * Next page to request; it starts at 1, and only a successful response for the current page
     * increments it.
     */
    private int mPage = 1;

    /**
     * Stores the type in the arguments bundle rather than in a field, so onFragmentCreated reads
     * it back from there.
     */
    public static MyHousingResourcesFragment getInstance(String type) {
        MyHousingResourcesFragment fragment = new MyHousingResourcesFragment();
        Bundle bundle = new Bundle();
        bundle.putString("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_my_housing_resources;
    }

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mType = bundle.getString("type");
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the request makes any response still in flight for a later page
                // stale, because its captured page no longer equals mPage.
                mPage = 1;
                getMyHousingResourcesData();
            }
        });
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new HouseAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseEntity.ListsEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    HouseReleaseHireActivity.start(getContext(), mType, entity.id);
                }
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMyHousingResourcesData();
            }
        }, recyclerView);

        ToolUtils.setEmptyView(getContext(), mAdapter);
        getMyHousingResourcesData();
    }

    private void getMyHousingResourcesData() {
        // Captures the page at request time so the callback can tell whether a refresh has moved
        // mPage since. For example, a load-more for page 3 is in flight, refresh sets mPage to 1,
        // and the reply for page 3 is then dropped.
        final int page = mPage;
        getController()
                .getMyHousingResourcesData(mType, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseMoreListEntity>() {
                    @Override
                    protected void onRequestComplete(HouseMoreListEntity result) {
                        // A response for a page other than the one now expected is superseded.
                        if (page != mPage) {
                            return;
                        }
                        mSwipeRefreshLayout.stopRefresh();
                        if (result != null && result.isSuccess()) {
                            if (page == 1) {
                                mAdapter.setNewData(result.data.list);
                            } else {
                                if (result.data.list != null) {
                                    mAdapter.addData(result.data.list);
                                }
                            }
                            // A null or empty page marks the end, so load-more stops; the page
                            // number still advances.
                            if (result.data.list != null && !result.data.list.isEmpty()) {
                                mAdapter.loadMoreComplete();
                            } else {
                                mAdapter.loadMoreEnd();
                            }
                            mPage++;
                        } else {
                            // On failure mPage is kept, so the next load-more request asks for the
                            // same page again.
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
