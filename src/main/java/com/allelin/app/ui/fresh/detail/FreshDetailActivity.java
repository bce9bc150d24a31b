/*
 * Shows one fresh-goods product. On create it loads the product detail (banner images, prices,
 * spec flags, web content, favourite state) and a two-column list of related goods, and each
 * resume refreshes the cart badge. The detail response fills goodsNum, has_guige and can_add, and
 * these decide what the join-cart button does: reload the detail, open a spec popup, or add
 * directly. The main product and list items share one add path, with position -1 marking the main
 * product. Every successful add or decrease refetches both the cart count and the detail, and each
 * request runs on the io scheduler and delivers its result on the main thread.
 */
package com.allelin.app.ui.fresh.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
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
import com.allelin.app.adapter.FreshDetailAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.FreshSkuPopup;
import com.allelin.app.ui.fresh.FreshShoppingCartNumEntity;
import com.allelin.app.ui.fresh.FreshSpecificationsEntity;
import com.allelin.app.ui.fresh.car.FreshAddShoppingCarEntity;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class FreshDetailActivity extends BaseActionBarActivity {
    /**
     * Opens the detail screen for a goods id passed as the "goodsId" extra; onCreate reads it back
     * with the same key, so the two keys must stay equal.
     */
    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, FreshDetailActivity.class);
        intent.putExtra("goodsId", goodsId);
        context.startActivity(intent);
    }

    /**
     * Id of the product shown; onCreate replaces it with the intent extra, which is null if the
     * caller set none. It is sent with the detail, list, add and collect requests.
     */
    private String goodsId = "";
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvPrice, mTvShowPrice, mTvTitle, mTvDesc, mTvWeight, mTvTemperature, mTvAddress;
    private WebView mWebContent;
    private TextView mTvLike, mTvBuy;
    /**
     * List tab sent to the related-goods request: "1" for the buy tab and "3" for the like tab; it
     * starts as "1" to match the buy tab.
     */
    private String type = "1";

    private TextView mTvCarNum;
    private FreshDetailAdapter mAdapter;
    /**
     * Cart quantity of the main product as last reported by the detail response; the join-cart
     * button builds on it, e.g. 2 becomes a request for 3.
     */
    private int goodsNum = 0;
    /**
     * Equals "1" when the product needs a spec pick before it can be added; set from the detail
     * response.
     */
    private String has_guige = "";
    /**
     * Stays empty until the detail has loaded; the join-cart button treats empty as not loaded and
     * refetches the detail instead of adding, and adds only when it equals "1".
     */
    private String can_add = "";
    private TextView mTvCollect;
    /**
     * Null until the detail loads; "1" marks the product as already favourited and makes collect()
     * return without a request.
     */
    private String isShoucang;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_detail);
        goodsId = getIntent().getStringExtra("goodsId");
        createActionBar()
                .setTitleContent("详情")
                .setLeftBack();

        this.mConvenientBanner = (ConvenientBanner<String>) findViewById(R.id.mConvenientBanner);
        this.mTvPrice = (TextView) findViewById(R.id.mTvPrice);
        this.mTvShowPrice = (TextView) findViewById(R.id.mTvShowPrice);
        this.mTvTitle = (TextView) findViewById(R.id.mTvTitle);

        this.mTvDesc = (TextView) findViewById(R.id.mTvDesc);
        this.mTvWeight = (TextView) findViewById(R.id.mTvWeight);
        this.mTvTemperature = (TextView) findViewById(R.id.mTvTemperature);
        this.mTvAddress = (TextView) findViewById(R.id.mTvAddress);

        this.mWebContent = (WebView) findViewById(R.id.mWebContent);
        ToolUtils.setWebViewSetting(mWebContent);
        this.mTvLike = (TextView) findViewById(R.id.mTvLike);
        this.mTvBuy = (TextView) findViewById(R.id.mTvBuy);
        this.mTvCarNum = (TextView) findViewById(R.id.mTvCarNum);
        this.mTvCollect = (TextView) findViewById(R.id.mTvCollect);
        // Both tabs share one listener class, which recolours them and reloads the list for the
        // chosen tab.
        this.mTvLike.setOnClickListener(new OnTabClickListener());
        this.mTvBuy.setOnClickListener(new OnTabClickListener());

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this.getApplicationContext(), 2));
        this.mAdapter = new FreshDetailAdapter(this);
        this.mAdapter.bindToRecyclerView(mRecyclerView);
        this.mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View mView, int position) {
                // A tap on a related item opens another detail screen for that item's id, stacked
                // on top of this one.
                FreshDetailGoodsEntity.GoodsListEntity mEntity = mAdapter.getItem(position);
                if (mEntity != null) {
                    start(FreshDetailActivity.this, mEntity.id);
                }
            }
        });
        this.mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final FreshDetailGoodsEntity.GoodsListEntity mEntity = mAdapter.getItem(position);
                if (mEntity != null) {
                    if (view.getId() == R.id.mIvAdd) {
                        // Adds only when the item's can_add is "1"; items that need a spec get the
                        // popup first, others go straight to the cart with their count plus one,
                        // e.g. num 4 sends 5.
                        if (TextUtils.equals(mEntity.can_add, "1")) {
                            showLoadDialog();
                            if (TextUtils.equals(mEntity.has_guige, "1")) {
                                getFreshSpecificationsData(mEntity.id, mEntity.num, position);
                            } else {
                                addFreshCarShopping(mEntity.id, position, "", mEntity.num + 1);
                            }
                        }

                    } else if (view.getId() == R.id.mTvLess) {
                        // The minus control lowers this row's count by one through
                        // decreaseFreshCarNum.
                        decreaseFreshCarNum(mEntity, position);
                    }

                }
            }
        });

        this.findViewById(R.id.mTvJoinCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(can_add)) {
                    getFreshDetailData();
                } else {
                    if (TextUtils.equals(can_add, "1")) {
                        if (TextUtils.equals(has_guige, "1")) {
                            // Position -1 tells the add path that this is the main product, not a
                            // list row, so no adapter row is touched on success.
                            getFreshSpecificationsData(goodsId, goodsNum, -1);
                        } else {
                            addFreshCarShopping(goodsId, -1, "", goodsNum + 1);
                        }
                    }
                }
            }
        });
        this.findViewById(R.id.mTvCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FreshShoppingCarActivity.start(mContext);
            }
        });
        mTvCollect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collect();
            }
        });
        // Detail and list load once here; the cart badge is loaded in onResume instead, so coming
        // back from the cart screen refreshes it.
        this.getFreshDetailData();
        this.getFreshDetailGoodsData();

    }

    @Override
    public void onResume() {
        super.onResume();
        // Auto-turns the banner every 5000 ms while the screen is shown; onStop stops it so it
        // does not keep turning while hidden.
        this.mConvenientBanner.startTurning(5000);
        getShoppingCartNum();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止翻页
        this.mConvenientBanner.stopTurning();
    }

    /**
     * Fetches the product detail and fills the header views, and also sets goodsNum, has_guige,
     * can_add and isShoucang, which the join-cart and collect buttons read. It is re-run after
     * every cart change so the quantity and can_add stay current. A null or failed response
     * changes nothing and the old values stay.
     */
    private void getFreshDetailData() {
        this.getController().getFreshDetailData(goodsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshDetailEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshDetailEntity>() {
                    @Override
                    protected void onRequestComplete(FreshDetailEntity mData) {
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                setBannerData(mData.data.goods.covers);
                                mTvPrice.setText("¥" + mData.data.goods.price);
                                mTvShowPrice.setText("¥" + mData.data.goods.shop_price);
                                // setFlags replaces the paint's flags with strike-through plus
                                // anti-aliasing, so the original price shows crossed out next to
                                // the current one.
                                mTvShowPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); //设置中划线并加清晰
                                mTvTitle.setText(mData.data.goods.title);
                                mTvDesc.setText(mData.data.goods.summery);
                                mTvWeight.setText(mData.data.goods.zhongliang);
                                mTvTemperature.setText(mData.data.goods.wendu);
                                mTvAddress.setText(mData.data.goods.chandi);

                                // The long description is a web page loaded from the response url.
                                mWebContent.loadUrl(mData.data.goods.url);
                                goodsNum = mData.data.goods.num;
                                has_guige = mData.data.goods.has_guige;
                                can_add = mData.data.goods.can_add;

                                isShoucang = mData.data.isShoucang;
                                if (TextUtils.equals(mData.data.isShoucang, "1")) {
                                    mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_collection_true, 0, 0);
                                } else {
                                    mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_collection_false, 0, 0);
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Builds one banner page per image url; a null or empty list leaves the banner as it was. The
     * click listener is empty, so tapping a page does nothing.
     */
    private void setBannerData(List<String> data) {
        if (data != null && !data.isEmpty()) {
            this.mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerHolderCreator();
                }
            }, data)
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });

        }

    }

    /**
     * Loads related goods for the current tab type, always passing "1" as the third argument; a
     * successful response replaces the adapter's data with goods_list.
     */
    private void getFreshDetailGoodsData() {
        this.getController().getFreshDetailGoodsData(goodsId, type, "1")
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshDetailGoodsEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshDetailGoodsEntity>() {
                    @Override
                    protected void onRequestComplete(FreshDetailGoodsEntity mData) {
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                mAdapter.setNewData(mData.data.goods_list);
                            }
                        }
                    }
                });
    }

    private void getShoppingCartNum() {
        this.getController().getShoppingCartNum()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshShoppingCartNumEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshShoppingCartNumEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCartNumEntity mData) {
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                int cartNum = mData.data.cart_num;
                                // The badge is capped at 99, e.g. a count of 150 shows "99"; a
                                // count of zero or less hides it.
                                if (cartNum > 99) {
                                    cartNum = 99;
                                }
                                if (cartNum > 0) {
                                    mTvCarNum.setText(String.valueOf(cartNum));
                                    mTvCarNum.setVisibility(View.VISIBLE);
                                } else {
                                    mTvCarNum.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }





    /**
     * Creates one ImageView per banner page, stretched with FIT_XY; UpdateUI loads that page's url
     * into it with Glide.
     */
    private class BannerHolderCreator implements Holder<String> {

        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            this.mImageView = new ImageView(context);
            this.mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return this.mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            RequestOptions mRequestOptions = new RequestOptions();
            // Glide sizes the image to the first value of getSystemDisplay as width and 180 dp as
            // height.
            mRequestOptions.override(ToolUtils.getSystemDisplay(context)[0],
                    (int) DpUtils.dip2px(context, 180));
            Glide.with(context)
                    .load(data)
                    .apply(mRequestOptions)
                    .into(this.mImageView);
        }
    }

    /**
     * Fetches the spec options for a product and shows them in FreshSkuPopup; the picked count is
     * added to oldNum, e.g. 2 already in the cart plus 3 picked sends 5 with the chosen spec. The
     * loading dialog is dismissed on any response, success or not.
     */
    private void getFreshSpecificationsData(String goodsId, int oldNum, int position) {
        this.getController().getFreshSpecificationsData(goodsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshSpecificationsEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshSpecificationsEntity>() {
                    @Override
                    protected void onRequestComplete(FreshSpecificationsEntity mData) {
                        dismissLoadDialog();
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                if (mData.data != null) {
                                    FreshSkuPopup mPopup = new FreshSkuPopup(FreshDetailActivity.this, mData.data);
                                    mPopup.setOnSelectListener(new FreshSkuPopup.OnSelectListener() {
                                        @Override
                                        public void onClick(int num, String guige) {
                                            addFreshCarShopping(goodsId, position, guige, oldNum + num);
                                        }
                                    }).show(getRootView());
                                }
                            }

                        }
                    }
                });
    }

    /**
     * Sends the goods id, the spec (empty when the product has none) and the quantity num. On
     * success, for a list row (position not -1) it writes num and the server's can_add into that
     * row and redraws it, then refreshes the badge and the detail.
     */
    private void addFreshCarShopping(String goodsId, final int position, String guige, final int num) {
        showLoadDialog();
        this.getController().addFreshCarShopping(goodsId, guige, String.valueOf(num))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshAddShoppingCarEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mData) {
                        dismissLoadDialog();
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                if (position!=-1){
                                    FreshDetailGoodsEntity.GoodsListEntity mEntity = mAdapter.getItem(position);
                                    if (mEntity != null) {
                                        mEntity.num = num;
                                        mEntity.can_add = mData.data.can_add;
                                        mAdapter.setData(position, mEntity);
                                    }
                                }
                                getShoppingCartNum();
                                getFreshDetailData();
                            }

                        }
                    }
                });
    }

    private void decreaseFreshCarNum(final FreshDetailGoodsEntity.GoodsListEntity mEntity, final int position) {
        showLoadDialog();
        // The new count is one below the row's, floored at 0, e.g. 1 gives 0 and 0 stays 0; the
        // final copy lets the observer below use it.
        int num = mEntity.num - 1;
        if (num < 0) {
            num = 0;
        }
        final int finalNum = num;
        this.getController().decreaseFreshCarNum(mEntity.id, String.valueOf(num))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<FreshAddShoppingCarEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mData) {
                        dismissLoadDialog();
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                // On success the row takes the new count and the server's can_add,
                                // then the badge and the detail are refreshed as after an add.
                                mEntity.num = finalNum;
                                mEntity.can_add = mData.data.can_add;
                                mAdapter.setData(position, mEntity);
                                getShoppingCartNum();
                                getFreshDetailData();
                            }

                        }
                    }
                });
    }

    /**
     * Resets both tabs to the dark colour, then turns the tapped one green and sets type before
     * reloading the list.
     */
    private class OnTabClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            mTvBuy.setTextColor(getColorRes(R.color.colorTextDark));
            mTvLike.setTextColor(getColorRes(R.color.colorTextDark));
            if (view.getId() == R.id.mTvBuy) {
                mTvBuy.setTextColor(getColorRes(R.color.colorGreen));
                type = "1";
            } else if (view.getId() == R.id.mTvLike) {
                mTvLike.setTextColor(getColorRes(R.color.colorGreen));
                type = "3";
            }
            getFreshDetailGoodsData();
        }
    }

    /**
     * Marks the product as a favourite; when isShoucang is already "1" it returns with no request.
     * On success it sets isShoucang, shows the server's message as a toast and switches to the
     * filled icon.
     */
    private void collect() {
        if (TextUtils.equals(this.isShoucang, "1")) {
            return;
        }
        showLoadDialog();
        this.getController().collect("88", goodsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mData) {
                        dismissLoadDialog();
                        if (mData != null) {
                            if (mData.isSuccess()) {
                                isShoucang = "1";
                                showToast(mData.data);
                                mTvCollect.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_collection_true, 0, 0);
                            }
                        }
                    }
                });
    }
}
