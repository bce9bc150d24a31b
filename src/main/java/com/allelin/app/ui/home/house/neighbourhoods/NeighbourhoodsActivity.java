/*
 * Shows a paged, filterable list of neighbourhoods and opens the detail screen for a tapped item.
 * Every load goes through getListData, which sends the keywords, area_id, xian_id, price and mPage
 * to the controller and handles the reply on the main thread. Pull-to-refresh resets mPage to 1
 * and rereads the keywords. The keyboard search action and a choice in either picker call
 * startRefresh on the swipe layout. Scrolling to the end asks for the next page with the same
 * filters. The area and price pickers are built from the first successful page-one reply that
 * carries their lists, and are kept after that.
 */
package com.allelin.app.ui.home.house.neighbourhoods;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.NeighbourhoodsAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.neighbourhoods.detail.NeighbourhoodsDetailActivity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class NeighbourhoodsActivity extends BaseActionBarActivity {

    private EditText mEtSearch;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private NeighbourhoodsAdapter mAdapter;
    /**
     * Page to ask for next. It starts at 1, is reset to 1 on refresh, and is advanced only after a
     * current, successful reply that reports more pages.
     */
    private int mPage = 1;
    /**
     * Advanced on every request. A response that was requested before the latest request is dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Filter values sent with every request. area_id and xian_id come from the area picker and
     * price from the price picker. mKeyWords is reread from the search box only on refresh.
     */
    private String mKeyWords = "";
    private String area_id = "";
    private String xian_id = "";
    private String price = "";

    /**
     * Each picker is built at most once. Until then it is null, so a tap on its layout does
     * nothing.
     */
    private OptionsPickerView<NeighbourhoodsEntity.AreaEntity> mAreaPickerView = null;
    private OptionsPickerView<NeighbourhoodsEntity.PriceListEntity> mSalaryPickerView = null;

    public static void start(Context context) {
        context.startActivity(new Intent(context, NeighbourhoodsActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbourhoods);

        initTitleUI();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new NeighbourhoodsAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                // The keywords are captured only here, so text typed but not yet refreshed is not
                // used by load-more requests.
                mKeyWords = mEtSearch.getText().toString().trim();
                getListData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getListData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                NeighbourhoodsEntity.ListEntity item = mAdapter.getItem(position);
                if (item != null) {
                    NeighbourhoodsDetailActivity.start(mContext, item.id, item.title);
                }
            }
        });

        findViewById(R.id.mLayoutArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mAreaPickerView != null) {
                    mAreaPickerView.show();
                }
            }
        });

        findViewById(R.id.mLayoutMoney).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSalaryPickerView != null) {
                    mSalaryPickerView.show();
                }
            }
        });

        getListData();
    }

    private void initTitleUI() {
        View inflate = getLayoutInflater().inflate(R.layout.title_neighbourhoods_layout, null, false);
        inflate.findViewById(R.id.mLayoutLeft).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mEtSearch = (EditText) inflate.findViewById(R.id.mEtSearch);
        mEtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a search action with non-blank text starts a refresh. Returning true
                // consumes every editor action, including ones that do not match.
                if ((actionId == EditorInfo.IME_ACTION_SEARCH) && !TextUtils.isEmpty(v.getText().toString().trim())) {
                    mSwipeRefreshLayout.startRefresh();
                }
                return true;
            }
        });

        setActionBarView(inflate);
    }

    private void getListData() {
        // The number is taken before subscribing so the observer can compare it with mRequestSeq
        // when the reply arrives. For example, if load-more request 3 is still in flight when a
        // refresh sends request 4, reply 3 is ignored and its page is not appended to the fresh
        // list.
        final int requestSeq = ++mRequestSeq;
        getController().getNeighbourhoodsListData(mKeyWords, area_id, xian_id, price, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<NeighbourhoodsEntity>() {
                    @Override
                    protected void onRequestComplete(NeighbourhoodsEntity result) {
                        if (requestSeq != mRequestSeq) {
                            return;
                        }
                        if (result != null && result.isSuccess()) {
                            // mPage still holds the page this request asked for, because it only
                            // changes on refresh or after a current reply is handled.
                            if (mPage == 1) {//刷新
                                initAreaPickerView(result.data.area_list);
                                initSalaryPickerView(result.data.price_list);
                                mAdapter.setNewData(result.data.list);
                            } else {
                                mAdapter.addData(result.data.list);
                            }
                            // With page 2 of sum 2, load-more is ended. With page 1 of sum 3, the
                            // adapter is told this page is done and mPage becomes 2 for the next
                            // load-more.
                            if (result.data.page >= result.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                                mPage++;
                            }
                        } else {
                            // mPage is left unchanged, so a retried load-more asks for the same
                            // page.
                            mAdapter.loadMoreFail();
                        }
                        // Runs for every current reply, success or not, so the spinner stops and
                        // the empty view is applied.
                        mSwipeRefreshLayout.stopRefresh();
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    /**
     * Builds a two-column picker. The first column is mList, and the second column for each area
     * is that area's sons. Both are collected in the same order, so index options1 lines up in
     * each.
     */
    private void initAreaPickerView(final List<NeighbourhoodsEntity.AreaEntity> mList) {
        if (mAreaPickerView != null) {
            return;
        }

        if (mList == null || mList.isEmpty()) {
            return;
        }

        final List<List<NeighbourhoodsEntity.AreaEntity>> list = new ArrayList<>();
        for (NeighbourhoodsEntity.AreaEntity entity : mList) {
            list.add(entity.sons);
        }

        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                area_id = mList.get(options1).id;
                // When the chosen area has no sons, xian_id is cleared.
                xian_id = "";
                // These checks cover areas whose sons list is null or empty, which give the picker
                // no second-column choice.
                if (list.size() > 0 && list.get(options1) != null && list.get(options1).size() > 0) {
                    xian_id = list.get(options1).get(option2).id;
                }
                mSwipeRefreshLayout.startRefresh();
            }
        }).setTitleText("选择地区").setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        mAreaPickerView.setPicker(mList, list);
    }

    /**
     * One-column price picker, built once like the area picker. A choice stores the item's id as
     * price and starts a refresh.
     */
    private void initSalaryPickerView(final List<NeighbourhoodsEntity.PriceListEntity> mList) {
        if (mSalaryPickerView != null) {
            return;
        }

        if (mList == null || mList.isEmpty()) {
            return;
        }

        mSalaryPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                price = mList.get(options1).id;
                mSwipeRefreshLayout.startRefresh();
            }
        }).setTitleText("选择售价").setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content)).build();
        mSalaryPickerView.setPicker(mList);
    }
}
