/*
 * Shows one neighbourhood's details, loaded by id, and lets the user dial its contact number.
 * start passes id and title as extras, and onCreate reads them, binds the views and calls
 * getDetailData. A successful reply goes to setDetailData, which fills the banner, the text fields
 * and the tag list. The loaded model is kept in mModelEntity for the call button. Until it is set,
 * a tap on that button requests the details again instead of dialling.
 */
package com.allelin.app.ui.home.house.neighbourhoods.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class NeighbourhoodsDetailActivity extends BaseActionBarActivity {

    /**
     * The extra keys "id" and "title" must match the ones onCreate reads.
     */
    public static void start(Context context, String id, String title) {
        Intent intent = new Intent(context, NeighbourhoodsDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    private String mId = "";

    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private TextView mTvMoney;
    private TagFlowLayout mTagFlowLayout;
    private TextView mTvSellCount;
    private TextView mTvPropertyFee;
    private TextView mTvCarNumber;
    private TextView mTvDeliveryTime;
    private TextView mTvAfforestationRate;
    private RecyclerView mRecyclerView;

    /**
     * Set only at the end of setDetailData; null means the details have not loaded yet.
     */
    private NeighbourhoodsDetailEntity.ModelEntity mModelEntity;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neighbourhoods_detail);
        createActionBar().setTitleContent("小区详情").setLeftBack();
        // Replaces the fixed heading set just above with the title passed to start.
        setTitleContent(getIntent().getStringExtra("title"));
        mId = getIntent().getStringExtra("id");

        mConvenientBanner = (ConvenientBanner<String>) findViewById(R.id.mConvenientBanner);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvMoney = (TextView) findViewById(R.id.mTvMoney);
        mTagFlowLayout = (TagFlowLayout) findViewById(R.id.mTagFlowLayout);
        mTvSellCount = (TextView) findViewById(R.id.mTvSellCount);
        mTvPropertyFee = (TextView) findViewById(R.id.mTvPropertyFee);
        mTvCarNumber = (TextView) findViewById(R.id.mTvCarNumber);
        mTvDeliveryTime = (TextView) findViewById(R.id.mTvDeliveryTime);
        mTvAfforestationRate = (TextView) findViewById(R.id.mTvAfforestationRate);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        findViewById(R.id.mTvCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mModelEntity == null) {
                    getDetailData();
                    return;
                }

                if (TextUtils.isEmpty(mModelEntity.tel)) {
                    showToast("暂无联系方式");
                    return;
                }

                // ACTION_DIAL opens the dialer with the number filled in and leaves placing the
                // call to the user.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mModelEntity.tel));
                startActivity(intent);
            }
        });

        getDetailData();
    }

    private void getDetailData() {
        getController().getNeighbourhoodsDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<NeighbourhoodsDetailEntity>() {
                    @Override
                    protected void onRequestComplete(NeighbourhoodsDetailEntity result) {
                        // A failed or unsuccessful reply leaves the screen as it is, so
                        // mModelEntity stays null and the call button requests again.
                        if (result != null && result.isSuccess()) {
                            setDetailData(result.data.model);
                        }
                    }
                });
    }

    /**
     * Fills every view from the model, then stores it. The parameter shadows the field, so
     * this.mModelEntity is needed for the assignment.
     */
    private void setDetailData(NeighbourhoodsDetailEntity.ModelEntity mModelEntity) {
        setBannerData(mModelEntity.covers);
        mTvTitle.setText(mModelEntity.title);
        mTvMoney.setText(mModelEntity.money);
        // Each string in biaoqian becomes one label view inflated from layout_house_label.
        mTagFlowLayout.setAdapter(new TagAdapter<String>(mModelEntity.biaoqian) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View mView = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                TextView mTvName = (TextView) mView.findViewById(R.id.mTvName);
                mTvName.setText(s);
                return mView;
            }
        });
        // The for-sale and for-rent counts share one view, separated by four spaces.
        mTvSellCount.setText(mModelEntity.zaishou_num + "    " + mModelEntity.chuzu_num);
        mTvPropertyFee.setText("物业费：" + mModelEntity.wuyefei);
        mTvCarNumber.setText("车位数：" + mModelEntity.tingchewei_num + "个");
        mTvDeliveryTime.setText("交房时间：" + mModelEntity.jiaofang_time);
        mTvAfforestationRate.setText("绿化率：" + mModelEntity.lvhualv + "%");
        this.mModelEntity = mModelEntity;
    }

    private void setBannerData(List<String> covers) {
        // With no cover images, the banner is left without pages.
        if (covers == null || covers.isEmpty()) {
            return;
        }

        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolderCreator();
            }
        }, covers);
    }

    /**
     * A new holder is made on each createHolder call. createView builds the ImageView and keeps it
     * in a field, and UpdateUI later loads that page's image into the same view.
     */
    private class BannerHolderCreator implements Holder<String> {

        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // The load size is fixed to ToolUtils.getSystemDisplay(context)[0] pixels wide by 210
            // dp, converted to pixels, high. FIT_XY then stretches the image to fill the view.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) (DpUtils.dip2px(context, 210)));

            Glide.with(context).load(data).apply(options).into(mImageView);
        }
    }
}
