/*
 * Shows the property and second-hand home screen: a header with a banner, a five-column category
 * grid and a headline list sits above a paged list of house listings. Opening the screen or
 * pulling to refresh calls getHouseHomeData, which fills the header and then resets the page to 1
 * and calls getHouseHomeMoreData for the listings. Scrolling to the end calls getHouseHomeMoreData
 * again for the next page. Both requests run on the io scheduler and deliver on the main thread,
 * and they share mPage and mListRequest so that only the newest list response is applied.
 */
package com.allelin.app.ui.home.house;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.HouseAdapter;
import com.allelin.app.adapter.HouseHotNewsAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.house.agent.list.AgentListActivity;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailActivity;
import com.allelin.app.ui.home.house.detail.used.HouseUsedDetailActivity;
import com.allelin.app.ui.home.house.list.HouseListActivity;
import com.allelin.app.ui.home.house.neighbourhoods.NeighbourhoodsActivity;
import com.allelin.app.ui.home.house.owner.HouseOwnerActivity;
import com.allelin.app.ui.home.house.rent.HouseRentActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 房产，二手
 */
public class HouseActivity extends BaseActionBarActivity {

    /**
     * Adapter for the listing rows; the header built in initHeaderView is attached to it as its
     * header view.
     */
    private HouseAdapter mAdapter;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Empty-state label; it lives inside the header, so it scrolls with the header rather than
     * replacing the list.
     */
    private TextView mTvNoData;
    private ClassifyAdapter mClassifyAdapter;
    private HouseHotNewsAdapter mHotNewsAdapter;
    private ConvenientBanner<HouseEntity.LunboResEntity> mConvenientBanner;

    /**
     * True until the first successful home response, which clears it.
     */
    private boolean isLoad = true;
    /**
     * Next list page to request, counting from 1; each home response resets it to 1, and it
     * advances only after a successful page.
     */
    private int mPage = 1;

    /**
     * Counts list requests; only the response to the latest one is applied.
     */
    private int mListRequest = 0;

    /**
     * Sent as the first argument of every list request; nothing in this class changes it from "0".
     */
    private String nav2_id = "0";

    /**
     * FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity, such as the application
     * context, launch this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, HouseActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house);

        createActionBar()
                .setTitleContent("房产/二手")
                .setLeftBack();

        // 列表
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new HouseAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads the header data, and that callback then restarts the list from
                // page 1.
                getHouseHomeData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for page mPage, which the previous successful list response has already
                // advanced.
                getHouseHomeMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseEntity.ListsEntity listsEntity = mAdapter.getItem(position);
                // A leixing other than "1" or "2" matches neither branch, so the tap does nothing.
                if (listsEntity != null) {
                    // 1 新房 2 二手房
                    if (TextUtils.equals(listsEntity.leixing, "1")) {
                        HouseNewDetailActivity.start(HouseActivity.this, listsEntity.id);
                    } else if (TextUtils.equals(listsEntity.leixing, "2")) {
                        HouseUsedDetailActivity.start(mContext, listsEntity.id);
                    }
                }
            }
        });

        // Must run after mAdapter exists, because the header is attached to it. It must also run
        // before the first request, whose callback writes to the header adapters and mTvNoData.
        initHeaderView();

        getHouseHomeData();
    }

    private void initHeaderView() {
        // Inflated without a parent, since the adapter rather than a layout becomes its container.
        View mHeaderView = getLayoutInflater().inflate(R.layout.header_house_layout, null, false);
        // banner
        mConvenientBanner = (ConvenientBanner) mHeaderView.findViewById(R.id.mConvenientBanner);

        // 分类
        RecyclerView mRecyclerViewClassify = (RecyclerView) mHeaderView.findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);

        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity classifyEntity = mClassifyAdapter.getItem(position);

                // Each type string routes to one screen; five listing types share
                // HouseListActivity, which receives the whole entity, and an unmatched type is
                // ignored.
                if (classifyEntity != null) {

                    if (TextUtils.equals(classifyEntity.type, "fufei_zhiding")) {
                        // 付费置顶
                        LoginEntity loginEntity = SPUtils.getUserToken(mContext);
                        // Embeds the stored user id and token as path segments; for example, uid 7
                        // and token abc give the base URL followed by
                        // "zhiding/hourse/uid/7/token/abc.html".
                        String mUrl = HttpController.getBaseUrl() + "zhiding/hourse/uid/" +
                                loginEntity.uid + "/token/" + loginEntity.token + ".html";
                        H5Activity.start(HouseActivity.this, "付费置顶", mUrl);
                    } else if (TextUtils.equals(classifyEntity.type, "fangwu_chuzu")) {
                        // 房屋出租
                        HouseListActivity.start(HouseActivity.this, classifyEntity);
                    } else if (TextUtils.equals(classifyEntity.type, "ershou_fangchan")) {
                        // 二手房产
                        HouseListActivity.start(HouseActivity.this, classifyEntity);
                    } else if (TextUtils.equals(classifyEntity.type, "cangfang_chuzu")) {
                        // 仓房出租
                        HouseListActivity.start(HouseActivity.this, classifyEntity);
                    } else if (TextUtils.equals(classifyEntity.type, "dianpu_zurang")) {
                        // 店铺租让
                        HouseListActivity.start(HouseActivity.this, classifyEntity);
                    } else if (TextUtils.equals(classifyEntity.type, "xinfang_loupan")) {
                        // 新房楼盘
                        HouseListActivity.start(HouseActivity.this, classifyEntity);
                    } else if (TextUtils.equals(classifyEntity.type, "qiuzufang")) {
                        // 求租房
                        HouseRentActivity.start(mContext);
                    } else if (TextUtils.equals(classifyEntity.type, "woshi_yezhu")) {
                        // 我是业主
                        HouseOwnerActivity.start(HouseActivity.this);
                    } else if (TextUtils.equals(classifyEntity.type, "xiaoqu")) {
                        // 小区
                        NeighbourhoodsActivity.start(mContext);
                    } else if (TextUtils.equals(classifyEntity.type, "jinjiren")) {
                        // 经纪人
                        AgentListActivity.start(HouseActivity.this);
                    }
                }
            }
        });

        // 房产头条
        RecyclerView mRecyclerViewHotNews = (RecyclerView) mHeaderView.findViewById(R.id.mRecyclerViewHotNews);
        mRecyclerViewHotNews.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mHotNewsAdapter = new HouseHotNewsAdapter();
        mHotNewsAdapter.bindToRecyclerView(mRecyclerViewHotNews);

        mHotNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseEntity.HotNewsEntity hotNewsEntity = mHotNewsAdapter.getItem(position);

                if (hotNewsEntity != null) {
                    // Opens the headline's surl in the in-app web page under the title 详情.
                    H5Activity.start(HouseActivity.this, "详情", hotNewsEntity.surl);
                }
            }
        });

        // Added once here, so later setNewData and addData calls keep it above the rows.
        mAdapter.addHeaderView(mHeaderView);
        mTvNoData = (TextView) mHeaderView.findViewById(R.id.mTvNoData);
    }

    /**
     * Loads the header data, then starts the list from page 1. The list request is issued from
     * this callback, so it follows the header response even when the data is null or unsuccessful.
     */
    private void getHouseHomeData() {
        // The request runs on the io scheduler and the callback runs on the main thread, because
        // it touches adapters and views; bindToLifecycle ties the subscription to the activity's
        // lifecycle.
        getController().getHouseHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseEntity>() {
                    @Override
                    protected void onRequestComplete(HouseEntity data) {
                        if (data != null && data.isSuccess()) {
                            mClassifyAdapter.setNewData(data.data.nav);
                            mHotNewsAdapter.setNewData(data.data.hotNews);
                            setBannerData(data.data.lunbo_res);
                            if (isLoad) {
                                isLoad = false;
                                data.data.nav_small.size();
                            }
                        }
                        mSwipeRefreshLayout.stopRefresh();

                        // Resetting to 1 makes the next list response replace the rows instead of
                        // appending to them.
                        mPage = 1;
                        getHouseHomeMoreData();

                        // Checks the rows already in the adapter before the list response arrives;
                        // getHouseHomeMoreData repeats the check once that response lands.
                        if (mAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Replaces the banner pages only when the list has at least one entry; a null or empty list
     * keeps whatever pages were shown before.
     */
    private void setBannerData(List<HouseEntity.LunboResEntity> lunboResList) {
        if (lunboResList != null && !lunboResList.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                        @Override
                        public BannerHolderCreator createHolder() {
                            return new BannerHolderCreator();
                        }
                    }, lunboResList)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
        }
    }

    /**
     * Page holder for the banner: createView makes one ImageView per holder, and UpdateUI loads
     * each entry's logo into that view.
     */
    private class BannerHolderCreator implements Holder<HouseEntity.LunboResEntity> {

        /**
         * Kept from createView so that UpdateUI can load into the same view, which means UpdateUI
         * depends on createView having run first.
         */
        private ImageView mImageView = null;


        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, HouseEntity.LunboResEntity data) {
            // Asks Glide for a bitmap whose width is index 0 of ToolUtils.getSystemDisplay and
            // whose height is 210 dp converted by DpUtils.dip2px, centre-cropped to that size.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210.0f))
                    .centerCrop();

            Glide.with(context)
                    .load(data.logo)
                    .apply(options)
                    .into(mImageView);
        }
    }

    private void getHouseHomeMoreData() {
        // Each call takes a new number, and a response whose number is no longer the latest is
        // dropped. For example, a load-more request numbered 2 that is still pending when a
        // refresh issues 3 is ignored when it returns.
        final int request = ++mListRequest;
        getController().getHouseHomeMoreData(nav2_id, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseMoreListEntity>() {
                    @Override
                    protected void onRequestComplete(HouseMoreListEntity data) {
                        if (request != mListRequest) {
                            return;
                        }
                        if (data != null && data.isSuccess()) {

                            // Page 1 replaces the rows, which clears the old list on refresh;
                            // later pages append, and a null list adds nothing.
                            if (mPage == 1) {
                                mAdapter.setNewData(data.data.list);
                            } else {
                                if (data.data.list != null) {
                                    mAdapter.addData(data.data.list);
                                }
                            }

                            // A page at or past sum marks the end: page 3 of sum 3 calls
                            // loadMoreEnd and shows the end state, while page 2 of sum 3 resets
                            // the footer for the next scroll.
                            if (data.data.page >= data.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }

                            // Advanced only on success, so after loadMoreFail the next attempt
                            // asks for the same page again.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }

                        if (mAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }

                        // Stops the refresh spinner here too, because a refresh carries on into
                        // this list request.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

}
