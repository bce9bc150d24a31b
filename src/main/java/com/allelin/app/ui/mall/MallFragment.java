/*
 * Shows a pull-to-refresh two-column goods grid whose header holds a rotating banner, a
 * five-column category grid, a horizontal goods strip and a brand block. A refresh resets the page
 * to 1 and calls getMallData, which fills every header section and replaces the grid. Reaching the
 * end of the grid calls getMallMoreData, which appends one page and advances mPage only on
 * success. mRequestSeq is shared by the two calls so that a load-more reply sent before the latest
 * refresh is dropped. Taps on grid, strip or category items open a detail or category screen by
 * id.
 */
package com.allelin.app.ui.mall;

import android.content.Context;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.MallListAdapter;
import com.allelin.app.adapter.MallRecommendAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.mall.MallEntity.LunEntity;
import com.allelin.app.ui.mall.classify.MallClassifyActivity;
import com.allelin.app.ui.mall.detail.GoodsDetailActivity;
import com.allelin.app.ui.mall.fresh.FreshHomeActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MallFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    /**
     * Adapter of the main grid; the inflated header view is attached to it and load-more paging
     * runs through it.
     */
    private MallListAdapter mListAdapter;

    private ConvenientBanner<LunEntity> mConvenientBanner;
    private ClassifyAdapter mClassifyAdapter;
    private MallRecommendAdapter mRecommendAdapter;

    private ImageView mIvBrandBigPic;
    private ImageView mIvBrandPic1;
    private TextView mTvBrandName1;
    private TextView mTvBrandTitle1;
    private TextView mTvBrandCurrentPrice1;
    private TextView mTvBrandOldPrice1;
    /**
     * Receives one inflated view per brand entry from the third onward; cleared on each brand
     * update.
     */
    private LinearLayout mLayoutMoreBrandContent;

    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Page number sent by the next load-more request; set back to 1 on refresh and raised by one
     * after each successful load-more reply.
     */
    private int mPage = 1;
    /**
     * Sequence of the latest home request; load-more responses sent before it are dropped.
     */
    private int mRequestSeq = 0;
    /**
     * Width in pixels of one brand column, computed once in onFragmentCreated and used to size
     * every brand image.
     */
    private int mWidth = 0;

    @Override
    public int setLayoutId() {
        return R.layout.fragment_mall;
    }

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {
        // The cast applies before the integer division, so if the first display value is 1080 and
        // 56 dp converts to 168 px the result is (1080 - 168) / 3 = 304.
        mWidth = (int) (ToolUtils.getSystemDisplay(getContext())[0] - DpUtils.dip2px(getContext(), 56)) /3;


        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reset before fetching so the next load-more starts again from page 1.
                mPage = 1;

                getMallData();
            }
        });

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        mListAdapter = new MallListAdapter(getContext());
        mListAdapter.bindToRecyclerView(mRecyclerView);
        // Passing mRecyclerView lets the adapter call getMallMoreData when the grid is scrolled to
        // its end.
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getMallMoreData();
            }
        }, mRecyclerView);
        mListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallEntity.GoodsListEntity entity = mListAdapter.getItem(position);
                // Null-checked so a tap that maps to no item opens nothing.
                if (entity != null) {
                    GoodsDetailActivity.start(getContext(), entity.id);
                }
            }
        });

        // Must run after mListAdapter is created, because the header is added to it.
        initHeaderView();

        // Runs last so the adapters and header views that the loaded data is written into already
        // exist.
        mSwipeRefreshLayout.startRefresh();
    }

    private void initHeaderView() {
        // Inflated without a parent because the list adapter hosts it as a header of the grid.
        View mView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mall_header, null, false);

        mConvenientBanner = (ConvenientBanner) mView.findViewById(R.id.mConvenientBanner);

        mClassifyAdapter = new ClassifyAdapter();
        RecyclerView mRecyclerViewClassify = (RecyclerView) mView.findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getContext(), 5));
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity entity = mClassifyAdapter.getItem(position);
                if (entity != null) {
                    // TextUtils.equals treats a null type as unequal, so entries without a type
                    // open the category screen.
                    if (TextUtils.equals(entity.type, "3")) {
                        FreshHomeActivity.start(getContext(), entity.id, entity.title);
                    } else {
                        MallClassifyActivity.start(getContext(), entity.id);
                    }
                }
            }
        });

        //秒杀
        RecyclerView mRecyclerViewRecommend = (RecyclerView) mView.findViewById(R.id.mRecyclerViewRecommend);
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        manager.setOrientation(RecyclerView.HORIZONTAL);
        mRecyclerViewRecommend.setLayoutManager(manager);
        mRecommendAdapter = new MallRecommendAdapter(getContext());
        mRecommendAdapter.bindToRecyclerView(mRecyclerViewRecommend);
        mRecommendAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MallEntity.GoodsQianggouEntity entity = mRecommendAdapter.getItem(position);
                if (entity != null) {
                    GoodsDetailActivity.start(getContext(), entity.id);
                }
            }
        });

        // Kept as fields because setBrandData rewrites them on every successful home load.
        mIvBrandBigPic = mView.findViewById(R.id.mIvBrandBigPic);
        mIvBrandPic1 = mView.findViewById(R.id.mIvBrandPic1);
        mTvBrandName1 = mView.findViewById(R.id.mTvBrandName1);
        mTvBrandTitle1 = mView.findViewById(R.id.mTvBrandTitle1);
        mTvBrandCurrentPrice1 = mView.findViewById(R.id.mTvBrandCurrentPrice1);
        mTvBrandOldPrice1 = mView.findViewById(R.id.mTvBrandOldPrice1);
        mLayoutMoreBrandContent = mView.findViewById(R.id.mLayoutMoreBrandContent);


        // Places all header sections above the goods rows of the grid.
        mListAdapter.addHeaderView(mView);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Auto-rotation runs only while the fragment is resumed, switching page every 5000 ms;
        // onStop halts it.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    public void onStop() {
        super.onStop();

        mConvenientBanner.stopTurning();
    }

    private void getMallData() {
        // Raised before the call so any load-more already in flight sees a different value and
        // discards its reply; both the increment and the check run on the main thread.
        ++mRequestSeq;
        getController()
                .getMallData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MallEntity>() {

                    @Override
                    protected void onRequestComplete(MallEntity entity) {
                        // data is the MallEntity inside the response wrapper; a failed reply
                        // leaves every section as it was.
                        if (entity != null && entity.isSuccess()) {
                            MallEntity data = entity.data;
                            if (data != null) {
                                // setBannerData keeps the old pages when the list is null or
                                // empty, while setBrandData hides its section in that case.
                                setBannerData(data.lun);
                                mClassifyAdapter.setNewData(data.res_nav);
                                mRecommendAdapter.setNewData(data.goods_qianggou);
                                setBrandData(data.goods_dapai);
                                // setNewData replaces the grid rows rather than appending, which a
                                // refresh needs.
                                mListAdapter.setNewData(data.goods_list);
                            }

                        }

                        // Outside the success check so a failed or empty reply still stops the
                        // spinner.
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    private void getMallMoreData() {
        // Captures the sequence at send time; the reply compares it against the current value.
        final int requestSeq = mRequestSeq;
        getController()
                .getMallMoreData(String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<MallMoreListEntity>() {

                    @Override
                    protected void onRequestComplete(MallMoreListEntity entity) {
                        // A refresh started after this request, so the stale page is dropped, but
                        // loadMoreComplete still resets the adapter's loading state so paging can
                        // resume.
                        if (requestSeq != mRequestSeq) {
                            mListAdapter.loadMoreComplete();
                            return;
                        }
                        if (entity != null && entity.isSuccess()) {
                            // Only successful replies advance the page; a failed one leaves mPage
                            // unchanged so the next attempt asks for the same page.
                            mPage++;

                            MallMoreListEntity data = entity.data;
                            // A missing body or an empty list is taken as the last page and ends
                            // load-more.
                            if (data == null) {
                                mListAdapter.loadMoreEnd();
                            } else {
                                List<MallEntity.GoodsListEntity> list = data.goods_list;
                                if (list == null || list.isEmpty()) {
                                    mListAdapter.loadMoreEnd();
                                } else {
                                    // Appends after the existing rows; for example, with page 1
                                    // sent and 10 items returned, mPage becomes 2 and the grid
                                    // grows by 10.
                                    mListAdapter.addData(list);
                                    mListAdapter.loadMoreComplete();
                                }
                            }

                        } else {
                            // Completing instead of ending lets a further scroll retry the
                            // request.
                            mListAdapter.loadMoreComplete();
                        }
                    }
                });
    }

    private void setBannerData(List<LunEntity> list) {
        // A null or empty list leaves whatever pages the banner already had.
        if (list != null && !list.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    // A new holder per page, since each holder keeps its own ImageView.
                    return new BannerHolderCreator();
                }
            }, list)
                    //指示器水平居中
                    .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    //设置两个点图片作为翻页指示器，不设置则没有指示器，可以根据自己需求自行配合自己的IndicatorView,不需要则 不设置
                    .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                    // 点击数据的监听回调
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {
                        }
                    });
        }
    }

    /**
     * Banner page holder: createView builds one ImageView per page and UpdateUI loads that page's
     * cover into it, so the two calls must run in that order on the same holder.
     */
    private class BannerHolderCreator implements Holder<LunEntity> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            // FIT_XY stretches the image to the view bounds without keeping its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, LunEntity entity) {
            // Decodes at the first display value by 160 dp, e.g. 1080 × 480 px if 160 dp converts
            // to 480 px.
            RequestOptions requestOptions =
                    new RequestOptions()
                            .override(ToolUtils.getSystemDisplay(context)[0],
                                    (int) DpUtils.dip2px(context, 160));
            Glide.with(context)
                    .load(entity.cover)
                    .apply(requestOptions)
                    .into(mImageView);
        }
    }

    private void setBrandData(List<MallEntity.GoodsDapaiEntity> list) {
        // With no entries the whole brand section is hidden and none of its views are touched.
        if (list == null || list.isEmpty()) {
            findViewById(R.id.mLayoutBrand).setVisibility(View.GONE);
            return;
        }

        findViewById(R.id.mLayoutBrand).setVisibility(View.VISIBLE);
        // Cleared first so repeated refreshes don't stack copies of the extra brand items.
        mLayoutMoreBrandContent.removeAllViews();

        for (int i = 0; i < list.size(); i++) {
            MallEntity.GoodsDapaiEntity entity = list.get(i);
            // The first entry only sets the large image; its name and price fields are not shown
            // anywhere.
            if (i == 0) {
                ViewGroup.LayoutParams bigParams = mIvBrandBigPic.getLayoutParams();
                // Two columns plus the 14 dp gap that the 7 dp side margins of later items make;
                // with mWidth 304 and 14 dp as 42 px the size is 650 × 456, the height being 304 +
                // 304 / 2.
                bigParams.width = mWidth * 2 + (int) DpUtils.dip2px(getContext(), 14);
                bigParams.height = mWidth + mWidth / 2;

                RequestOptions requestOptions =
                        new RequestOptions().centerCrop()
                                .override(bigParams.width, bigParams.height);

                Glide.with(getContext())
                        .load(entity.cover)
                        .apply(requestOptions)
                        .into(mIvBrandBigPic);

            } else if (i == 1) {

                ViewGroup.LayoutParams pic1Params = mIvBrandPic1.getLayoutParams();
                pic1Params.width = mWidth;
                pic1Params.height = mWidth;

                // A single override value requests a square mWidth × mWidth decode matching the
                // view size set above.
                RequestOptions requestOptions =
                        new RequestOptions().centerCrop()
                                .override(mWidth);
                Glide.with(getContext())
                        .load(entity.cover)
                        .apply(requestOptions)
                        .into(mIvBrandPic1);

                mTvBrandName1.setText(entity.pingpai);
                mTvBrandTitle1.setText(entity.small_title);
                mTvBrandCurrentPrice1.setText(entity.price + "元");
                mTvBrandOldPrice1.setText(entity.shop_price + "元");
                // setFlags replaces all paint flags, so only strike-through and anti-aliasing
                // remain.
                mTvBrandOldPrice1.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

            } else {
                View mItemView =
                        LayoutInflater.from(getContext()).inflate(R.layout.layout_mall_brand, null, false);

                LinearLayout mLayoutBrandContent =
                        mItemView.findViewById(R.id.mLayoutBrandContent);
                // The cast needs the parent of mLayoutBrandContent in layout_mall_brand to be a
                // LinearLayout.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLayoutBrandContent.getLayoutParams();
                params.width = mWidth;
                // Margins of 7 dp on each side give the 14 dp gap that is also built into the
                // large image width.
                params.leftMargin = (int) DpUtils.dip2px(getContext(), 7);
                params.rightMargin = (int) DpUtils.dip2px(getContext(), 7);

                ImageView mIvBrandPic4 = mItemView.findViewById(R.id.mIvBrandPic4);
                ViewGroup.LayoutParams pic4Params = mIvBrandPic4.getLayoutParams();
                pic4Params.width = mWidth;
                pic4Params.height = mWidth;

                RequestOptions requestOptions =
                        new RequestOptions().centerCrop()
                                .override(mWidth);
                Glide.with(getContext())
                        .load(entity.cover)
                        .apply(requestOptions)
                        .into(mIvBrandPic4);

                TextView mTvBrandName4 = mItemView.findViewById(R.id.mTvBrandName4);
                mTvBrandName4.setText(entity.pingpai);

                TextView mTvBrandTitle4 = mItemView.findViewById(R.id.mTvBrandTitle4);
                mTvBrandTitle4.setText(entity.small_title);

                TextView mTvBrandCurrentPrice4 = mItemView.findViewById(R.id.mTvBrandCurrentPrice4);
                mTvBrandCurrentPrice4.setText(entity.price + "元");

                TextView mTvBrandOldPrice4 = mItemView.findViewById(R.id.mTvBrandOldPrice4);
                mTvBrandOldPrice4.setText(entity.shop_price + "元");
                mTvBrandOldPrice4.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

                // Views are added in list order, so the entry at index 2 comes first in this
                // container.
                mLayoutMoreBrandContent.addView(mItemView);

            }
        }
    }
}
