/*
 * Shows one product fetched by the goods id passed to start: an image banner, title, current and
 * struck-through old price, sales count, an HTML description in a WebView, and a two-column grid
 * of other goods. onCreate binds the views and sends a single request; its callback fills the grid
 * and hands the product to setDetailData, which fills the banner through setBannerData and the
 * text views. Tapping a grid item opens another instance of this screen for that item's id. The
 * banner turns pages between onResume and onStop, and the WebView is torn down in onDestroy.
 */
package com.allelin.app.ui.mall.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.MallListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.mall.MallEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 商品详情
 *
 */
public class GoodsDetailActivity extends BaseActionBarActivity {
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private TextView mTvCurrentPrice;
    private TextView mTvOldPrice;
    private TextView mTvSaleNum;
    private WebView mWebView;
    private MallListAdapter mListAdapter;

    /**
     * Read from the "goods_id" extra and sent unchanged as the only request argument; null if the
     * extra was not put.
     */
    private String mGoodsId = "";

    public static void start(Context context, String goodsId) {
        Intent intent = new Intent(context, GoodsDetailActivity.class);
        intent.putExtra("goods_id", goodsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_detail);
        createActionBar().setTitleContent("商品详情").setLeftBack();
        mGoodsId = getIntent().getStringExtra("goods_id");

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(),
                2));
        mListAdapter = new MallListAdapter(getApplicationContext());
        mListAdapter.bindToRecyclerView(mRecyclerView);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallEntity.GoodsListEntity goodsListEntity = mListAdapter.getItem(position);
                if (goodsListEntity != null) {
                    // Starts a new detail screen on top of this one rather than reloading the
                    // current one, so going back returns to the previous product.
                    GoodsDetailActivity.start(GoodsDetailActivity.this, goodsListEntity.id);
                }
            }
        });

        mConvenientBanner = findViewById(R.id.mConvenientBanner);

        mTvTitle = findViewById(R.id.mTvTitle);
        mTvCurrentPrice = findViewById(R.id.mTvCurrentPrice);
        mTvOldPrice = findViewById(R.id.mTvOldPrice);
        mTvSaleNum = findViewById(R.id.mTvSaleNum);

        mWebView = findViewById(R.id.mWebView);
        // WebView settings are applied before the request is sent, so they are already in place
        // when setDetailData loads the HTML.
        ToolUtils.setWebViewSetting(mWebView);
        getGoodsDetailData();
    }

    @Override
    protected void onResume() {
        // Called on every return to the foreground; pages turn every 5000 ms once setBannerData
        // has supplied pages.
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        // Paired with startTurning in onResume so the banner does not keep turning while the
        // screen is not visible.
        super.onStop();
        //停止翻页
        mConvenientBanner.stopTurning();
    }

    /**
     * 获取商品详情内容
     */
    private void getGoodsDetailData() {
        getController().getGoodsDetailById(mGoodsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<GoodsDetailEntity>() {
                    @Override
                    protected void onRequestComplete(GoodsDetailEntity result) {
                        // On an unsuccessful or empty result nothing on screen changes.
                        if (result != null && result.isSuccess()) {
                            GoodsDetailEntity data = result.data;
                            if (data != null) {
                                if (data.goods != null) {
                                    setDetailData(data.goods);
                                }
                                // Set whenever data is present, even if goods is null; the
                                // recommended list replaces whatever the grid held.
                                mListAdapter.setNewData(data.goods_tuijian);
                            }
                        }
                    }
                });

    }

    /**
     * 设置详情数据
     *
     * @param goods 商品详情
     */
    private void setDetailData(GoodsDetailEntity.GoodsEntity goods) {
        //设置轮播图
        setBannerData(goods.covers);
        StringBuilder builder = new StringBuilder();
        // Four rounds of four spaces put 16 leading spaces in front of the title text.
        for (int i = 0; i < 4; i++) {
            builder.append("    ");
        }
        mTvTitle.setText(builder + goods.title);
        // Prices are shown exactly as the server sends them, prefixed with ¥; a null price shows
        // as "¥null".
        mTvCurrentPrice.setText("¥" + goods.price);
        mTvOldPrice.setText("¥" + goods.shop_price);
        //设置中划线
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvSaleNum.setText("销量：" + goods.sale_num);

        // The HTML description is loaded with no base URL and no history URL, as text/html in
        // UTF-8.
        mWebView.loadDataWithBaseURL(null, goods.content, "text/html", "utf-8", null);
    }

    /**
     * 设置轮播图数据
     *
     * @param bannerList 轮播集合
     */
    private void setBannerData(List<String> bannerList) {
        // A null or empty covers list leaves the banner without pages instead of setting an empty
        // one.
        if (bannerList != null && !bannerList.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                                           @Override
                                           public BannerHolderCreator createHolder() {
                                               return new BannerHolderCreator();
                                           }
                                       },
                    bannerList)
                    //设置指示器的方向
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    //设置两个点图片作为翻页指示器
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false,
                            R.drawable.shape_banner_indicator_true})
                    //设置点击监听
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
        }
    }

    /**
     * 图片 重写创建
     */
    private class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.Holder<String> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            //用代码创建图片控件
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide is told to size the image to the first value from ToolUtils.getSystemDisplay
            // by 160 dp converted to pixels, instead of the view's measured size.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0],
                            (int) DpUtils.dip2px(context, 160));
            Glide.with(context)
                    .load(data)
                    .apply(options)
                    .into(mImageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null only if onCreate ended before the WebView lookup.
        if (mWebView != null) {
            // Loading is stopped and history cleared before destroy, since the WebView must not be
            // used once destroyed.
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
