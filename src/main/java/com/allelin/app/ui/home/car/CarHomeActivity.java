/*
 * Builds the car and used-car home screen: one scrolling list whose header holds a banner, a
 * rotating notice strip, a category grid, a brand grid, a horizontal recommendation row and two
 * tabs, with paged car items below. getCarHomeData fills the header and then always calls
 * getCarHomeMoreData, which loads the list page for the current tab. The two share mPage and
 * mType. Pull-to-refresh resets mPage to 1, and a tab change also sets mType before it starts a
 * refresh. A list response is dropped if the tab or page changed while it was in flight.
 */
package com.allelin.app.ui.home.car;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CarHomeAdapter;
import com.allelin.app.adapter.CarHomeRecommendAdapter;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.HttpController;
import com.allelin.app.ui.account.login.LoginEntity;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.car.brand.CarBrandActivity;
import com.allelin.app.ui.home.car.detail.CarDetailActivity;
import com.allelin.app.ui.home.car.filter.CarFilterActivity;
import com.allelin.app.ui.home.car.list.CarListByBrandActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.SPUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 汽车/二手首页
 */
public class CarHomeActivity extends BaseActionBarActivity {


    /**
     * Main list adapter; its header view is the whole header inflated in initHeaderView.
     */
    private CarHomeAdapter mAdapter;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private ClassifyAdapter mClassifyAdapter;
    /**
     * Reuses ClassifyAdapter for brand cells, so brands arrive as ClassifyEntity items.
     */
    private ClassifyAdapter mBrandAdapter;
    private CarHomeRecommendAdapter mRecommendAdapter;

    //顶部轮播图
    private ConvenientBanner<CarHomeEntity.LunboResEntity> mConvenientBanner;
    private ViewFlipper mViewFlipper;
    private LinearLayout mLayoutNotice;

    /**
     * Next list page to request, starting at 1; it only advances after a successful list response.
     */
    private int mPage=1;
    /**
     * Current tab's type parameter, matching the tab tags "1" or "3"; the default "1" matches the
     * first tab.
     */
    private String mType="1";

    /**
     * Starts this screen with no extras; everything is loaded from the network on create.
     */
    public static void start(Context context)
    {
        Intent intent=new Intent(context,CarHomeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_home);
        createActionBar().setTitleContent("汽车/二手").setLeftBack();

        // The list must be bound before the refresh and load-more listeners are attached, because
        // load-more registers against this RecyclerView.
        RecyclerView mRecyclerView= findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter=new CarHomeAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);


        mSwipeRefreshLayout=findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to page 1 makes the next list response replace the items instead of
                // appending.
                mPage=1;
                getCarHomeData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests the page stored in mPage, which the previous successful response
                // already advanced.
                getCarHomeMoreData();
            }
        },mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarHomeEntity.ListEntity item = mAdapter.getItem(position);
                if (item!=null)
                {
                    CarDetailActivity.start(CarHomeActivity.this,item.id);
                }
            }
        });


        // Sets the placeholder the adapter shows when it has no items.
        ToolUtils.setEmptyView(getApplicationContext(),mAdapter);

        // The header must exist before the first load, because the response writes straight into
        // the header adapters and views.
        initHeaderView();
        getCarHomeData();
    }

    private void initHeaderView()
    {
        View headerView = getLayoutInflater().inflate(R.layout.header_car_home_layout, null, false);
        mConvenientBanner = headerView.findViewById(R.id.mConvenientBanner);
        mViewFlipper = headerView.findViewById(R.id.mViewFlipper);
        mLayoutNotice = headerView.findViewById(R.id.mLayoutNotice);

        RecyclerView mRecyclerViewClassify = headerView.findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(),5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity item = mClassifyAdapter.getItem(position);
                if (item!=null)
                {
                    // Ids "11024" and "11025" open the filter screen with type "1" and "3", the
                    // same values as the tab tags; ids "11026" to "11028" open web pages; any
                    // other id does nothing.
                    if (TextUtils.equals(item.id,"11024"))
                    {
                        CarFilterActivity.start(CarHomeActivity.this,"1",item.title);
                    }else if (TextUtils.equals(item.id,"11025"))
                    {
                        CarFilterActivity.start(CarHomeActivity.this,"3",item.title);
                    }else if (TextUtils.equals(item.id,"11026"))
                    {
                        // The web page URL carries the stored uid and token as query parameters,
                        // read fresh on each tap.
                        LoginEntity userToken = SPUtils.getUserToken(getApplicationContext());
                        String url = HttpController.getBaseUrl()+"zhiding/carBaojiaMaiche.html?uid="+userToken.uid + "&token="+userToken.token;
                        H5Activity.start(CarHomeActivity.this,"报价卖车",url);
                    }else if (TextUtils.equals(item.id,"11027"))
                    {
                        LoginEntity userToken = SPUtils.getUserToken(getApplicationContext());
                        String url = HttpController.getBaseUrl()+"zhiding/carYangche.html?uid="+userToken.uid + "&token="+userToken.token;
                        H5Activity.start(CarHomeActivity.this,"养车",url);
                    }else if (TextUtils.equals(item.id,"11028"))
                    {
                        LoginEntity userToken = SPUtils.getUserToken(getApplicationContext());
                        String url = HttpController.getBaseUrl()+"zhiding/carFenqi.html?uid="+userToken.uid + "&token="+userToken.token;
                        H5Activity.start(CarHomeActivity.this,"申请分期",url);
                    }
                }
            }
        });


        RecyclerView mRecyclerViewBrand = headerView.findViewById(R.id.mRecyclerViewBrand);
        // Brand cells sit in a 4-column grid, while the category grid above uses 5 columns.
        mRecyclerViewBrand.setLayoutManager(new GridLayoutManager(getApplicationContext(),4));
        mBrandAdapter = new ClassifyAdapter();
        mBrandAdapter.bindToRecyclerView(mRecyclerViewBrand);
        mBrandAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity item = mBrandAdapter.getItem(position);
                if (item!=null)
                {
                    // Id "0" opens the full brand list; any other id opens the car list filtered
                    // by that brand id and title.
                    if (TextUtils.equals(item.id,"0"))
                    {
                        CarBrandActivity.start(CarHomeActivity.this);
                    }else {
                        CarListByBrandActivity.start(CarHomeActivity.this,item.id,item.title);
                    }
                }
            }
        });


        RecyclerView mRecyclerViewRecommend = headerView.findViewById(R.id.mRecyclerViewRecommend);
        mRecyclerViewRecommend.setLayoutManager(new LinearLayoutManager(getApplicationContext(),LinearLayoutManager.HORIZONTAL,false));
        mRecommendAdapter = new CarHomeRecommendAdapter();
        mRecommendAdapter.bindToRecyclerView(mRecyclerViewRecommend);
        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarHomeEntity.TuijianEntity item = mRecommendAdapter.getItem(position);
                if (item!=null)
                {
                    CarDetailActivity.start(CarHomeActivity.this,item.id);
                }
            }
        });


        TabLayout mTabLayout = headerView.findViewById(R.id.mTabLayout);
        mTabLayout.addTab(mTabLayout.newTab().setText("推荐").setTag("1"));
        mTabLayout.addTab(mTabLayout.newTab().setText("超值车源").setTag("3"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mPage=1;
                // The tag is the type string sent to the list request, so the type follows the
                // selected tab.
                mType = tab.getTag().toString();
                // Starts a refresh that reloads both the header and page 1 of the new tab.
                mSwipeRefreshLayout.startRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        mAdapter.addHeaderView(headerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rotates the banner every 5000 ms while the screen is visible.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops rotation once the screen is hidden; onResume restarts it.
        mConvenientBanner.stopTurning();
    }

    /**
     * 获取首页数据
     */
    private void getCarHomeData()
    {
        // Runs the request on an IO thread and delivers the result on the main thread.
        // bindToLifecycle ties the subscription to this screen's lifecycle.
        getController().getCarHomeData().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CarHomeEntity>() {
                    @Override
                    protected void onRequestComplete(CarHomeEntity entity) {
                        // The list request is started before the success check, so a failed header
                        // load still loads the list.
                        getCarHomeMoreData();
                        if (entity!=null && entity.isSuccess())
                        {
                            //banner
                            setBannerData(entity.data.lunbo_res);

                            //通知
                            setViewFlipperData(entity.data.hotNews);

                            mClassifyAdapter.setNewData(entity.data.nav);
                            mBrandAdapter.setNewData(entity.data.cateLists);
                            mRecommendAdapter.setNewData(entity.data.tuijian);

                        }
                        // Ends the refresh spinner whether or not the header data succeeded.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }


    //顶部图片播放
    private void setBannerData(List<CarHomeEntity.LunboResEntity> lunbo_res)
    {
        // An empty or missing list keeps the pages already shown instead of clearing the banner.
        if (lunbo_res==null || lunbo_res.isEmpty())
        {
            return;
        }
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolderCreator();
            }
        }, lunbo_res);
    }

    /**
     * One holder per banner page: createView stores the ImageView that UpdateUI later loads into,
     * so createView must run first.
     */
    private class BannerHolderCreator implements Holder<CarHomeEntity.LunboResEntity> {
        //创建ImageView
        private android.widget.ImageView mImageView=null;
        @Override
        public View createView(Context context) {
            mImageView = new android.widget.ImageView(context);
            mImageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
            return mImageView;
        }
        @Override
        public void UpdateUI(Context context, int position, CarHomeEntity.LunboResEntity data) {
            //设置图片
            RequestOptions options=new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context,210))
                    .centerCrop();
            // Glide resizes the image to the first value from ToolUtils.getSystemDisplay by 210 dp
            // converted to pixels, then center-crops it.
            Glide.with(context).load(data.logo).apply(options).into(mImageView);
        }
    }


    //ViewFlipper处理
    private void setViewFlipperData(List<CarHomeEntity.HotNewsEntity> hotNews)
    {
        // Old notices are cleared first, so repeated refreshes do not stack duplicate views.
        mViewFlipper.removeAllViews();

        if (hotNews==null || hotNews.isEmpty())
        {
            mLayoutNotice.setVisibility(View.GONE);
        }else {
            mLayoutNotice.setVisibility(View.VISIBLE);
            if (hotNews.size()==1)
            {
                // A single notice is added twice so the flipper has two children to flip between.
                // This changes the list passed in.
                hotNews.add(hotNews.get(0));
            }
            for (CarHomeEntity.HotNewsEntity entity : hotNews)
            {
                View view = getLayoutInflater().inflate(R.layout.fragment_home_view_flipper, null, false);
                TextView mTvTitle = view.findViewById(R.id.mTvTitle);
                mTvTitle.setText(entity.title);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Each notice opens its surl in a web page titled "详情".
                        H5Activity.start(CarHomeActivity.this,"详情",entity.surl);
                    }
                });
                mViewFlipper.addView(view);
            }

            mViewFlipper.startFlipping();
        }

    }


    private void getCarHomeMoreData()
    {
        // The type and page are captured at request time so the response can be checked against
        // the current state.
        final String type=mType;
        final int page=mPage;
        getController().getCarHomeMoreData(type,String.valueOf(page)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CarHomeMoreDataEntity>() {
                    @Override
                    protected void onRequestComplete(CarHomeMoreDataEntity entity) {
                        // Example: a page 2 request is sent, then the user pulls to refresh and
                        // mPage becomes 1; the late page 2 result fails this check and is ignored.
                        if (!TextUtils.equals(type,mType) || page!=mPage)
                        {
                            return;
                        }
                        boolean isSuccess=false;
                        if (entity!=null && entity.isSuccess())
                        {
                            if (mPage==1)
                            {
                                // Page 1 replaces the whole list, which covers both first load and
                                // refresh.
                                mAdapter.setNewData(entity.data.list);
                            }else {
                                if (entity.data.list!=null)
                                {
                                    mAdapter.addData(entity.data.list);
                                }
                            }
                            // Example: page 3 with sum 3 ends load-more; page 2 with sum 3 marks
                            // this load complete and lets the next scroll ask for page 3.
                            if (entity.data.page >= entity.data.sum)
                            {
                                mAdapter.loadMoreEnd();
                            }else {
                                mAdapter.loadMoreComplete();
                            }
                            mPage++;
                            isSuccess=true;
                        }
                        if (!isSuccess)
                        {
                            // A missing or unsuccessful response only marks load-more failed;
                            // mPage stays the same, so a retry asks for the same page.
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
