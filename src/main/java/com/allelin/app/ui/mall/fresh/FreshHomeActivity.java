/*
 * Shows a fresh-goods home screen: a vertical category list, an image banner and a three-column
 * goods grid inside a swipe-to-refresh layout. onCreate reads the cid and title extras that start
 * puts in, wires the views, then makes one classify request. A successful response fills both the
 * category list and the banner. Pulling to refresh resets mPage to 1 and repeats that request.
 * setContentData fetches one page of goods for a category, replacing the grid on page 1 and
 * appending otherwise. Both request paths stop the refresh spinner, and their callbacks run on the
 * main thread, bound to the activity lifecycle.
 */
package com.allelin.app.ui.mall.fresh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.FreshHomeClassifyAdapter;
import com.allelin.app.adapter.FreshHomeContentAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.fresh.FreshHomeListEntity;
import com.allelin.app.utils.CornersCropAllTransformation;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 生鲜 首页
 */
public class FreshHomeActivity extends BaseActionBarActivity {


    /**
     * The "cid" and "title" keys must match the ones onCreate reads back.
     */
    public static void start(Context context, String cid, String title) {
        Intent intent = new Intent(context, FreshHomeActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private FreshHomeClassifyAdapter mClassifyAdapter;
    private FreshHomeContentAdapter mContentAdapter;

    private ConvenientBanner<FreshHomeClassifyEntity.LunboEntity> mConvenientBanner;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Category id sent with the classify request; onCreate overwrites it with the "cid" extra,
     * which is null if the caller left it out.
     */
    private String mContentCId = "";
    /**
     * One-based page of the goods list; 1 makes setContentData replace the grid rather than append
     * to it, and a refresh sets it back to 1.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_home);
        Intent intent = getIntent();
        createActionBar().setTitleContent(intent.getStringExtra("title")).setLeftBack();
        mContentCId = intent.getStringExtra("cid");

        RecyclerView recyclerViewClassify = (RecyclerView) findViewById(R.id.mRecyclerViewClassify);
        recyclerViewClassify.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mClassifyAdapter = new FreshHomeClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(recyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Only a position that maps to a real item moves the selection, so a tap on a row
                // without data changes nothing.
                if (mClassifyAdapter.getItem(position) != null) {
                    mClassifyAdapter.changePosition(position);
                }
            }
        });

        mConvenientBanner = (ConvenientBanner<FreshHomeClassifyEntity.LunboEntity>) findViewById(R.id.mConvenientBanner);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The page is reset before reloading so later goods requests start again from the
                // first page.
                mPage = 1;
                getFreshClassifyData();
            }
        });

        RecyclerView recyclerViewContent = (RecyclerView) findViewById(R.id.mRecyclerViewContent);
        recyclerViewContent.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        mContentAdapter = new FreshHomeContentAdapter();
        mContentAdapter.bindToRecyclerView(recyclerViewContent);
        mContentAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

            }
        });

        // Categories and banner both come from this single request, made on creation and on each refresh.
        getFreshClassifyData();
    }

    private void getFreshClassifyData() {
        // Runs the request on the io scheduler and delivers the result on the main thread, where
        // adapters and views may be touched.
        getController().getFreshClassifyData(mContentCId).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeClassifyEntity result) {
                        // On a failed or empty response the list and banner keep whatever they
                        // showed before.
                        if (result != null && result.isSuccess() && result.data != null) {
                            FreshHomeClassifyEntity data = result.data;
                            mClassifyAdapter.setNewData(data.cateList);
                            setBannerData(data.lunbo);
                        }
                        // Reached whether or not the check above passed, so the refresh spinner
                        // stops after each completed response.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    private void setBannerData(List<FreshHomeClassifyEntity.LunboEntity> data) {
        // An empty or missing banner list leaves any earlier pages in place.
        if (data == null || data.isEmpty()) {
            return;
        }
        // The creator makes a new holder per page, and the two drawables are the indicator images
        // for unselected and selected pages.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderCreator createHolder() {
                return new BannerHolderCreator();
            }
        }, data).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {

                    }
                });
    }

    /**
     * Each holder owns one ImageView, made in createView and filled in UpdateUI, so createView
     * must run first on the same holder.
     */
    private class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.Holder<FreshHomeClassifyEntity.LunboEntity> {

        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, FreshHomeClassifyEntity.LunboEntity data) {
            // Example: if the first getSystemDisplay entry is 1080 and 120dp converts to 360px,
            // the crop width is 720.
            int width = (int) (ToolUtils.getSystemDisplay(context)[0] - DpUtils.dip2px(context, 120));
            int height = (int) (DpUtils.dip2px(context, 70));
            int del = (int) DpUtils.dip2px(context, 10);

            // The crop size and del are passed to CornersCropAllTransformation for each bind, and
            // the result is loaded from the entry's cover into this holder's view.
            RequestOptions options = new RequestOptions().transform(new CornersCropAllTransformation(width, height, del));
            Glide.with(context).load(data.cover).apply(options).into(mImageView);
        }
    }

    private void setContentData(FreshHomeClassifyEntity.CateListEntity data) {
        // The adapter's list is cleared before the null check, so a null category still empties
        // the grid.
        mContentAdapter.getData().clear();

        if (data == null) {
            return;
        }
        // Requests goods for the category's id at the current mPage, sent as a string.
        getController().getFreshHomeListMoreData(data.id, String.valueOf(mPage)).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshHomeListEntity>() {
                    @Override
                    protected void onRequestComplete(FreshHomeListEntity result) {
                        if (result != null && result.isSuccess()) {
                            if (mPage == 1) {
                                mContentAdapter.setNewData(result.data.goods_list);
                            } else {
                                mContentAdapter.addData(result.data.goods_list);
                            }
                            // Example: page 3 of sum 3 marks loading as ended; page 2 of sum 3
                            // only completes this load so another can follow.
                            if (result.data.page >= result.data.sum) {
                                mContentAdapter.loadMoreEnd();
                            } else {
                                mContentAdapter.loadMoreComplete();
                            }
                        }
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }
}
