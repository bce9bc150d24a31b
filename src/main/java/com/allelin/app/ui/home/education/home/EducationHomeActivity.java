/*
 * Education home screen: a paged RecyclerView of service items under a header that holds a banner,
 * a four-column category grid and a horizontal recommendation strip. A pull-to-refresh resets
 * mPage to 1 and calls getEducationData, which fills the header and then chains
 * getEducationHomeMoreData to load the first list page. Later pages come from load-more, which
 * reads the same mPage counter, and stale page responses are discarded. Tapping a list item or a
 * recommendation opens EducationDetailActivity by id, while a category opens
 * EducationClassifyActivity. The banner auto-turns between onResume and onStop.
 */
package com.allelin.app.ui.home.education.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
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
import com.allelin.app.adapter.EducationHomeAdapter;
import com.allelin.app.adapter.EducationHomeRecommendAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.education.classify.EducationClassifyActivity;
import com.allelin.app.ui.home.education.detail.EducationDetailActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class EducationHomeActivity extends BaseActionBarActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, EducationHomeActivity.class);
        context.startActivity(starter);
    }

    private EducationHomeAdapter mAdapter;
    /**
     * The next page number to request. It starts at 1, grows only after a successful page
     * response, and the refresh listener resets it to 1.
     */
    private int mPage = 1;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private ClassifyAdapter mClassifyAdapter;
    private EducationHomeRecommendAdapter mRecommendAdapter;
    private ConvenientBanner<EducationHomeEntity.LunboResEntity> mConvenientBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_home);

        createActionBar().setTitleContent("亲子教育").setLeftBack();

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new EducationHomeAdapter();
        // The adapter is bound before the load-more listener and the header are attached to it.
        mAdapter.bindToRecyclerView(mRecyclerView);
        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // Reset before fetching, so the list request chained from getEducationData asks
                // for page 1 and replaces the list rather than appending.
                mPage = 1;
                getEducationData();
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page mPage currently holds.
                getEducationHomeMoreData();
            }
        }, mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EducationHomeServiceListEntity item = mAdapter.getItem(position);
                if (item != null) {
                    EducationDetailActivity.start(EducationHomeActivity.this, item.id);
                }
            }
        });

        // Needs mAdapter to exist, since it adds the header to it. It also assigns
        // mConvenientBanner, which onResume uses.
        initHeaderView();

        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);

        mSwipeRefreshLayout.startRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns pages every 5000 ms. It is paired with stopTurning in onStop, so the banner does
        // not keep turning while the screen is hidden.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.activity_education_home_header, null, false);

        mConvenientBanner = headerView.findViewById(R.id.mConvenientBanner);
        RecyclerView mRecyclerViewClassify = headerView.findViewById(R.id.mRecyclerViewClassify);
        // The category grid has four columns.
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity item = mClassifyAdapter.getItem(position);
                if (item != null) {
                    EducationClassifyActivity.start(EducationHomeActivity.this, item.id);
                }
            }
        });
        RecyclerView mRecyclerViewRecommend = headerView.findViewById(R.id.mRecyclerViewRecommend);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewRecommend.setLayoutManager(linearLayoutManager);
        mRecommendAdapter = new EducationHomeRecommendAdapter(getApplicationContext());
        mRecommendAdapter.bindToRecyclerView(mRecyclerViewRecommend);
        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                EducationHomeEntity.FuwuTuijianEntity item = mRecommendAdapter.getItem(position);
                if (item != null) {
                    EducationDetailActivity.start(EducationHomeActivity.this, item.id);
                }
            }
        });

        mAdapter.addHeaderView(headerView);
    }

    private void getEducationData() {
        getController().getEducationHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<EducationHomeEntity>() {
                    @Override
                    protected void onRequestComplete(EducationHomeEntity data) {
                        // The list request is chained here whether or not the header call
                        // succeeded, so the list can still load when the header data fails.
                        mSwipeRefreshLayout.stopRefresh();
                        getEducationHomeMoreData();

                        // The banner and both header adapters are updated only on a successful
                        // response with data. Otherwise they keep their previous contents.
                        if (data != null && data.isSuccess() && data.data != null) {
                            setBannerData(data.data.lunbo_res);
                            mClassifyAdapter.setNewData(data.data.nav);
                            mRecommendAdapter.setNewData(data.data.fuwu_tuijian);
                        }
                    }
                });
    }

    private void setBannerData(List<EducationHomeEntity.LunboResEntity> advertEntities) {
        // A null or empty list returns early, leaving any earlier banner pages in place.
        if (advertEntities == null || advertEntities.isEmpty()) {
            return;
        }

        mConvenientBanner.setPages(new CBViewHolderCreator() {

            @Override
            public BannerHolderCreator createHolder() {
                return new BannerHolderCreator();
            }
        }, advertEntities)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                .setOnItemClickListener(new OnItemClickListener() {

                    @Override
                    public void onItemClick(int position) {
                    }
                });
    }

    /**
     * Same pattern as the detail screen's holder: createView creates the ImageView that UpdateUI
     * then loads each slide's logo URL into.
     */
    private class BannerHolderCreator implements Holder<EducationHomeEntity.LunboResEntity> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, EducationHomeEntity.LunboResEntity data) {
            // Requests the image at screen width by 160 dp.
            RequestOptions options = new RequestOptions().override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 160));
            Glide.with(context).load(data.logo).apply(options).into(mImageView);
        }
    }

    private void getEducationHomeMoreData() {
        // The page number is captured at request time so the response can be matched against
        // mPage.
        final int page = mPage;
        getController().getEducationHomeMoreData(String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<EducationHomeMoreEntity>() {
                    @Override
                    protected void onRequestComplete(EducationHomeMoreEntity data) {
                        // Drops responses that no longer match. For example, with mPage at 3 and a
                        // request for page 3 in flight, a refresh sets mPage to 1; when the page 3
                        // response arrives, 3 != 1 and it is ignored.
                        if (page != mPage) {
                            return;
                        }
                        // On failure mPage is left unchanged, so the next load-more retries the
                        // same page.
                        if (data == null || !data.isSuccess()) {
                            mAdapter.loadMoreFail();
                            return;
                        }
                        // Computed before the increment. With mPage at 1, firstPage is true and
                        // mPage becomes 2.
                        boolean firstPage = mPage == 1;
                        mPage++;

                        // A missing data block still advances the page but ends load-more.
                        if (data.data == null) {
                            mAdapter.loadMoreEnd();
                            return;
                        }
                        List<EducationHomeServiceListEntity> list = data.data.list;
                        // The first page replaces the whole list, so a refresh clears the old
                        // items. Later pages are appended only when non-null.
                        if (firstPage) {
                            mAdapter.setNewData(list);
                        } else {
                            if (list != null) {
                                mAdapter.addData(list);
                            }
                        }

                        // A non-empty page lets the adapter ask for the next one. A null or empty
                        // page marks the end and stops further load-more calls.
                        if (list != null && !list.isEmpty()) {
                            mAdapter.loadMoreComplete();
                        } else {
                            mAdapter.loadMoreEnd();
                        }
                    }
                });
    }
}
