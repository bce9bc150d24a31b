/*
 * Shows a category's goods in a two-column grid, with a horizontal row of category tabs above it,
 * for the lid passed in by start. The swipe-refresh listener and tab taps both reset mPage to 1
 * and refresh, and every refresh runs getMallClassifyData with the current mLid, cid and mPage.
 * The response fills the tab row (only on page 1) and the goods grid, then moves mPage on by one.
 * The fields mLid, cid and mPage are the request state shared by the click handlers and the
 * response callback.
 */
package com.allelin.app.ui.mall.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.MallClassifyNvaAdapter;
import com.allelin.app.adapter.MallListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.mall.MallEntity;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 商城分类
 *
 */
public class MallClassifyActivity extends BaseActionBarActivity {
    /**
     * Must be set before the initial startRefresh at the end of onCreate, which is why it is
     * looked up after both adapters are built.
     */
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    private MallListAdapter mListAdapter;
    private MallClassifyNvaAdapter mNvaAdapter;

    /**
     * Taken from the "lid" extra in onCreate; getStringExtra gives null when the extra was never
     * put.
     */
    private String mLid = "";
    /**
     * Selected category sent with each request; starts as "0" and is replaced with the cid of
     * whichever tab is tapped.
     */
    private String cid = "0";
    /**
     * Page number sent with the next request; 1 means the grid and tabs are replaced, and each
     * successful response adds one, so after page 1 loads the next request asks for "2".
     */
    private int mPage = 1;

    /**
     * 跳转分类页面
     *
     * @param context 上下文
     */
    public static void start(Context context, String lid) {
        Intent intent = new Intent(context, MallClassifyActivity.class);
        intent.putExtra("lid", lid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mall_classify);
        createActionBar().setTitleContent("商品列表").setLeftBack();

        mLid = getIntent().getStringExtra("lid");

        //分类导航
        RecyclerView mRecyclerViewClassify = findViewById(R.id.mRecyclerViewClassify);
        LinearLayoutManager layoutnManager = new LinearLayoutManager(getApplicationContext());
        layoutnManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewClassify.setLayoutManager(layoutnManager);
        mNvaAdapter = new MallClassifyNvaAdapter();
        mNvaAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mNvaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Taps are ignored while a request is running, so cid and mPage cannot change
                // before that request's response is handled and mix two categories' goods.
                if (!mSwipeRefreshLayout.isRefreshing()) {
                    MallClassifyEntity.ResNavEntity resNavEntity = mNvaAdapter.getItem(position);
                    if (resNavEntity != null) {
                        // Updates the tab's selected state in the adapter before the reload, so
                        // the highlight changes even if the request later fails.
                        mNvaAdapter.changeNvaPosition(position);
                        cid = resNavEntity.cid;
                        mPage = 1;
                        mSwipeRefreshLayout.startRefresh();
                    }
                }
            }
        });


        //列表
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),
                2));
        mListAdapter = new MallListAdapter(getApplicationContext());
        mListAdapter.bindToRecyclerView(mRecyclerView);


        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-to-refresh always starts over from page 1 of the current cid.
                mPage = 1;
                getMallClassifyData();
            }
        });
        mSwipeRefreshLayout.startRefresh();
    }

    /**
     * 获取商城分类数据
     */
    private void getMallClassifyData() {
        // The page is sent as a string; the request runs on the io scheduler, the result is
        // handled on the main thread, and bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        getController().getMallClassifyData(mLid, cid, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MallClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(MallClassifyEntity result) {
                        // Stopped before the result is checked, so the spinner also ends for
                        // unsuccessful responses and new tab taps are accepted again.
                        mSwipeRefreshLayout.stopRefresh();
                        if (result != null && result.isSuccess()) {
                            MallClassifyEntity data = result.data;
                            if (data != null) {
                                List<MallEntity.GoodsListEntity> goodsList = data.goods_list;
                                if (mPage == 1) {
                                    // The tab row is replaced only when the response has tabs, so
                                    // an empty or missing res_nav keeps the tabs already shown.
                                    if (data.res_nav != null && !data.res_nav.isEmpty()) {
                                        //设置分类导航数据
                                        mNvaAdapter.setNewData(data.res_nav);
                                    }
                                    //设置商品列表数据
                                    mListAdapter.setNewData(goodsList);
                                } else {
                                    // Later pages only append non-empty lists; an empty page adds
                                    // nothing.
                                    if (goodsList != null && goodsList.size() > 0) {
                                        mListAdapter.addData(goodsList);
                                    }
                                }
                                // An empty or null goods list ends load-more, while a non-empty
                                // one leaves it open for another page.
                                if (goodsList != null && !goodsList.isEmpty()) {
                                    mListAdapter.loadMoreComplete();
                                } else {
                                    mListAdapter.loadMoreEnd();
                                }
                            } else {
                                // A successful response with no data also ends load-more, yet
                                // mPage is still advanced below.
                                mListAdapter.loadMoreEnd();
                            }
                            mPage += 1;
                        } else {
                            // For a failed result load-more stays open and mPage is not advanced,
                            // so the next request asks for the same page again.
                            mListAdapter.loadMoreComplete();
                        }
                    }
                });
    }

}
