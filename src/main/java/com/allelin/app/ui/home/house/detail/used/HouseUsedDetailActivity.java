/*
 * Shows the detail page of one house listing whose id arrives in the "id" extra. onCreate binds
 * the views, then getDetailData fetches the record off the main thread, and setDetailData fills
 * the banner, price, tags, facilities grid, label, WebView and stored phone number. The number
 * kept in mTel links the load to the call button, which dials once the number is set and otherwise
 * fetches again. collect changes the favourite state on the server and redraws the same collection
 * button that the detail response first sets, and onDestroy tears down the WebView.
 */
package com.allelin.app.ui.home.house.detail.used;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.adapter.HouseUsedServiceAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * 房屋信息：二手房
 */
public class HouseUsedDetailActivity extends BaseActionBarActivity {
    /**
     * Banner pages are image URLs, filled only by setBannerData when the response has covers.
     */
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvMoney, mTvTitle, mTvMianji, mTvAddress, mTvLabel, mTvHouseArea, mTvCollection;
    private WebView mWebView;
    private TagFlowLayout mTagFlowLayout;
    /**
     * Adapter for the grid of facility items from data.sheshi, five per row.
     */
    private HouseUsedServiceAdapter mClassifyAdapter;

    /**
     * Phone number from the last successful detail load; it stays null until then, which the call
     * button checks.
     */
    private String mTel;
    /**
     * House id from the launching intent, sent with both the detail request and the collect
     * request.
     */
    private String mId = "";

    /**
     * Launch helper; the id goes into the "id" extra that onCreate reads back into mId.
     */
    public static void start(Context context, String houseId) {
        Intent intent = new Intent(context, HouseUsedDetailActivity.class);
        intent.putExtra("id", houseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_used_detail);
        createActionBar().setTitleContent("详情").setLeftBack();
        // getStringExtra returns null when the activity was started without the extra, replacing
        // the "" default.
        mId = getIntent().getStringExtra("id");

        mConvenientBanner = findViewById(R.id.mConvenientBanner);
        mTvMoney = findViewById(R.id.mTvMoney);
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTvMianji = findViewById(R.id.mTvMianji);
        mTvAddress = findViewById(R.id.mTvAddress);
        mWebView = findViewById(R.id.mWebView);
        // Settings are applied before setDetailData loads any page into this view.
        ToolUtils.setWebViewSetting(mWebView);
        mTvLabel = findViewById(R.id.mTvLabel);
        mTvHouseArea = findViewById(R.id.mTvHouseArea);

        mWebView.setWebChromeClient(new WebChromeClient());

        RecyclerView serviceList = findViewById(R.id.mRecyclerViewService);
        serviceList.setLayoutManager(new GridLayoutManager(this, 5));
        mClassifyAdapter = new HouseUsedServiceAdapter();
        // bindToRecyclerView attaches this adapter to the list, so later setNewData calls redraw
        // the grid.
        mClassifyAdapter.bindToRecyclerView(serviceList);

        mTvCollection = findViewById(R.id.mTvCollection);
        mTvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                collect();
            }
        });

        findViewById(R.id.mTvHouseResources).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This button only closes the page, returning to whatever screen launched it.
                finish();
            }
        });

        findViewById(R.id.mTvCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no number yet, because no detail load has succeeded, a tap retries the load
                // instead of dialling; the next tap after a success dials.
                if (TextUtils.isEmpty(mTel)) {
                    getDetailData();
                } else {
                    // ACTION_DIAL only opens the dialer with the number filled in, so the user
                    // still confirms the call.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel));
                    startActivity(intent);
                }
            }
        });
        // First load; it runs after every view is bound because the callback writes into them.
        getDetailData();
    }


    private void getDetailData() {
        // The request runs on the io scheduler and reports on the main thread so the callback can
        // touch views; bindToLifecycle ties the subscription to this activity's lifecycle.
        getController().getHouseUsedDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseUsedDetailEntity>() {
                    @Override
                    protected void onRequestComplete(HouseUsedDetailEntity entity) {
                        // A null or failed response changes nothing and leaves the views as they
                        // were.
                        if (null != entity && entity.isSuccess()) {
                            setDetailData(entity.data.model);
                            // Only the exact string "1" shows the collected icon and text; any
                            // other value, including null, shows the uncollected state.
                            if (TextUtils.equals(entity.data.isShoucang, "1")) {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
                                mTvCollection.setText("已收藏");
                            } else {
                                mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
                                mTvCollection.setText("收藏");
                            }
                        }
                    }
                });
    }

    /**
     * Copies one ModelEntity into the views and is called only after a successful detail response;
     * it also stores mTel, which turns the call button from reload into dial.
     */
    private void setDetailData(HouseUsedDetailEntity.ModelEntity data) {
        //轮播图
        setBannerData(data.lunbo_covers);
        //价格
        mTvMoney.setText("¥" + data.money);
        //标签
        List<String> labelList = data.biaoqian;
        // A null or empty tag list leaves the flow layout's visibility and any earlier adapter
        // untouched.
        if (null != labelList && !labelList.isEmpty()) {
            mTagFlowLayout.setVisibility(View.VISIBLE);
            mTagFlowLayout.setAdapter(new TagAdapter<String>(labelList) {
                @Override
                public View getView(FlowLayout parent, int position, String name) {
                    // Each tag inflates its own layout without a parent, holding one text view
                    // with the tag text.
                    View layout = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                    TextView tvName = layout.findViewById(R.id.mTvName);
                    tvName.setText(name);
                    return layout;
                }
            });
        }
        //标题
        mTvTitle.setText(data.title);
        //面积
        mTvMianji.setText(data.mianji + "  " + data.fangxing);
        //地址
        mTvAddress.setText(data.xian + "  " + data.address);

        // Replaces the whole facilities grid with data.sheshi.
        mClassifyAdapter.setNewData(data.sheshi);

        //标记
        if (TextUtils.isEmpty(data.company_id)) {
            // A null or empty company_id hides the label entirely.
            mTvLabel.setVisibility(View.GONE);
        } else {
            mTvLabel.setVisibility(View.VISIBLE);
            mTvLabel.setText(data.company_id);
            // The label shows company_id itself; exactly "个人" picks the personal background, and
            // any other text picks the intermediary background.
            if (TextUtils.equals(data.company_id, "个人")) {
                mTvLabel.setBackgroundResource(R.drawable.shape_house_personal_bg);
            } else {
                mTvLabel.setBackgroundResource(R.drawable.shape_house_intermediary_bg);
            }
        }
        //所属小区
        mTvHouseArea.setText(data.xiaoqu);

        // Stored here so that later taps on the call button dial instead of reloading.
        mTel = data.tel;

        //详情
        mWebView.loadUrl(data.content);
    }


    /**
     * Sets the banner pages only for a non-empty list; otherwise the banner keeps what it showed.
     * mList is final because the click listener reads it to open the full-size viewer at the
     * tapped position.
     */
    private void setBannerData(final ArrayList<String> mList) {
        //设置数据
        if (null != mList && !mList.isEmpty()) {
            // The creator is called for each page, so every page gets its own BannerHolderCreator
            // with its own ImageView.
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public Holder createHolder() {
                    return new BannerHolderCreator();
                }
            }, mList).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    //查看大图
                    ToolUtils.showBigImg(HouseUsedDetailActivity.this, mList, position, getRootView());
                }
            });
        }
    }

    /**
     * 轮播图
     */
    private class BannerHolderCreator implements Holder<String> {
        /**
         * Holds the view made in createView so that UpdateUI can load into it; there is one per
         * holder instance.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            // FIT_XY fills the view, while the Glide request below already crops each image to a
            // fixed size.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String path) {
            // Each image is decoded at the first value from ToolUtils.getSystemDisplay by 210 dp
            // converted to pixels, then center-cropped, so every banner bitmap has the same size
            // whatever the source.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210))
                    .centerCrop();
            Glide.with(context).load(path).apply(options).into(mImageView);
        }
    }


    /**
     * 收藏
     */
    private void collect() {
        // Sends the fixed type "11" with this house's id; the reply text is both shown to the user
        // and used to pick the new button state.
        getController().collect("11", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> dataEntity) {
                        showToast(dataEntity.data);
                        // Only the exact reply "收藏成功" sets the collected state; any other reply
                        // shows the uncollected state.
                        if (TextUtils.equals(dataEntity.data, "收藏成功")) {
                            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
                            mTvCollection.setText("已收藏");
                        } else {
                            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
                            mTvCollection.setText("收藏");
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before onCreate bound the view; loading is stopped and
        // history cleared before destroy releases the WebView.
        if (null != mWebView) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
