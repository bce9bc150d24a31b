/*
 * Shows a paged list of decoration items for one category, with a row of category tabs built from
 * the first page's response. The category id starts as the "id" extra and is replaced when a tab
 * is selected, and mPage holds the page to request next. Pull-to-refresh sets mPage back to 1, tab
 * selection also calls startRefresh, and the adapter's load-more callback requests mPage as it
 * stands. getDecorateClassifyData is the only fetch path: its callback drops responses that no
 * longer match the current page and category, then replaces or appends the list and advances
 * mPage.
 */
package com.allelin.app.ui.home.decorate.classify;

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
import com.allelin.app.adapter.DecorateHomeListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.decorate.detail.DecorateDetailActivity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeListEntity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DecorateClassifyActivity extends BaseActionBarActivity {

    private TabLayout mTabLayout;
    private DecorateHomeListAdapter mAdapter;

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;

    private String mNavId = "";
    /**
     * Page to request next, starting at 1; it increases only after a page arrives and more remain.
     */
    private int mPage = 1;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, DecorateClassifyActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_classify);
        createActionBar().setTitleContent("家装列表").setLeftBack();
        mNavId = getIntent().getStringExtra("id");

        mTabLayout = (TabLayout) findViewById(R.id.mTabLayout);
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new DecorateHomeListAdapter(getApplicationContext());
        mAdapter.bindToRecyclerView(mRecyclerView);

        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tag holds the category id set in setTabLayoutData; tabs added as selected
                // there also reach this listener, since it is registered before any tab exists.
                mNavId = tab.getTag().toString();
                mPage = 1;
                mSwipeRefreshLayout.startRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh always restarts from page 1 of the current mNavId.
                mPage = 1;
                getDecorateClassifyData();
            }
        });

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecorateHomeListEntity entity = mAdapter.getItem(position);
                if (entity != null){
                    DecorateDetailActivity.start(DecorateClassifyActivity.this , entity.id);
                }
            }
        });

        // Load-more passes no page number; the fetch uses mPage, which the previous successful
        // response has already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDecorateClassifyData();
            }
        }, mRecyclerView);
        getDecorateClassifyData();
    }

    private void getDecorateClassifyData() {
        // Page and category are captured when the request is made so the callback can spot a stale
        // result; for example, a page 2 request for category A that returns after a switch to tab
        // B sees A differ from mNavId and is ignored.
        final String navId = mNavId;
        final int page = mPage;
        getController().getDecorateClassifyData(mNavId, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateClassifyEntity entity) {
                        if (page != mPage || !TextUtils.equals(navId, mNavId)) {
                            return;
                        }
                        if (entity != null && entity.isSuccess()) {
                            // Page 1 replaces the data and offers the tab row; later pages are
                            // appended.
                            if (mPage == 1) {
                                setTabLayoutData(entity.data.nav);
                                mAdapter.setNewData(entity.data.list);
                            } else {
                                mAdapter.addData(entity.data.list);
                            }

                            // page and sum come from the response; page 2 with sum 3 completes and
                            // sets mPage to 3, while page 3 with sum 3 ends load-more and leaves
                            // mPage at 3.
                            if (entity.data.page >= entity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                                mPage++;
                            }
                        } else {
                            // A failed response keeps mPage, so the next load-more retries the
                            // same page.
                            mAdapter.loadMoreFail();
                        }
                        mSwipeRefreshLayout.stopRefresh();
                        // Runs after each current response, whether it succeeded or not.
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    private void setTabLayoutData(List<DecorateClassifyEntity.NavEntity> nav) {
        // Tabs are built only once, from the first page-1 response with a non-empty nav list;
        // later responses keep the existing tabs.
        if (nav.isEmpty() || mTabLayout.getTabCount() > 0) {
            return;
        }
        mTabLayout.removeAllTabs();
        for (DecorateClassifyEntity.NavEntity entity : nav) {

            TabLayout.Tab tab = mTabLayout.newTab().setText(entity.title).setTag(entity.id);
            // Only the tab whose id equals the current mNavId is added as selected.
            mTabLayout.addTab(tab, TextUtils.equals(entity.id, mNavId));
        }
    }
}
