/*
 * Shows a paged, searchable list of convenience-phone shops for the category id passed to start. A
 * single loader, getConveniencePhoneListData, reads the shared mPage and mKeyWords fields.
 * Pull-to-refresh and the search button reset mPage to 1 before calling it, while load-more calls
 * it with the current page. Each request captures its page and a sequence number, and only the
 * newest response is applied; that response replaces or appends rows and advances mPage. Tapping a
 * row opens PhoneDetailActivity; tapping the row's mTvReadNum child opens the dialer.
 */
package com.allelin.app.ui.home.convenience.phone;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.PhoneListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class PhoneListActivity extends BaseActionBarActivity {
    /**
     * The title extra becomes the action bar title and the id selects which list the server
     * returns.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, PhoneListActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private PhoneListAdapter mAdapter;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private EditText mEtSearch;

    private String mId = "";
    /**
     * Holds the next page to request. It is advanced only after a successful response, so a failed
     * load-more retries the same page.
     */
    private int mPage = 1;
    /**
     * Set only by the search button. Refresh and load-more keep reusing it, so paging stays within
     * the current search.
     */
    private String mKeyWords = "";
    /**
     * Incremented once per request; a response whose captured value no longer matches is
     * discarded.
     */
    private int mRequestSeq;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_list);
        createActionBar()
                .setTitleContent(getIntent().getStringExtra("title"))
                .setLeftBack();

        mId = getIntent().getStringExtra("id");

        mAdapter = new PhoneListAdapter();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter.bindToRecyclerView(recyclerView);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the response replace the adapter's data instead of
                // appending to it.
                mPage = 1;
                getConveniencePhoneListData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Leaves mPage as the last successful response set it, so this fetches the
                // following page.
                getConveniencePhoneListData();
            }
        }, recyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                PhoneListEntity.ShopListEntity shopListEntity = (PhoneListEntity.ShopListEntity) mAdapter.getItem(position);
                if (shopListEntity != null) {
                    PhoneDetailActivity.start(PhoneListActivity.this, shopListEntity.id);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                PhoneListEntity.ShopListEntity job = (PhoneListEntity.ShopListEntity) mAdapter.getItem(position);
                if (job != null) {
                    switch (view.getId()) {
                        // The child view with id mTvReadNum is the one that dials this row's tel,
                        // and only when tel is non-empty.
                        case R.id.mTvReadNum:
                            if (!TextUtils.isEmpty(job.tel)) {
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + job.tel));
                                startActivity(intent);
                            }
                            break;
                    }
                }
            }
        });

        // Shown by the adapter when its data is empty, such as after a first page with no shops.
        View noDataView = getLayoutInflater().inflate(R.layout.layout_housekeeping_no_data, null, false);
        mAdapter.setEmptyView(noDataView);

        mEtSearch = (EditText) findViewById(R.id.mEtSearch);
        findViewById(R.id.mTvSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToolUtils.hideKeyboard(getApplicationContext(), v);
                // The keyword is trimmed, and the page resets so the results for the new search
                // start from page 1.
                mKeyWords = mEtSearch.getText().toString().trim();
                mPage = 1;
                getConveniencePhoneListData();
            }
        });

        getConveniencePhoneListData();
    }

    private void getConveniencePhoneListData() {
        // page and seq are snapshots taken at send time, because refresh or search may change
        // mPage and mRequestSeq before this response arrives.
        final int page = mPage;
        final int seq = ++mRequestSeq;
        getController().getConveniencePhoneListData(mId, String.valueOf(page), mKeyWords)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<PhoneListEntity>() {
                    @Override
                    protected void onRequestComplete(PhoneListEntity result) {
                        // Example: a load-more goes out as seq 2, then a search goes out as seq 3.
                        // When seq 2's response arrives, mRequestSeq is 3, so it is dropped and
                        // cannot append old rows to the new results.
                        if (seq != mRequestSeq) return;
                        if (result != null && result.isSuccess()) {
                            PhoneListEntity data = result.data;
                            if (data != null) {
                                List<PhoneListEntity.ShopListEntity> shopList = data.shop_list;
                                // A null list means no more data: page 1 is cleared to an empty
                                // list so the empty view can show, and paging stops.
                                if (shopList == null) {
                                    if (page == 1) mAdapter.setNewData(new ArrayList<PhoneListEntity.ShopListEntity>());
                                    mAdapter.loadMoreEnd();
                                } else {
                                    if (page == 1) mAdapter.setNewData(shopList);
                                    else mAdapter.addData(shopList);

                                    // Any non-empty page keeps load-more enabled, even a short
                                    // one; paging only ends when a page comes back empty or null.
                                    if (shopList.size() > 0) mAdapter.loadMoreComplete();
                                    else mAdapter.loadMoreEnd();
                                }
                            } else {
                                if (page == 1) mAdapter.setNewData(new ArrayList<PhoneListEntity.ShopListEntity>());
                                mAdapter.loadMoreEnd();
                            }

                            // Computed from the captured page rather than by incrementing. For
                            // example, a response for page 1 sets mPage to 2, and the next
                            // load-more asks for page 2.
                            mPage = page + 1;
                        } else mAdapter.loadMoreEnd();

                        // Runs for every response that passes the sequence check, successful or
                        // not, so the refresh spinner always stops.
                        mSwipeRefreshLayout.stopRefresh();
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }
}
