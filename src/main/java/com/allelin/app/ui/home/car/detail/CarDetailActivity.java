/*
 * Shows one car's details, fetched by the id passed in the launch intent: an image banner, labels,
 * specs, inspection counts, a web page and two tabbed lists of other cars. onCreate binds the
 * views, builds both tabs and their adapters and the appointment popup, then requests the detail.
 * The response fills the views, stores the phone number that the ask-price button dials, and shows
 * the selected tab's list. Picking a car from either list opens a new detail screen and closes
 * this one. The appointment popup sends the typed text together with mId.
 */
package com.allelin.app.ui.home.car.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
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
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CarDetailAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.EducationSignUpPopup;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * @description //汽车详情
 */
public class CarDetailActivity extends BaseActionBarActivity {
    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private TextView mTvDesc, mTvMoney;
    private TagFlowLayout mTagFlowLayout;
    private TextView mTvLicheng;
    private TextView mTvBiansuxiang;
    private TextView mTvPailiang;
    private TextView mTvKanchefangsi;
    private TextView mTvShangpaishijian;
    private TextView mTvGuohuqingkuang;
    private ImageView mIvNoData, mIvService;
    private RecyclerView mRecyclerView;
    private TabLayout mTabLayout;
    /**
     * mAdapter1 backs the first tab and mAdapter2 the second; the tab listener and the load
     * callback swap which one the single RecyclerView shows.
     */
    private CarDetailAdapter mAdapter1, mAdapter2;
    private WebView mWebView;
    private TextView mTvShigupaicha, mTvPengzhuang, mTvYihaobujian, mIvChangyong, mTvQidongjiance, mTvNeishiwaiguan;
    /**
     * Replaced in onCreate by the id extra and used as the key for both the detail request and the
     * appointment request.
     */
    private String mId = "";
    /**
     * Phone number from the loaded model; it is null until the detail arrives, and the ask-price
     * button does nothing while it is empty.
     */
    private String tel;
    private EducationSignUpPopup mSignUpPopup;

    public static void start(Context context, String id) {
        Intent intent = new Intent(context, CarDetailActivity.class);
        // The key must match the getStringExtra call in onCreate.
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_detail);
        createActionBar().setTitleContent("详情").setLeftBack();
        mId = getIntent().getStringExtra("id");
        mConvenientBanner = findViewById(R.id.mConvenientBanner);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTvDesc = findViewById(R.id.mTvDesc);
        mTvMoney = findViewById(R.id.mTvMoney);
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);
        mTvLicheng = findViewById(R.id.mTvLicheng);
        mTvBiansuxiang = findViewById(R.id.mTvBiansuxiang);
        mTvPailiang = findViewById(R.id.mTvPailiang);
        mTvKanchefangsi = findViewById(R.id.mTvKanchefangsi);
        mTvShangpaishijian = findViewById(R.id.mTvShangpaishijian);
        mTvGuohuqingkuang = findViewById(R.id.mTvGuohuqingkuang);
        mIvNoData = findViewById(R.id.mIvNoData);
        mIvService = findViewById(R.id.mIvService);
        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        mTvShigupaicha = findViewById(R.id.mTvShigupaicha);
        mTvPengzhuang = findViewById(R.id.mTvPengzhuang);
        mTvYihaobujian = findViewById(R.id.mTvYihaobujian);
        mIvChangyong = findViewById(R.id.mIvChangyong);
        mTvQidongjiance = findViewById(R.id.mTvQidongjiance);
        mTvNeishiwaiguan = findViewById(R.id.mTvNeishiwaiguan);
        mTabLayout = findViewById(R.id.mTabLayout);
        // Tabs are added before the listener is attached, so the listener only handles later
        // selections; the first display of a list happens after the detail loads.
        mTabLayout.addTab(mTabLayout.newTab().setText("为你推荐"));
        mTabLayout.addTab(mTabLayout.newTab().setText("同款车辆"));
        mTabLayout.addOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Each tab sets its own adapter and shows the no-data image instead of the list
                // when that adapter has no items; mRecyclerView and the adapters are assigned
                // below, before any user selection can reach this code.
                if (tab.getPosition() == 0) {
                    mRecyclerView.setAdapter(mAdapter1);
                    if (mAdapter1.getData().isEmpty()) {
                        mIvNoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mIvNoData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                } else if (tab.getPosition() == 1) {
                    mRecyclerView.setAdapter(mAdapter2);
                    if (mAdapter2.getData().isEmpty()) {
                        mIvNoData.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.GONE);
                    } else {
                        mIvNoData.setVisibility(View.GONE);
                        mRecyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mRecyclerView = findViewById(R.id.mRecyclerView);
        // Two columns of car cards.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 2));
        mAdapter1 = new CarDetailAdapter();
        mAdapter1.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarDetailEntity.ListEntity entity = mAdapter1.getItem(position);
                if (entity != null) {
                    // Opens a fresh detail screen for the tapped car and finishes this one, so
                    // back skips the old detail instead of stacking detail screens.
                    CarDetailActivity.start(CarDetailActivity.this, entity.id);
                    finish();
                }
            }
        });
        mAdapter2 = new CarDetailAdapter();
        mAdapter2.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                CarDetailEntity.ListEntity entity = mAdapter2.getItem(position);
                if (entity != null) {
                    CarDetailActivity.start(CarDetailActivity.this, entity.id);
                    finish();
                }
            }
        });

        findViewById(R.id.mTvAskPrice).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(tel)) {
                    // ACTION_DIAL only opens the dialer with the number filled in; the user still
                    // places the call.
                    Intent data = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + tel));
                    startActivity(data);
                }
            }
        });
        mSignUpPopup = new EducationSignUpPopup(this, "快速预约，享受专属服务", new EducationSignUpPopup.OnClickListener() {
            @Override
            public void onClick(String content) {
                // The keyboard is hidden and the popup dismissed before the request; the typed
                // content is sent as the remark.
                ToolUtils.hideKeyboard(getApplicationContext(), getRootView());
                mSignUpPopup.dismiss();
                carAppointment(content);
            }
        });
        findViewById(R.id.mTvAppointment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSignUpPopup.show();
            }
        });
        // Runs last, after every view and adapter that the response callback touches has been
        // assigned.
        getCarDetailData();
    }

    /**
     * 获取汽车详情数据
     */
    private void getCarDetailData() {
        getController().getCarDetailData(mId).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CarDetailEntity>() {
                    @Override
                    protected void onRequestComplete(CarDetailEntity carDetailEntity) {
                        // A null or failed response leaves every view as it was.
                        if (carDetailEntity != null && carDetailEntity.isSuccess()) {
                            // 设置车辆信息
                            setCarDetailData(carDetailEntity.data.model);
                            // 为你推荐
                            mAdapter1.setNewData(carDetailEntity.data.tuijians);
                            // 同款车辆
                            mAdapter2.setNewData(carDetailEntity.data.tongkuans);

                            // After a load the selected tab's list is shown, with the same empty
                            // handling as selecting that tab.
                            CarDetailAdapter adapter = mTabLayout.getSelectedTabPosition() == 1 ? mAdapter2 : mAdapter1;
                            mRecyclerView.setAdapter(adapter);
                            if (adapter.getData().isEmpty()) {
                                mIvNoData.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            } else {
                                mIvNoData.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            }
                        }

                    }
                });
    }

    /**
     * 设置车辆信息
     */
    private void setCarDetailData(CarDetailEntity.ModelEntity model) {
        // Expects a non-null model; each text is set straight from its fields.
        setBannerData(model.covers);
        mTvTitle.setText(model.title);
        mTvDesc.setText(model.summery);
        // The price is shown with the 万 unit appended, e.g. 12.5 becomes 12.5万.
        mTvMoney.setText(model.money + "万");

        // 设置标签集合类内容
        mTagFlowLayout.setAdapter(new TagAdapter<String>(model.biaoqian) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Each label inflates its own view from the label layout; no parent is passed, so
                // the layout root's params are not applied.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                TextView tv = view.findViewById(R.id.mTvName);
                tv.setText(s);
                return view;
            }
        });
        mTvLicheng.setText(model.licheng);
        mTvBiansuxiang.setText(model.bianshu_xiang);
        mTvPailiang.setText(model.pailiang);
        // Fixed text, not taken from the model.
        mTvKanchefangsi.setText("到店服务");
        mTvShangpaishijian.setText(model.shangpai_time);
        mTvGuohuqingkuang.setText(model.guohu_cishu);
        Glide.with(this).load(model.fuwu_baozhang_pic).into(mIvService);
        // Inspection counts arrive as strings and get the 项 suffix, e.g. 3 shows as 3项.
        mTvShigupaicha.setText(model.check_shigu + "项");
        mTvPengzhuang.setText(model.check_small_pengzhuang + "项");
        mTvYihaobujian.setText(model.check_yishunhao_bujian + "项");
        mIvChangyong.setText(model.check_changyong_gongneng + "项");
        mTvQidongjiance.setText(model.check_qidong_jiance + "项");
        mTvNeishiwaiguan.setText(model.check_waiguan_neishi + "项");
        // content is loaded as a URL, not as HTML text.
        mWebView.loadUrl(model.content);
        // Stored for the ask-price button.
        tel = model.tel;
    }

    /**
     * 设置banner数据
     */
    private void setBannerData(final ArrayList<String> mList) {
        // A null or empty cover list leaves the banner unset.
        if (mList != null && !mList.isEmpty()) {
            mConvenientBanner.setPages(new CBViewHolderCreator() {
                @Override
                public BannerHolderCreator createHolder() {
                    return new BannerHolderCreator();
                }
            }, mList).setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Opens the enlarged viewer on the same cover list at the tapped position.
                    ToolUtils.showBigImg(CarDetailActivity.this, mList, position, getRootView());
                }
            });
        }
    }

    /**
     * 汽车预约
     */
    public void carAppointment(String remark) {
        // Same threading and lifecycle binding as the detail request; the appointment is tied to
        // mId.
        getController().carAppointment(mId, remark).subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> carDetailEntityCommEntity) {
                        if (carDetailEntityCommEntity.isSuccess()) {
                            // On success the server's data string is shown as a toast; this
                            // callback shows nothing for a failure.
                            showToast(carDetailEntityCommEntity.data);
                        }
                    }
                });
    }

    /**
     * Banner page holder: the banner asks for one per page through createHolder, createView builds
     * its image view, and UpdateUI loads a cover URL into it.
     */
    private class BannerHolderCreator implements com.bigkoo.convenientbanner.holder.Holder<String> {
        /**
         * Set in createView, so UpdateUI needs createView to have run first for this holder.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            // FIT_XY stretches each cover to fill the page, ignoring its aspect ratio.
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            // Glide decodes to the first value from getSystemDisplay by 210dp converted to pixels,
            // rather than at the source size.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210));
            Glide.with(context).load(data).apply(options).into(mImageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops loading and clears history before destroy, because the WebView cannot be used
        // after destroy.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
