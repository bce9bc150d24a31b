/*
 * Shows a fresh-goods category screen with a category list, a banner, a paged goods list with add
 * and decrease cart buttons, and a cart summary bar. On create it reads the category id and title
 * from the launching intent, loads the categories and banner, then makes the first category
 * current and loads its first page of goods. Tapping a category or pulling to refresh resets the
 * page counter and reloads, so mCid and mPage are shared state read by every list request. Cart
 * changes go to the server first; only on success is the row updated in place and the cart count
 * and price reloaded.
 */
package com.allelin.app.ui.fresh.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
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
import com.allelin.app.adapter.FreshHomeClassifyAdapter;
import com.allelin.app.adapter.FreshHomeListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.popup.FreshSkuPopup;
import com.allelin.app.ui.fresh.FreshHomeListEntity;
import com.allelin.app.ui.fresh.FreshShoppingCartNumEntity;
import com.allelin.app.ui.fresh.FreshSpecificationsEntity;
import com.allelin.app.ui.fresh.car.FreshAddShoppingCarEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;
import com.allelin.app.ui.fresh.detail.FreshDetailActivity;
import com.allelin.app.ui.mall.fresh.FreshHomeClassifyEntity;
import com.allelin.app.utils.CornersCropAllTransformation;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 生鲜分类
 */
public class FreshClassifyActivity extends BaseActionBarActivity {
    /**
     * Category id sent to both the classify and the goods-list requests; it starts as the intent
     * extra, is replaced by the first returned category's id, and later by whichever category is
     * tapped.
     */
    private String mCid = "";

    private FreshHomeClassifyAdapter mClassifyAdapter;
    private ConvenientBanner<FreshHomeClassifyEntity.LunboEntity> mConvenientBanner;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private FreshHomeListAdapter mListAdapter;
    private TextView mTvCarPrice;
    private TextView mTvCommodityCount;
    private TextView mTvChoice;

    /**
     * Next page to request, starting at 1. It is set back to 1 before any reload so the response
     * replaces the list instead of appending, and it advances only after a successful response
     * that carries data.
     */
    private int mPage = 1;

    /**
     * The "cid" and "title" extras written here are the keys onCreate reads back, so both sides
     * must use the same names.
     */
    public static void start(Context context, String cid, String title) {
        Intent intent = new Intent(context, FreshClassifyActivity.class);
        intent.putExtra("cid", cid).putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_classify);

        createActionBar().setTitleContent(getIntent().getStringExtra("title")).setLeftBack();
        mCid = getIntent().getStringExtra("cid");

        RecyclerView mRecyclerViewClassify = findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mClassifyAdapter = new FreshHomeClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FreshHomeClassifyEntity.CateListEntity mEntity = mClassifyAdapter.getItem(position);
                if (mEntity != null) {
                    // Moves the highlight, switches mCid and resets the page to 1 before loading,
                    // so the new category's goods replace the old list rather than being appended
                    // to it.
                    mClassifyAdapter.changePosition(position);
                    mCid = mEntity.id;
                    mPage = 1;
                    getFreshHomeListMoreData();
                }
            }
        });
        mConvenientBanner = findViewById(R.id.mConvenientBanner);

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                // When no categories are loaded yet, for example after a failed first request,
                // refresh retries the classify request, which in turn loads the first category's
                // goods; otherwise only page 1 of the current category is reloaded.
                if (mClassifyAdapter.getData().isEmpty())
                    getFreshClassifyData();
                else
                    getFreshHomeListMoreData();
            }
        });
        RecyclerView mRecyclerViewContent = findViewById(R.id.mRecyclerViewContent);
        mRecyclerViewContent.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mListAdapter = new FreshHomeListAdapter(getApplicationContext());
        mListAdapter.bindToRecyclerView(mRecyclerViewContent);
        // Load-more requests whatever mPage the previous response left, e.g. after page 1 succeeds
        // mPage is 2, so the next scroll asks for page 2.
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getFreshHomeListMoreData();
            }
        }, mRecyclerViewContent);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                FreshHomeListEntity.GoodsListEntity mEntity = mListAdapter.getItem(position);
                if (mEntity != null) {
                    FreshDetailActivity.start(FreshClassifyActivity.this, mEntity.id);
                }
            }
        });
        mListAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                FreshHomeListEntity.GoodsListEntity mEntity = mListAdapter.getItem(position);
                if (mEntity != null) {
                    // The two clickable children of a goods row are the add icon and the decrease
                    // text; other child ids are ignored.
                    if (view.getId() == R.id.mIvAdd) {
                        // Adding is allowed only when the server flag can_add is "1"; the loading
                        // dialog is shown before either branch so the following request can
                        // dismiss it.
                        if (TextUtils.equals(mEntity.can_add, "1")) {
                            //可以添加购物车,先判断有没有规格，如果有规格则请求规格接口
                            showLoadDialog();
                            // Goods with specs fetch their spec list and add through a popup;
                            // goods without specs send the current count plus one as the new
                            // total, e.g. num 2 sends 3.
                            if (TextUtils.equals(mEntity.has_guige, "1")) {
                                getFreshSpecificationsData(mEntity, position);
                            } else {
                                //请求添加到购物车接口
                                addFreshCarShopping(mEntity, position, "", mEntity.num + 1);
                            }
                        }
                    } else if (view.getId() == R.id.mTvLess) {
                        //减
                        decreaseFreshCarNum(mEntity, position);
                    }
                }
            }
        });
        findViewById(R.id.mTvToCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the cart screen from the summary bar.
                FreshShoppingCarActivity.start(mContext);
            }
        });
        mTvCommodityCount = findViewById(R.id.mTvCommodityCount);
        mTvChoice = findViewById(R.id.mTvChoice);
        mTvCarPrice = findViewById(R.id.mTvCarPrice);
        // Both requests start together; the goods list is loaded later from the classify response,
        // not here.
        getFreshClassifyData();
        getShoppingCartNum();
    }

    private void getFreshClassifyData() {
        // Network work runs on the io scheduler and results are handled on the main thread, tied
        // to the activity through bindToLifecycle from the base activity.
        getController().getFreshClassifyData(mCid).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeClassifyEntity mEntity) {
                        if (mEntity != null && mEntity.isSuccess()) {
                            FreshHomeClassifyEntity mData = mEntity.data;
                            if (null != mData) {
                                // Categories and banner are set from the same response before the
                                // first category is picked.
                                mClassifyAdapter.setNewData(mData.cateList);
                                setBannerData(mData.lunbo);

                                // The first category becomes current and its goods request stops
                                // the refresh spinner; every other branch stops it directly so a
                                // pull-to-refresh always ends.
                                if (mData.cateList != null && mData.cateList.size() > 0) {
                                    mCid = mData.cateList.get(0).id;
                                    getFreshHomeListMoreData();
                                } else {
                                    mSwipeRefreshLayout.stopRefresh();
                                }
                            } else {
                                mSwipeRefreshLayout.stopRefresh();
                            }
                        } else {
                            mSwipeRefreshLayout.stopRefresh();
                        }
                    }
                });
    }

    private void setBannerData(final List<FreshHomeClassifyEntity.LunboEntity> mData) {
        // A null or empty banner list leaves the banner as it was instead of clearing it.
        if (mData != null && !mData.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerHolderCreator();
                }
            }, mData).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
        }
    }

    /**
     * Banner page holder: createView builds one stretched ImageView for the page and UpdateUI
     * loads that page's cover into the same view.
     */
    private class BannerHolderCreator implements Holder<FreshHomeClassifyEntity.LunboEntity> {
        private ImageView mImageView;

        public BannerHolderCreator() {
            this.mImageView = null;
        }

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, FreshHomeClassifyEntity.LunboEntity data) {
            // Crop size is the first value from getSystemDisplay minus 120dp, by 70dp high, with
            // 10dp corners; e.g. if that value is 1080 and dip2px triples dp values, the crop is
            // 720 by 210 with radius 30.
            int width = (int) (ToolUtils.getSystemDisplay(context)[0] - DpUtils.dip2px(context, 120));
            int height = (int) DpUtils.dip2px(context, 70);
            int radius = (int) DpUtils.dip2px(context, 10);
            RequestOptions options = new RequestOptions().transform(new CornersCropAllTransformation(width, height, radius));
            Glide.with(context).load(data.cover).apply(options).into(mImageView);
        }
    }

    private void getFreshHomeListMoreData() {
        // The page number is sent as a string together with the current category id.
        getController().getFreshHomeListMoreData(mCid, String.valueOf(mPage)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeListEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeListEntity mEntity) {
                        if (mEntity != null && mEntity.isSuccess()) {
                            // Page 1 replaces the whole list, and clears it when data or
                            // goods_list is missing; later pages append, and a missing goods_list
                            // appends nothing.
                            if (mPage == 1) {
                                if (mEntity.data != null && mEntity.data.goods_list != null) {
                                    mListAdapter.setNewData(mEntity.data.goods_list);
                                } else {
                                    mListAdapter.getData().clear();
                                    mListAdapter.notifyDataSetChanged();
                                }
                            } else {
                                if (mEntity.data != null && mEntity.data.goods_list != null) {
                                    mListAdapter.addData(mEntity.data.goods_list);
                                }
                            }

                            if (mEntity.data != null) {
                                // When the returned page has reached sum, load-more is ended, e.g.
                                // page 3 of sum 3; otherwise it stays enabled for the next page.
                                if (mEntity.data.page >= mEntity.data.sum) {
                                    mListAdapter.loadMoreEnd();
                                } else {
                                    mListAdapter.loadMoreComplete();
                                }
                                // mPage advances only here, so a failed request leaves it
                                // unchanged and the next attempt asks for the same page again.
                                mPage++;
                            } else {
                                mListAdapter.loadMoreEnd();
                            }
                        } else {
                            // A failed response still marks load-more complete so scrolling can
                            // retry the same page.
                            mListAdapter.loadMoreComplete();
                        }
                        // The spinner is stopped and the empty view applied after every response,
                        // successful or not.
                        mSwipeRefreshLayout.stopRefresh();
                        ToolUtils.setEmptyView(getApplicationContext(), mListAdapter);
                    }
                });
    }

    private void getShoppingCartNum() {
        getController().getShoppingCartNum().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshShoppingCartNumEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCartNumEntity mEntity) {
                        if (mEntity != null && mEntity.isSuccess()) {
                            // Cart price is shown with a yuan sign prefixed to the server value.
                            mTvCarPrice.setText("¥" + mEntity.data.cart_price);

                            int cart_num = mEntity.data.cart_num;
                            // The badge and the total label are capped at 99, e.g. a count of 150
                            // shows "99" in both; a count of zero or less hides the badge but
                            // leaves the total label as it was.
                            if (cart_num > 99) {
                                cart_num = 99;
                            }
                            if (cart_num > 0) {
                                mTvCommodityCount.setText(String.valueOf(cart_num));
                                mTvChoice.setText("合计（" + cart_num + "）");
                                mTvCommodityCount.setVisibility(View.VISIBLE);
                            } else {
                                mTvCommodityCount.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

    /**
     * 生鲜商品规格列表
     *
     * @param mGoodsEntity 商品
     * @param position     列表位置
     */
    private void getFreshSpecificationsData(final FreshHomeListEntity.GoodsListEntity mGoodsEntity, final int position) {
        // Spec list request for one goods item; the loading dialog shown by the caller is
        // dismissed as soon as any response arrives.
        getController().getFreshSpecificationsData(mGoodsEntity.id).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshSpecificationsEntity>() {
                    @Override
                    protected void onRequestComplete(FreshSpecificationsEntity mEntity) {
                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {
                            FreshSpecificationsEntity mData = mEntity.data;
                            if (null != mData) {
                                FreshSkuPopup skuPopup = new FreshSkuPopup(FreshClassifyActivity.this, mData);
                                skuPopup.setOnSelectListener(new FreshSkuPopup.OnSelectListener() {
                                    @Override
                                    public void onClick(int num, String guigeNames) {
                                        // The popup returns the chosen quantity and spec names,
                                        // and the new total is the current count plus that
                                        // quantity, e.g. 1 plus 2 sends 3.
                                        addFreshCarShopping(mGoodsEntity, position, guigeNames, mGoodsEntity.num + num);
                                    }
                                }).show(getRootView());
                            }
                        }
                    }
                });
    }

    /**
     * 生鲜添加购物车
     */
    private void addFreshCarShopping(final FreshHomeListEntity.GoodsListEntity mEntity, final int position, String guige,
                                     final int num) {
        // Shows the loading dialog again, so the no-spec path and the popup path both have it up
        // during this request.
        showLoadDialog();
        // The quantity sent is the new absolute total for this item in the cart, not the amount to
        // add.
        getController().addFreshCarShopping(mEntity.id, guige, String.valueOf(num))
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mEntityBase) {
                        dismissLoadDialog();
                        if (mEntityBase != null && mEntityBase.isSuccess()) {
                            // Only after the server accepts does the local item take the new count
                            // and the returned can_add; the row at the position captured at tap
                            // time is replaced and the cart summary reloaded.
                            mEntity.num = num;
                            mEntity.can_add = mEntityBase.data.can_add;
                            mListAdapter.setData(position, mEntity);
                            getShoppingCartNum();
                        }
                    }
                });
    }

    /**
     * 生鲜购物车列表首页列表数量减少
     */
    private void decreaseFreshCarNum(final FreshHomeListEntity.GoodsListEntity mEntity, final int position) {
        showLoadDialog();
        // Clamps at zero, so decreasing an item already at 0 sends 0 rather than -1.
        int num = mEntity.num - 1;
        if (num < 0) {
            num = 0;
        }
        final int finalNum = num;
        // As with adding, the server receives the new absolute count, e.g. 3 becomes 2.
        getController().decreaseFreshCarNum(mEntity.id, String.valueOf(num)).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mEntityBase) {
                        dismissLoadDialog();
                        if (mEntityBase != null && mEntityBase.isSuccess()) {
                            // The local count and can_add change only on success, so a failed
                            // request leaves the row showing its old count.
                            mEntity.num = finalNum;
                            mEntity.can_add = mEntityBase.data.can_add;
                            mListAdapter.setData(position, mEntity);
                            getShoppingCartNum();
                        }
                    }
                });
    }
}
