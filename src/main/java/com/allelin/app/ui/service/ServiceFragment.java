/*
 * Service home page: one RecyclerView whose header holds a banner carousel, a five-column category
 * grid and a horizontal recommendations row, above a paged service list. A pull to refresh resets
 * the page to 1 and fetches the header data; when that response arrives it requests the list page,
 * and load-more requests later pages. mPage is shared by refresh and load-more, and each list
 * response is checked against the page number it asked for. The banner auto-turns from onResume
 * until onStop.
 */
package com.allelin.app.ui.service;

import android.content.Context;
import android.os.Bundle;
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
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.ServiceListAdapter;
import com.allelin.app.adapter.ServiceRecommendAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.service.classify.ServiceAllClassifyActivity;
import com.allelin.app.ui.service.classify.ServiceClassifyActivity;
import com.allelin.app.ui.service.detail.ServiceDetailActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 服务
 */
public class ServiceFragment extends BaseFragment {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private RecyclerView mRecyclerView;
    private ServiceListAdapter mListAdapter;
    /**
     * Next page to request: reset to 1 on refresh and advanced only after a successful list
     * response.
     */
    private int mPage = 1;//列表页码

    private ClassifyAdapter mClassifyAdapter;
    private ConvenientBanner<ServiceEntity.LunboResEntity> mConvenientBanner;
    private ServiceRecommendAdapter mRecommendAdapter;//推荐服务列表


    @Override
    public int setLayoutId() {
        return R.layout.fragment_service;
    }

    @Override
    public void onFragmentCreated(View rootView, Bundle savedInstanceState) {
        // ServiceActivity sets this flag because it shows its own action bar.
        if (getArguments() != null && getArguments().getBoolean("key_hide_title")) {
            findViewById(R.id.mLayoutTitle).setVisibility(View.GONE);
        }
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting before the reload makes the chained list request fetch page 1, which
                // replaces the list instead of appending.
                mPage = 1;
                getServiceData();
            }
        });

        mListAdapter = new ServiceListAdapter(getContext());
        mListAdapter.bindToRecyclerView(mRecyclerView);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getServiceMoreListData();
            }
        }, mRecyclerView);

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A null item opens nothing.
                final ServiceEntity.FuwuListEntity entity = mListAdapter.getItem(position);
                if (entity != null) {
                    ServiceDetailActivity.start(getContext(), entity.id);
                }
            }
        });

        // Must run after mListAdapter is created, because the header is added to that adapter.
        initHeaderView();

        //第一次需要自动刷新
        mSwipeRefreshLayout.startRefresh();
    }

    /**
     * 设置头部
     */
    private void initHeaderView() {
        //添加Header
        View headView = getLayoutInflater().inflate(R.layout.fragment_service_header, null, false);
        //广告
        mConvenientBanner = (ConvenientBanner) headView.findViewById(R.id.mConvenientBanner);
        //分类
        RecyclerView mRecyclerViewClassify = (RecyclerView) headView.findViewById(R.id.mRecyclerViewClassify);
        // Categories are laid out five per row.
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity entity = mClassifyAdapter.getItem(position);
                if (entity == null) {
                    return;
                }
                // The item with id "1016" opens the all-categories screen; any other id opens that
                // category's list.
                if (TextUtils.equals(entity.id, "1016")) {
                    //全部分类
                    ServiceAllClassifyActivity.start(getContext());
                } else {
                    //分类列表
                    ServiceClassifyActivity.start(getContext(), entity.id);
                }
            }
        });

        //推荐服务
        RecyclerView mRecyclerViewRecommend = (RecyclerView) headView.findViewById(R.id.mRecyclerViewRecommend);
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(getContext());
        // Recommendations scroll sideways inside the vertical list's header.
        layoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewRecommend.setLayoutManager(layoutManager2);
        mRecommendAdapter = new ServiceRecommendAdapter(getContext());
        mRecommendAdapter.bindToRecyclerView(mRecyclerViewRecommend);
        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ServiceEntity.FuwuTuijianEntity entity = mRecommendAdapter.getItem(position);
                if (entity != null) {
                    ServiceDetailActivity.start(getContext(), entity.id);
                }
            }
        });

        // As a header of the list adapter, the whole block scrolls together with the service list.
        mListAdapter.addHeaderView(headView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Turns every 5000 ms while visible; onStop halts it, so turning restarts on each resume.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    public void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    /**
     * 获取数据
     */
    private void getServiceData() {
        // bindToLifecycle ties the subscription to the fragment's lifecycle, so a late result is
        // tied to the fragment rather than outliving it.
        getController().getServiceData().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ServiceEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceEntity serviceEntity) {
                        // The spinner stops and the list request is sent before the header result
                        // is checked, so a failed header response still loads page mPage.
                        mSwipeRefreshLayout.stopRefresh();
                        //请求列表数据
                        getServiceMoreListData();

                        // On failure or null data the header keeps whatever it showed before.
                        if (serviceEntity != null && serviceEntity.isSuccess()) {
                            ServiceEntity mEntity = serviceEntity.data;
                            if (mEntity != null) {
                                //设置广告
                                setBannerData(mEntity.lunbo_res);
                                //设置服务分类
                                mClassifyAdapter.setNewData(mEntity.nav);
                                //设置推荐
                                mRecommendAdapter.setNewData(mEntity.fuwu_tuijian);
                            }
                        }
                    }
                });
    }

    /**
     * 设置轮播图
     */
    private void setBannerData(List<ServiceEntity.LunboResEntity> mLunboResList) {
        // A null or empty list leaves the carousel unchanged.
        if (mLunboResList != null && !mLunboResList.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                        @Override
                        public Holder createHolder() {
                            // Each page gets its own holder, so each holds its own mImageView.
                            return new BannerHolderCreator();
                        }
                    }, mLunboResList)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                    .setOnItemClickListener(new OnItemClickListener() {
                        // Banner taps currently do nothing.
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
        }
    }

    /**
     * 广告
     */
    private class BannerHolderCreator implements Holder<ServiceEntity.LunboResEntity> {

        /**
         * Created in createView and reused by every UpdateUI call on this holder.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, ServiceEntity.LunboResEntity mEntity) {
            // The image is loaded at screen width by 160 dp converted to pixels, and FIT_XY then
            // stretches it to fill the view.
            float mWidth = ToolUtils.getSystemDisplay(context)[0];
            float mHeight = DpUtils.dip2px(context, 160);
            RequestOptions options = new RequestOptions().override((int) mWidth, (int) mHeight);
            Glide.with(context).load(mEntity.logo).apply(options).into(mImageView);
        }
    }

    /**
     * 获取分页列表数据
     */
    private void getServiceMoreListData() {
        // The page is captured so the callback can tell which request it answers after mPage has
        // moved on.
        final int page = mPage;
        getController().getServiceMoreListData(String.valueOf(page)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<ServiceMoreListEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceMoreListEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceMoreListEntity serviceMoreListEntity) {
                        // A response for a page requested before a refresh reset mPage is dropped.
                        if (page != mPage) {
                            return;
                        }
                        // On failure the page stays unchanged, so the next load-more retries the
                        // same page.
                        if (serviceMoreListEntity != null && serviceMoreListEntity.isSuccess()) {
                            //第一页的数据替换列表
                            boolean isFirstPage = page == 1;
                            //请求成功的时候更新页码，下次用
                            mPage++;
                            //请求列表的数据
                            ServiceMoreListEntity mEntity = serviceMoreListEntity.data;
                            // Null data or an empty list ends paging, even though mPage has
                            // already been advanced.
                            if (mEntity == null) {
                                mListAdapter.loadMoreEnd();
                            } else if (mEntity.list == null || mEntity.list.isEmpty()) {
                                mListAdapter.loadMoreEnd();
                            } else {
                                // Page 1 replaces the whole list, as after a refresh; later pages
                                // are appended.
                                if (isFirstPage) {
                                    mListAdapter.setNewData(mEntity.list);
                                } else {
                                    mListAdapter.addData(mEntity.list);
                                }
                                mListAdapter.loadMoreComplete();
                            }
                        } else {
                            mListAdapter.loadMoreComplete();
                        }
                    }
                });
    }
}
