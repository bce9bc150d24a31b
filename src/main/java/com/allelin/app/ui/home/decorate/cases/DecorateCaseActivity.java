/*
 * Shows a two-column list of cases under a header holding an auto-turning banner and a five-column
 * category grid. One home request fills the banner, the categories and the first list page.
 * Further pages come from a separate more request, paged by mPage and, once a category has been
 * tapped, filtered by nav_id. A category tap restarts that filtered request at page 1 and replaces
 * the list, while pull-to-refresh clears the filter and reloads the home request. Tapping a list
 * item opens its detail screen by id.
 */
package com.allelin.app.ui.home.decorate.cases;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.DecorateCaseAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.decorate.cases.detail.DecorateCaseDetailActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 家装案例
 */
public class DecorateCaseActivity extends BaseActionBarActivity {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private DecorateCaseAdapter mAdapter;
    private ConvenientBanner<DecorateCaseEntity.LunboResEntity> mConvenientBanner;
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Set by a category tap and cleared by refresh; while set, load-more uses the filtered
     * request.
     */
    private String nav_id;
    /**
     * Page number sent by the next more request; set back to 1 by refresh and by a category tap,
     * and increased only after a successful more response.
     */
    private int mPage = 1;

    public static void start(Context context) {
        Intent intent = new Intent(context, DecorateCaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_case);
        createActionBar().setTitleContent("家装案例").setLeftBack();
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mAdapter = new DecorateCaseAdapter();
        mAdapter.bindToRecyclerView(recyclerView);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both values are reset before reloading; clearing nav_id makes later load-more
                // requests use the unfiltered branch again.
                mPage = 1;
                nav_id = null;
                getDecorateCaseHomeData();
            }
        });
        // The adapter calls this when the list has been scrolled to its end, and the request
        // branch taken depends on nav_id at that moment.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getDecorateCaseHomeMoreData();
            }
        }, recyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                DecorateCaseEntity.FuwuListEntity entity = mAdapter.getItem(position);
                if (entity != null) {
                    DecorateCaseDetailActivity.start(DecorateCaseActivity.this, entity.id);
                }
            }
        });
        // initHeaderView must run here: it assigns mConvenientBanner, which onResume uses right
        // after onCreate, and it creates mClassifyAdapter before the home response fills it.
        initHeaderView();
        getDecorateCaseHomeData();
    }

    private void initHeaderView() {
        // Inflated without a parent and added to mAdapter as a header, so the banner and
        // categories scroll together with the list.
        View headerView = getLayoutInflater().inflate(R.layout.header_decorate_case, null, false);
        mConvenientBanner = headerView.findViewById(R.id.mConvenientBanner);
        RecyclerView mRecyclerViewClassify = headerView.findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity classifyEntity = mClassifyAdapter.getItem(position);
                if (classifyEntity != null) {
                    // A tap sets the filter and restarts at page 1, so the more request replaces
                    // the list rather than appending to it.
                    nav_id = classifyEntity.id;
                    mPage = 1;
                    getDecorateCaseHomeMoreData();
                }
            }
        });
        mAdapter.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The banner turns automatically only while the screen is visible; onStop stops it again.
        mConvenientBanner.startTurning(5000);
    }

    // 停止自动翻页
    @Override
    protected void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    /**
     * Loads banner, categories and first list page in one call; used at start and on
     * pull-to-refresh.
     */
    private void getDecorateCaseHomeData() {
        getController().getDecorateCaseHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateCaseEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateCaseEntity data) {
                        if (data == null) return;
                        if (data.isSuccess()) {
                            setBannerData(data.data.lunbo_res);
                            mClassifyAdapter.setNewData(data.data.nav);
                            mAdapter.setNewData(data.data.fuwu_list);
                        }
                        // These run after any non-null response, successful or not, so the refresh
                        // spinner stops and the empty view is set either way; a null response
                        // returns earlier and leaves both untouched.
                        mSwipeRefreshLayout.stopRefresh();
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    // 轮播数据
    private void setBannerData(List<DecorateCaseEntity.LunboResEntity> list) {
        // A null or empty list returns early, so the banner keeps whatever pages it showed before.
        if (list == null || list.isEmpty()) return;
        // Each page is drawn by a new BannerHolderCreator, and the two indicator drawables mark
        // the unselected and selected page, centred horizontally.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderCreator createHolder() {
                return new BannerHolderCreator();
            }
        }, list)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
    }

    // Banner自定义
    private class BannerHolderCreator implements Holder<DecorateCaseEntity.LunboResEntity> {
        /**
         * Each holder owns the one ImageView made in createView, and UpdateUI reloads that same
         * view for whichever page it shows.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, DecorateCaseEntity.LunboResEntity data) {
            // Glide is asked for an image sized to the first value from ToolUtils.getSystemDisplay
            // by 160 dp converted with DpUtils.dip2px, and FIT_XY stretches the result to fill the
            // view.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 160));
            Glide.with(context).load(data.logo).apply(options).into(mImageView);
        }
    }

    private void getDecorateCaseHomeMoreData() {
        // Without a filter only the page number is sent; with one, nav_id is sent too.
        if (TextUtils.isEmpty(nav_id)) {
            getController().getDecorateCaseHomeMoreData(String.valueOf(mPage))
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new BaseResultObserver<DecorateCaseMoreEntity>() {
                        @Override
                        protected void onRequestComplete(DecorateCaseMoreEntity data) {
                            if (data == null) return;
                            if (data.isSuccess()) {
                                // This branch ends paging only when a page comes back null or
                                // empty and never reads page or sum; any success, even an empty
                                // one, advances mPage.
                                if (data.data == null) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    List<DecorateCaseEntity.FuwuListEntity> list = data.data.list;
                                    if (list == null || list.isEmpty()) {
                                        mAdapter.loadMoreEnd();
                                    } else {
                                        mAdapter.addData(list);
                                        mAdapter.loadMoreComplete();
                                    }
                                }
                                mPage++;
                                return;
                            }
                            // A failed result marks load-more as failed and leaves mPage
                            // unchanged, so the retry asks for the same page.
                            mAdapter.loadMoreFail();
                        }
                    });
        } else {
            getController().getDecorateCaseHomeMoreData(String.valueOf(mPage), nav_id)
                    .subscribeOn(Schedulers.io())
                    .unsubscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(bindToLifecycle())
                    .subscribe(new BaseResultObserver<DecorateCaseMoreEntity>() {
                        @Override
                        protected void onRequestComplete(DecorateCaseMoreEntity data) {
                            if (data == null) return;
                            if (data.isSuccess()) {
                                if (data.data == null) {
                                    mAdapter.loadMoreEnd();
                                    return;
                                }
                                // Page 1 means a fresh category tap, so the list is replaced;
                                // later pages are appended.
                                if (mPage == 1) {
                                    mAdapter.setNewData(data.data.list);
                                } else {
                                    mAdapter.addData(data.data.list);
                                }
                                // Paging ends once the returned page reaches sum: page 3 with sum
                                // 3 ends it, while page 2 with sum 3 allows another request.
                                if (data.data.page >= data.data.sum) {
                                    mAdapter.loadMoreEnd();
                                } else {
                                    mAdapter.loadMoreComplete();
                                }
                                // Advanced only on success; on a failed result the next load-more
                                // repeats the same page.
                                mPage++;
                                return;
                            }
                            mAdapter.loadMoreFail();
                        }
                    });
        }
    }
}
