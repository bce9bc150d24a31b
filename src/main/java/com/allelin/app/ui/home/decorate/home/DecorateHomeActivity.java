/*
 * Builds a home-decoration screen whose header holds an auto-turning image banner, a five-column
 * category grid and a horizontal recommended strip, all above a paged vertical list. One home
 * request fills all four parts and replaces the list, while load-more requests append pages
 * numbered by mPage. Pull-to-refresh resets mPage to 1 and sends a new home request, which bumps
 * mRequestSeq so that load-more responses sent before it are dropped. The banner turns only
 * between onResume and onStop, and taps open detail, case or classify screens.
 */
package com.allelin.app.ui.home.decorate.home;

import android.annotation.SuppressLint;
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

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.DecorateHomeListAdapter;
import com.allelin.app.adapter.DecorateHomeRecommendAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseActivity;
import com.allelin.app.ui.home.decorate.classify.DecorateClassifyActivity;
import com.allelin.app.ui.home.decorate.detail.DecorateDetailActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DecorateHomeActivity extends BaseActionBarActivity {

    /**
     * stopRefresh is called on this layout after every home response, whether it succeeded or not.
     */
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * The main list also holds the header built in initHeaderView, so the banner, categories and
     * recommendations scroll together with the items.
     */
    private DecorateHomeListAdapter mListAdapter;

    private ConvenientBanner<DecorateHomeEntity.LunboResEntity> mConvenientBanner;

    private ClassifyAdapter mClassifyAdapter;

    private DecorateHomeRecommendAdapter mRecommendAdapter;

    /**
     * Page number sent by the next load-more request. It returns to 1 on pull-to-refresh and goes
     * up by one after each successful load-more response, even one with an empty list.
     */
    private int mPage = 1;
    /**
     * Sequence of the latest home request; load-more responses sent before it are dropped.
     */
    private int mRequestSeq = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, DecorateHomeActivity.class);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_home);
        createActionBar().setTitleContent("家装建材").setLeftBack();
        mListAdapter = new DecorateHomeListAdapter(getApplicationContext());

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The home response never changes mPage, so the first load-more after a refresh
                // asks for page 1.
                mPage = 1;
                getDecorateHomeData();
            }
        });

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecorateHomeListEntity item = mListAdapter.getItem(position);
                if (item != null) {
                    DecorateDetailActivity.start(DecorateHomeActivity.this, item.id);
                }
            }
        });

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDecorateHomeMoreListData();
            }
        }, mRecyclerView);

        //init header view
        initHeaderView();

        //Network request
        getDecorateHomeData();
    }

    /**
     * init header view
     */
    private void initHeaderView() {
        // The header is inflated without a parent because addHeaderView at the end of this method
        // attaches it to the list adapter.
        @SuppressLint("InflateParams") View headerView = getLayoutInflater().inflate(R.layout.header_decorate_home, null, false);
        mConvenientBanner = headerView.findViewById(R.id.mConvenientBanner);
        RecyclerView mRecyclerViewClassify = headerView.findViewById(R.id.mRecyclerViewClassify);
        // Categories are laid out five per row.
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));

        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);

        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity item = mClassifyAdapter.getItem(position);
                if (item != null) {
                    // A category whose id is the string "4014" opens the case screen without an
                    // id. Every other category opens the classify screen with its own id.
                    if (TextUtils.equals(item.id, "4014")) {
                        DecorateCaseActivity.start(DecorateHomeActivity.this);
                    } else {
                        DecorateClassifyActivity.start(DecorateHomeActivity.this, item.id);
                    }
                }
            }
        });

        RecyclerView mRecyclerViewRecommend = headerView.findViewById(R.id.mRecyclerViewRecommend);
        mRecyclerViewRecommend.setLayoutManager(new LinearLayoutManager(DecorateHomeActivity.this, LinearLayoutManager.HORIZONTAL, false));
        mRecommendAdapter = new DecorateHomeRecommendAdapter(DecorateHomeActivity.this);
        mRecommendAdapter.bindToRecyclerView(mRecyclerViewRecommend);

        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecorateHomeEntity.FuwuTuijianEntity item = mRecommendAdapter.getItem(position);
                if (item != null) {
                    DecorateDetailActivity.start(DecorateHomeActivity.this, item.id);
                }
            }
        });
        // The header is added after the adapter is bound, so it sits above the item rows and is
        // never replaced by setNewData.
        mListAdapter.addHeaderView(headerView);
    }


    @Override
    protected void onResume() {
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    /**
     * 网络请求
     */
    private void getDecorateHomeData() {
        // The counter goes up before the request is sent, so any load-more already in flight holds
        // the older value and its response is discarded.
        ++mRequestSeq;
        getController().getDecorateHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DecorateHomeEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateHomeEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateHomeEntity entity) {
                        // On failure or a null entity, the header and list keep their current
                        // data, but the refresh indicator and the empty view are still updated
                        // below.
                        if (entity != null && entity.isSuccess()) {
                            setBannerData(entity.data.lunbo_res);
                            mClassifyAdapter.setNewData(entity.data.nav);
                            mRecommendAdapter.setNewData(entity.data.fuwu_tuijian);
                            mListAdapter.setNewData(entity.data.fuwu_list);
                        }
                        mSwipeRefreshLayout.stopRefresh();

                        // This runs after the list is replaced, so the empty view matches the new
                        // fuwu_list.
                        ToolUtils.setEmptyView(getApplicationContext(), mListAdapter);
                    }
                });
    }

    private void setBannerData(List<DecorateHomeEntity.LunboResEntity> lunbo_res) {
        // A null or empty list leaves whatever pages the banner already shows.
        if (lunbo_res != null && !lunbo_res.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public BannerHolderCreator createHolder() {
                    return new BannerHolderCreator();
                }
            }, lunbo_res).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                    .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
        }
    }

    /**
     * createHolder builds a new instance for each page, so each holder owns the single ImageView
     * made in createView.
     */
    private class BannerHolderCreator implements Holder<DecorateHomeEntity.LunboResEntity> {

        private ImageView mImageView = null;


        @Override
        public View createView(Context context) {
            // FIT_XY stretches the slide to fill the view, ignoring its aspect ratio.
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, DecorateHomeEntity.LunboResEntity data) {

            // Glide loads the image at a fixed size: the first value from getSystemDisplay by 160
            // dp converted to pixels.
            RequestOptions mRequestOptions = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 160));

            Glide.with(context).load(data.logo)
                    .apply(mRequestOptions)
                    .into(mImageView);
        }
    }


    /**
     * 加载更多
     */
    private void getDecorateHomeMoreListData() {
        // Records which home request was the latest when this load-more was sent.
        final int requestSeq = mRequestSeq;
        getController().getDecorateHomeMoreListData(String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<DecorateHomeMoreListEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateHomeMoreListEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateHomeMoreListEntity entity) {
                        // A stale response is not used. Calling loadMoreComplete still clears the
                        // loading footer, and mPage stays the same. For example, if this request
                        // captured 3 and a refresh then raised mRequestSeq to 4, the check 3 != 4
                        // drops the response.
                        if (requestSeq != mRequestSeq) {
                            mListAdapter.loadMoreComplete();
                            return;
                        }
                        if (entity != null && entity.isSuccess()) {
                            // mPage goes up before the list is checked, so an empty successful
                            // page also moves it on.
                            mPage += 1;
                            DecorateHomeMoreListEntity data = entity.data;
                            if (data == null) {
                                mListAdapter.loadMoreEnd();
                            } else {
                                List<DecorateHomeListEntity> list = data.list;
                                if (list == null || list.isEmpty()) {
                                    mListAdapter.loadMoreEnd();
                                } else {
                                    mListAdapter.addData(list);
                                    mListAdapter.loadMoreComplete();
                                }
                            }
                        } else {
                            // A failed response shows the adapter's failure footer. mPage is
                            // unchanged, so a retry asks for the same page.
                            mListAdapter.loadMoreFail();
                        }

                        // The empty view is updated after every current load-more response.
                        ToolUtils.setEmptyView(getApplicationContext(), mListAdapter);
                    }
                });
    }
}
