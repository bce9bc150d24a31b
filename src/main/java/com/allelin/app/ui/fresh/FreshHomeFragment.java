/*
 * Builds the fresh-food home screen: a paged goods list whose header holds a carousel, a
 * five-column category grid, a brand banner and one news line, plus a cart badge. Loading runs as
 * a chain: getFreshHomeData fills the header and then calls getFreshHomeListMoreData, which loads
 * the page held in mPage and advances it on success. Pull-to-refresh resets mPage to 1 and
 * restarts the chain, and the list's load-more callback fetches the next page. The add and
 * decrease buttons in rows send an absolute quantity to the controller, update that row, and
 * refresh the badge.
 */
package com.allelin.app.ui.fresh;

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
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.FreshHomeListAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.event.BDLocationEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.popup.FreshSkuPopup;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.fresh.car.FreshAddShoppingCarEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;
import com.allelin.app.ui.fresh.classify.FreshClassifyActivity;
import com.allelin.app.ui.fresh.detail.FreshDetailActivity;
import com.allelin.app.ui.h5.H5Activity;
import com.allelin.app.ui.home.city.ChangeCityActivity;
import com.allelin.app.utils.CornersCropTopTransformation;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description:生鲜界面
 */
public class FreshHomeFragment extends BaseFragment {

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private ConvenientBanner<FreshHomeEntity.LunboEntity> mConvenientBanner;
    private ConvenientBanner<FreshHomeEntity.PinpaiEntity> mAdConvenientBanner;
    private ClassifyAdapter mClassifyAdapter;
    private FreshHomeListAdapter mListAdapter;
    private TextView mTvCity;
    private TextView mTvExpressNews;
    private TextView mTvCarNum;

    /**
     * Next page to request, starting at 1. It grows only after a page loads successfully and is
     * reset to 1 on refresh; a page-1 result replaces the list, while later pages append.
     */
    private int mPage = 1;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_fresh_home;
    }

    @Override
    public void onFragmentCreated(View rootView, Bundle savedInstanceState) {
        // Set to true when the fragment is hosted by FreshHomeActivity, whose action bar replaces
        // this title row; missing arguments keep the row shown.
        if (getArguments() != null && getArguments().getBoolean("key_hide_title", false)) {
            findViewById(R.id.mLayoutTitle).setVisibility(View.GONE);
        }
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mTvCity = (TextView) findViewById(R.id.mTvCity);
        mTvCarNum = (TextView) findViewById(R.id.mTvCarNum);

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets before reloading, so the chained list request fetches page 1 and replaces
                // the list instead of appending.
                mPage = 1;
                getFreshHomeData();
            }
        });

        mTvCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(getContext(), ChangeCityActivity.class);
                // Request code 1000 is matched in onActivityResult to read the chosen city name.
                startActivityForResult(mIntent, 1000);
            }
        });

        findViewById(R.id.mLayoutCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreshShoppingCarActivity.start(getContext());
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mListAdapter = new FreshHomeListAdapter(getContext());
        // The adapter is bound before the load-more listener and header are attached, and both use
        // the same RecyclerView.
        mListAdapter.bindToRecyclerView(mRecyclerView);

        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests whatever page mPage holds now; the response is what advances it.
                getFreshHomeListMoreData();
            }
        }, mRecyclerView);

        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FreshHomeListEntity.GoodsListEntity mGoodsEntity =
                        mListAdapter.getItem(position);
                if (mGoodsEntity != null) {
                    FreshDetailActivity.start(getContext(), mGoodsEntity.id);
                }
            }
        });

        mListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FreshHomeListEntity.GoodsListEntity mGoodsEntity =
                        mListAdapter.getItem(position);
                if (mGoodsEntity != null) {
                    if (view.getId() == R.id.mIvAdd) {
                        // Only goods whose can_add equals "1" react to the add button; any other
                        // value, including null, does nothing.
                        if (TextUtils.equals(mGoodsEntity.can_add, "1")) {
                            // This loading dialog is dismissed by the response handler of the spec
                            // request or the add-to-cart request that follows.
                            showLoadDialog();
                            // Goods with specs go through a spec fetch and a popup that picks a
                            // SKU and count. Others are sent with an empty SKU and the row count
                            // plus one, so a row at 2 sends 3.
                            if (TextUtils.equals(mGoodsEntity.has_guige, "1")) {
                                //获取规格数据，显示选择规格popup
                                getFreshSpecificationsData(mGoodsEntity, position);
                            } else {
                                //直接添加到购物车
                                addFreshCarShopping(mGoodsEntity, position, "", mGoodsEntity.num + 1);
                            }
                        }
                    } else if (view.getId() == R.id.mTvLess) {
                        //减少购物车数量
                        decreaseFreshCarNum(mGoodsEntity, position);
                    }
                }
            }
        });

        // Built after mListAdapter exists, because initHeaderView adds the header to that adapter.
        initHeaderView();

        // Starts the load chain: header data first, then page mPage of the list.
        getFreshHomeData();
    }

    /**
     * Inflates the list header and wires the category grid to open FreshClassifyActivity with the
     * tapped item's id and title. It keeps the banner and news views in fields for
     * getFreshHomeData to fill.
     */
    private void initHeaderView() {
        View mHeaderView = LayoutInflater.from(getContext())
                .inflate(R.layout.header_fresh_home, null, false);
        mConvenientBanner = mHeaderView.findViewById(R.id.mConvenientBanner);
        RecyclerView mRecyclerViewClassify = mHeaderView.findViewById(R.id.mRecyclerViewClassify);
        // Five categories per row.
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity mEntity = mClassifyAdapter.getItem(position);
                if (mEntity != null) {
                    FreshClassifyActivity.start(getContext(), mEntity.id, mEntity.title);
                }
            }
        });

        mAdConvenientBanner = mHeaderView.findViewById(R.id.mAdConvenientBanner);
        mTvExpressNews = mHeaderView.findViewById(R.id.mTvExpressNews);
        mListAdapter.addHeaderView(mHeaderView);
    }

    /**
     * Loads the header content; the response handler then always calls getFreshHomeListMoreData,
     * even when the response is null or unsuccessful.
     */
    private void getFreshHomeData() {
        getController().getFreshHomeListData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeEntity mObject) {
                        if (mObject != null && mObject.isSuccess()) {
                            setBannerData(mObject.data.lunbo);
                            // Replaces the grid items with the returned categories.
                            mClassifyAdapter.setNewData(mObject.data.cateList);
                            setAdBannerData(mObject.data.pinpai);

                            // Only the first news item is shown, and tapping it opens its surl in
                            // H5Activity with an empty title; a null or empty list hides the line.
                            if (mObject.data.news != null && mObject.data.news.size() > 0) {
                                final FreshHomeEntity.NewsEntity mNews = mObject.data.news.get(0);
                                mTvExpressNews.setText(mNews.title);
                                mTvExpressNews.setVisibility(View.VISIBLE);
                                mTvExpressNews.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        H5Activity.start(getContext(), "", mNews.surl);
                                    }
                                });
                            } else {
                                mTvExpressNews.setVisibility(View.GONE);
                            }
                        }

                        // Runs whether or not the header succeeded; after a refresh mPage is
                        // already 1, so the first page replaces the list.
                        getFreshHomeListMoreData();
                    }
                });
    }

    /**
     * Runs on the main thread for each BDLocationEvent and asks the App instance for the location
     * again; the event's contents are not read.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void setCurrentCity(BDLocationEvent mEvent) {
        App.getInstance().getBDLocation();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The carousel advances every 5000 ms while the fragment is resumed and stops in onStop.
        mConvenientBanner.startTurning(5000);
        // The badge is refreshed on every resume so that changes made on other screens show up.
        getShoppingCartNum();
    }

    @Override
    public void onStop() {
        super.onStop();
        //stop stopTurning
        mConvenientBanner.stopTurning();
    }

    /**
     * A null or empty list leaves the carousel as it was; otherwise its pages are rebuilt, each
     * page made by a new BannerHolderCreator, with centered indicators.
     */
    private void setBannerData(List<FreshHomeEntity.LunboEntity> mData) {
        if (mData != null && !mData.isEmpty()) {
            mConvenientBanner
                    .setPages(new CBViewHolderCreator() {
                        @Override
                        public Holder createHolder() {
                            return new BannerHolderCreator();
                        }
                    }, mData)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false,
                            R.drawable.shape_banner_indicator_true})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });

        }
    }

    /**
     * Same rebuild as the carousel, but for brand images using AdBannerHolderCreator; a null or
     * empty list leaves the banner unchanged.
     */
    private void setAdBannerData(List<FreshHomeEntity.PinpaiEntity> mData) {
        if (mData != null && !mData.isEmpty()) {
            mAdConvenientBanner
                    .setPages(new CBViewHolderCreator() {
                        @Override
                        public Holder createHolder() {
                            return new AdBannerHolderCreator();
                        }
                    }, mData)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false,
                            R.drawable.shape_banner_indicator_true})
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });

        }
    }

    /**
     * Page holder for the carousel: createView makes a stretched ImageView, and UpdateUI loads the
     * slide cover into it.
     */
    private class BannerHolderCreator implements Holder<FreshHomeEntity.LunboEntity> {

        /**
         * Set in createView, which the banner calls before UpdateUI writes into it.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, FreshHomeEntity.LunboEntity data) {
            // The load is sized to the first value of ToolUtils.getSystemDisplay and to 100 dp
            // converted to pixels.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0],
                            (int) DpUtils.dip2px(context, 100));
            Glide.with(context)
                    .load(data.cover)
                    .apply(options)
                    .into(mImageView);
        }
    }

    /**
     * Page holder for the brand banner. createView works out a width of the first getSystemDisplay
     * value minus 20 dp and a radius of 12 dp, and UpdateUI passes both to
     * CornersCropTopTransformation for the cover.
     */
    private class AdBannerHolderCreator implements Holder<FreshHomeEntity.PinpaiEntity> {

        private ImageView mImageView = null;
        /**
         * Stays 0 until createView runs, so UpdateUI depends on createView having run first.
         */
        private int mWidth = 0;
        private int radius = 0;

        @Override
        public View createView(Context context) {
            mWidth = (int) (ToolUtils.getSystemDisplay(context)[0]
                    - DpUtils.dip2px(context, 20));
            radius = (int) DpUtils.dip2px(context, 12);
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, FreshHomeEntity.PinpaiEntity data) {
            RequestOptions options = new RequestOptions()
                    .transform(new CornersCropTopTransformation(mWidth, radius));
            Glide.with(mContext)
                    .load(data.cover)
                    .apply(options)
                    .into(mImageView);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result from the city picker that carries data changes the label; an empty or
        // missing cityName keeps the current text.
        if (requestCode == 1000 && resultCode == Activity.RESULT_OK && data != null) {
            String mCityName = data.getStringExtra("cityName");
            if (!TextUtils.isEmpty(mCityName)) {
                mTvCity.setText(mCityName);
            }
        }
    }

    /**
     * 获取生鲜首页更多列表数据
     */
    private void getFreshHomeListMoreData() {
        // Captures the requested page so that a response for an old page is dropped. For example,
        // page 3 arriving after a refresh has reset mPage to 1 is not appended and does not
        // advance mPage.
        final int page = mPage;
        getController().getFreshHomeListMoreData("0", String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeListEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeListEntity mObject) {
                        // A dropped response neither stops the refresh spinner nor changes the
                        // load-more state; the response for the current page does both.
                        if (page != mPage) {
                            return;
                        }
                        if (mObject != null && mObject.isSuccess()) {
                            // Page 1 replaces the list, while later pages append.
                            if (mPage == 1) {
                                mListAdapter.setNewData(mObject.data.goods_list);
                            } else {
                                mListAdapter.addData(mObject.data.goods_list);
                            }
                            // When the returned page reaches sum, for example page 4 of 4,
                            // load-more is ended and no more requests fire; otherwise it is marked
                            // complete for the next scroll.
                            if (mObject.data.page >= mObject.data.sum) {
                                mListAdapter.loadMoreEnd();
                            } else {
                                mListAdapter.loadMoreComplete();
                            }
                            // Advanced only on success, so a failed page is requested again on the
                            // next load-more.
                            mPage++;
                        } else {
                            // On failure mPage is kept and loading is marked complete, so
                            // load-more can fire again.
                            mListAdapter.loadMoreComplete();
                        }
                        // Stops the pull-to-refresh spinner whether the current page succeeded or
                        // not.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    /**
     * 获取规格数据，并显示规格选择popup
     * @param mGoodsEntity
     */
    private void getFreshSpecificationsData(FreshHomeListEntity.GoodsListEntity mGoodsEntity,
                                            final int position) {
        getController().getFreshSpecificationsData(mGoodsEntity.id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshSpecificationsEntity>() {
                    @Override
                    protected void onRequestComplete(FreshSpecificationsEntity mObject) {
                        // Dismisses the dialog shown by the add-button handler before the popup
                        // appears.
                        dismissLoadDialog();
                        if (mObject != null && mObject.isSuccess()) {
                            FreshSpecificationsEntity mSpecificationsEntity = mObject.data;
                            if (mSpecificationsEntity != null) {
                                //显示popup
                                new FreshSkuPopup(getActivity(), mSpecificationsEntity)
                                        .setOnSelectListener(new FreshSkuPopup.OnSelectListener() {
                                            @Override
                                            public void onClick(final int mCount, String mSku) {
                                                // The chosen count is added to the row's current
                                                // num, so a row at 2 with a count of 3 sends 5,
                                                // together with the chosen SKU.
                                                addFreshCarShopping(mGoodsEntity, position,
                                                        mSku, mGoodsEntity.num + mCount);
                                            }
                                        })
                                        .show(getRootView());
                            }
                        }
                    }
                });
    }

    /**
     * 添加到购物车
     */
    private void addFreshCarShopping(final FreshHomeListEntity.GoodsListEntity mEntity,
                                     final int position, String mSku,
                                     final int num) {
        // num is the absolute new quantity for the item, not a step.
        showLoadDialog();
        getController().addFreshCarShopping(mEntity.id, mSku, String.valueOf(num))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mObject) {
                        dismissLoadDialog();
                        if (mObject != null && mObject.isSuccess()) {
                            //刷新当前商品数量
                            mEntity.num = num;
                            // The server's can_add replaces the local flag, which decides whether
                            // the add button acts next time.
                            mEntity.can_add = mObject.data.can_add;
                            // Rebinds the row at the position given by the click callback so it
                            // shows the new quantity.
                            mListAdapter.setData(position, mEntity);
                            // The badge total comes from the server, not from summing rows.
                            getShoppingCartNum();
                        }
                    }
                });
    }

    /**
     * 减少购物车数量
     */
    private void decreaseFreshCarNum(final FreshHomeListEntity.GoodsListEntity mEntity,
                                     final int position) {
        showLoadDialog();
        // The quantity is floored at 0, so a row already at 0 still sends 0.
        int num = mEntity.num - 1;
        if (num < 0) {
            num = 0;
        }
        // Copied into a final local so the response callback can write it into the row.
        final int finalNum = num;
        getController().decreaseFreshCarNum(mEntity.id,
                String.valueOf(num))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mObject) {
                        dismissLoadDialog();
                        if (mObject != null && mObject.isSuccess()) {
                            //刷新当前商品数量
                            mEntity.num = finalNum;
                            mEntity.can_add = mObject.data.can_add;
                            mListAdapter.setData(position, mEntity);

                            getShoppingCartNum();
                        }
                    }
                });
    }

    /**
     * Same badge logic as the activity: capped at 99, hidden at zero or below, and unchanged on a
     * null or unsuccessful response. This badge sits in the fragment's title row, which is hidden
     * under key_hide_title.
     */
    private void getShoppingCartNum() {
        getController().getShoppingCartNum()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshShoppingCartNumEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCartNumEntity mObject) {
                        if (mObject != null && mObject.isSuccess()) {
                            int mCarNum = mObject.data.cart_num;
                            if (mCarNum > 99) {
                                mCarNum = 99;
                            }
                            if (mCarNum > 0) {
                                mTvCarNum.setText(String.valueOf(mCarNum));

                                mTvCarNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvCarNum.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }
}
