/*
 * Builds the home tab: a news list whose adapter carries a header with a banner, a notice flipper
 * and a five-column category grid, plus a city label. Refresh resets mPage to 1 and calls
 * getHomeData. That method fills the header, then always chains into getMoreNewsData for the first
 * news page. Load-more calls getMoreNewsData directly, so both paths share mPage, which moves on
 * after each successful news reply. Category, news and notice taps open other screens. The city
 * label opens a picker whose result returns through onActivityResult under request code 1000.
 */
package com.allelin.app.ui.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.HomeNewsListAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.fresh.FreshHomeActivity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.car.CarHomeActivity;
import com.allelin.app.ui.home.city.ChangeCityActivity;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeActivity;
import com.allelin.app.ui.home.decorate.home.DecorateHomeActivity;
import com.allelin.app.ui.home.education.home.EducationHomeActivity;
import com.allelin.app.ui.home.food.FoodActivity;
import com.allelin.app.ui.home.house.HouseActivity;
import com.allelin.app.ui.home.news.NewsDetailActivity;
import com.allelin.app.ui.home.recruitment.RecruitmentActivity;
import com.allelin.app.ui.home.used.UsedHomeActivity;
import com.allelin.app.ui.service.ServiceActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;
import com.trello.rxlifecycle2.android.FragmentEvent;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class HomeFragment extends BaseFragment {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Lives in the list header and is shown whenever the news adapter holds no rows after a news
     * reply.
     */
    private TextView mTvNoData;
    private LinearLayout mLayoutNotice;
    //轮播图
    private ConvenientBanner<HomeEntity.LunboResEntity> mConvenientBanner;
    //公告
    private ViewFlipper mViewFlipper;
    //顶部分类
    private ClassifyAdapter mClassifyAdapter;
    //当前城市
    private TextView mTvLocation;
    /**
     * Owns the whole scrolling list, and the header built in initHeaderView is attached to it.
     */
    private HomeNewsListAdapter mNewsAdapter;
    //新闻页
    private int mPage = 1;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerViewNews);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter must exist before initHeaderView runs, because that method adds the header
        // to it.
        mNewsAdapter = new HomeNewsListAdapter(getContext());
        mNewsAdapter.bindToRecyclerView(mRecyclerView);
        initHeaderView();

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getHomeData();
            }
        });

        mNewsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMoreNewsData();
            }
        }, mRecyclerView);

        mNewsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // getItem may return null for a position outside the data, and that case is
                // skipped.
                HomeLocalNewsEntity entity = mNewsAdapter.getItem(i);
                if (entity != null) {
                    NewsDetailActivity.start(getContext(), entity.id);
                }
            }
        });

        mTvLocation = findViewById(R.id.mTvLocation);
        mTvLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), ChangeCityActivity.class);
                // Request code 1000 is the code onActivityResult checks for the picked city.
                startActivityForResult(intent, 1000);
            }
        });

        // This is the last setup step. Within this class, getHomeData is reached only through the
        // refresh listener set above.
        mSwipeRefreshLayout.startRefresh();
    }

    private void initHeaderView() {
        // Inflated without a parent because the adapter places it as a list header.
        View headerView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_header, null, false);
        mConvenientBanner = headerView.findViewById(R.id.mConvenientBanner);
        mViewFlipper = headerView.findViewById(R.id.mViewFlipper);
        mLayoutNotice = headerView.findViewById(R.id.mLayoutNotice);
        RecyclerView mRecyclerViewClassify = headerView.findViewById(R.id.mRecyclerViewClassify);
        mTvNoData = headerView.findViewById(R.id.mTvNoData);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                ClassifyEntity entity = mClassifyAdapter.getItem(i);
                if (entity != null) {
                    // Each listed type opens its own section screen, while "shop" and any unlisted
                    // type do nothing.
                    switch (entity.type) {
                        case "yule_meishi"://美食娱乐
                            FoodActivity.start(getContext());
                            break;
                        case "fanchan_ershou"://房产
                            HouseActivity.start(getContext());
                            break;
                        case "shenxian_peisong"://生鲜
                            FreshHomeActivity.start(getContext());
                            break;
                        case "ershou_shichang"://二手市场
                            UsedHomeActivity.start(getContext());
                            break;
                        case "car_ershou":
                            CarHomeActivity.start(getContext());
                            break;
                        case "zhaopin_qiuzhi":
                            RecruitmentActivity.start(getContext());
                            break;
                        case "qinzijy":
                            EducationHomeActivity.start(getContext());
                            break;
                        case "jiazhuang_jiancai":
                            DecorateHomeActivity.start(getContext());
                            break;
                        case "jiazheng_fuwu":
                            ServiceActivity.start(getContext());
                            break;
                        case "bianming_fuwu":
                            ConvenienceHomeActivity.start(getContext());
                            break;
                        case "shop":
                            break;
                    }
                }
            }
        });
        // The header scrolls with the news list, above its rows.
        mNewsAdapter.addHeaderView(headerView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-turns every 5000 ms while the fragment is resumed, and onStop stops the turning.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    private void getHomeData() {
        getController()
                .getHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HomeEntity>() {
                    @Override
                    protected void onRequestComplete(HomeEntity commonEntity) {
                        // The refresh indicator stops as soon as the home reply arrives, before
                        // any news is loaded.
                        mSwipeRefreshLayout.stopRefresh();
                        if (commonEntity != null
                                && commonEntity.isSuccess()) {
                            HomeEntity entity = commonEntity.data;
                            if (entity != null) {
                                //设置轮播图
                                setBannerData(entity.lunbo_res);
                                setViewFlipperData(entity.gonggao);
                                // A null nav list keeps the previous categories, while lunbo_res
                                // and gonggao are handled by their own setters.
                                if (entity.nav != null) {
                                    mClassifyAdapter.setNewData(entity.nav);
                                }
                            }
                        }
                        // Runs whether or not the home reply succeeded, so the first news page is
                        // still requested after a failed header load.
                        getMoreNewsData();
                    }
                });
    }

    /**
     * A null or empty list leaves the banner's current pages unchanged.
     */
    private void setBannerData(List<HomeEntity.LunboResEntity> entities) {
        if (entities != null && !entities.isEmpty()) {
            // Each page gets a new BannerHolderCreator. The indicator array supplies two drawables
            // for the page dots, and the dots are centred horizontally.
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerHolderCreator();
                }
            }, entities).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL).setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true}).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int i) {

                }
            });
        }
    }

    /**
     * One holder per banner page. createView makes its ImageView, and UpdateUI then loads the
     * entry's logo into that same view.
     */
    private class BannerHolderCreator implements Holder<HomeEntity.LunboResEntity> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            // Scaled with FIT_XY, so the image fills the view whatever its proportions.
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, HomeEntity.LunboResEntity entity) {
            //图片加载
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 160));
            // Glide loads the image at a size of the first value from ToolUtils.getSystemDisplay
            // by 160 dp converted to pixels, as set in options.
            Glide.with(context)
                    .load(entity.logo)
                    .apply(options)
                    .into(mImageView);
        }
    }

    private void setViewFlipperData(List<HomeEntity.GonggaoEntity> entities) {
        // Old notices are removed first so each refresh rebuilds the flipper instead of appending
        // to it.
        mViewFlipper.removeAllViews();
        if (entities != null && !entities.isEmpty()) {
            mLayoutNotice.setVisibility(View.VISIBLE);
            // A single notice is added twice so the flipper has two children to alternate. This
            // changes the list object taken from the reply.
            if (entities.size() == 1) {
                entities.add(entities.get(0));
            }
            for (HomeEntity.GonggaoEntity entity : entities) {
                View itemView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_home_view_flipper, null, false);
                TextView mTvTitle = itemView.findViewById(R.id.mTvTitle);
                mTvTitle.setText(entity.title);

                // Each item captures its own entity, so a tap opens that notice's surl in
                // H5Activity.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        H5Activity.start(getActivity(), "详情", entity.surl);
                    }
                });
                mViewFlipper.addView(itemView);
            }
            mViewFlipper.startFlipping();
        } else {
            // With no notices, the whole notice row is hidden.
            mLayoutNotice.setVisibility(View.GONE);
        }
    }

    /**
     * Requests the news page held in mPage. This subscription is bound until the fragment's
     * DESTROY event rather than through bindToLifecycle.
     */
    private void getMoreNewsData() {
        getController()
                .getHomeMoreData(String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<HomeMoreNewsEntity>bindUntilEvent(FragmentEvent.DESTROY))
                .subscribe(new BaseResultObserver<HomeMoreNewsEntity>() {
                    @Override
                    protected void onRequestComplete(HomeMoreNewsEntity commonEntity) {
                        if (commonEntity != null && commonEntity.isSuccess()) {
                            HomeMoreNewsEntity entity = commonEntity.data;
                            // Page 1 replaces the rows, and a null list clears them. Later pages
                            // append only non-null lists.
                            if (mPage == 1) {
                                mNewsAdapter.setNewData(entity != null ? entity.news : null);
                            } else if (entity != null && entity.news != null) {
                                mNewsAdapter.addData(entity.news);
                            }
                            // Example: page 3 returns an empty list, so loadMoreEnd stops further
                            // paging, yet mPage still becomes 4.
                            if (entity == null || entity.news == null || entity.news.isEmpty()) {
                                mNewsAdapter.loadMoreEnd();
                            } else {
                                mNewsAdapter.loadMoreComplete();
                            }
                            mPage++;
                        } else {
                            // On failure the load-more spinner is cleared without ending paging,
                            // and mPage stays the same, so the next load-more retries that page.
                            mNewsAdapter.loadMoreComplete();
                        }

                        // Checked after every reply, success or not, so the no-data text matches
                        // the rows now held.
                        if (mNewsAdapter.getData().isEmpty()) {
                            mTvNoData.setVisibility(View.VISIBLE);
                        } else {
                            mTvNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city picker with a non-empty cityName updates the label, and
        // no data is reloaded here.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String cityName = data.getStringExtra("cityName");
                if (!TextUtils.isEmpty(cityName)) {
                    mTvLocation.setText(cityName);
                }
            }
        }
    }
}
