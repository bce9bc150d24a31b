/*
 * Shows one decoration case fetched by its id and lets the user dial the case's number or send a
 * reservation. onCreate reads the id extra, sizes the picture views, wires the views and
 * listeners, then calls getDecorateCaseDetailData. The response goes into setDetailData, which
 * fills the text fields, the banner, one picture section per non-empty room list and the
 * two-column grid of recommended cases. The phone number and the id stay in fields so the dial
 * button and the reservation popup can use them later. Tapping a recommended case starts this
 * activity again with that case's id, and onNewIntent swaps the id and reloads when an intent
 * reaches the running instance.
 */
package com.allelin.app.ui.home.decorate.cases.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.DecorateCaseAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.EducationSignUpPopup;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class DecorateCaseDetailActivity extends BaseActionBarActivity {

    private ConvenientBanner<String> mConvenientBanner;
    private TextView mTvTitle;
    private TextView mTvHuxing;
    private TextView mTvMianji;
    private TextView mTvChaoxiang;
    private TextView mTvFengge;
    private TextView mTvHuafei;
    private LinearLayout mLayoutPicContent;

    private RecyclerView mRecyclerView;

    private DecorateCaseAdapter mAdapter;

    /**
     * Case id sent with both the detail request and the reservation request; it is set from the
     * "id" extra in onCreate and onNewIntent, and getStringExtra returns null when that extra is
     * absent.
     */
    private String mId = "";

    private int marginTop = 0;      //图片Top 边距
    private int picWidth = 0;       //图片宽
    private int picHeight = 0;      //图片高

    private TextView mTvInfo;

    /**
     * Contact number from the last successful detail load; it stays null until then, and the dial
     * button does nothing while it is null or empty.
     */
    private String tel;

    private EducationSignUpPopup mSignUpPopup;

    /**
     * The id travels as the "id" extra, which onCreate and onNewIntent read back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context , DecorateCaseDetailActivity.class);
        intent .putExtra("id" , id);
        context.startActivity(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The new id replaces the old one before reloading, so the same views are refilled in
        // place for the other case.
        mId = intent.getStringExtra("id");
        getDecorateCaseDetailData();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_decorate_case_detail);
        createActionBar().setTitleContent("案例详情").setLeftBack();

        mId = getIntent().getStringExtra("id");

        // These sizes are computed once here and shared by every picture in addApartmentPicture;
        // picWidth is the first value from getSystemDisplay minus 14dp twice, so if that value is
        // 1080 and 28dp converts to 84px, picWidth is 996.
        picWidth = (int) (ToolUtils.getSystemDisplay(this)[0] - DpUtils.dip2px(this , 14f * 2));
        marginTop = (int) DpUtils.dip2px(this , 10f);
        picHeight = (int) DpUtils.dip2px(this , 160f);

        mConvenientBanner = (ConvenientBanner) findViewById(R.id.mConvenientBanner);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvHuxing = (TextView) findViewById(R.id.mTvHuxing);
        mTvMianji = (TextView) findViewById(R.id.mTvMianji);
        mTvChaoxiang = (TextView) findViewById(R.id.mTvChaoxiang);
        mTvFengge = (TextView) findViewById(R.id.mTvFengge);
        mTvHuafei = (TextView) findViewById(R.id.mTvHuafei);
        mLayoutPicContent = (LinearLayout) findViewById(R.id.mLayoutPicContent);
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mTvInfo = (TextView) findViewById(R.id.mTvInfo);

        // Recommended cases are laid out two per row.
        mRecyclerView .setLayoutManager(new GridLayoutManager(getApplicationContext() , 2));
        mAdapter = new DecorateCaseAdapter();
        mAdapter .bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips positions that have no item.
                DecorateCaseEntity.FuwuListEntity entity = mAdapter.getItem(position);
                if (entity != null){
                    // Opens a detail screen for the recommended case; depending on how the
                    // activity is launched, the id arrives through onCreate or onNewIntent.
                    DecorateCaseDetailActivity.start(DecorateCaseDetailActivity.this , entity.id);
                }
            }
        });

        findViewById(R.id.mLayoutTel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No dial intent is sent until a detail load has supplied a non-empty number.
                if (!TextUtils.isEmpty(tel)){
                    // ACTION_DIAL opens the dialer with the number filled in and leaves the call
                    // to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL ,
                            Uri.parse("tel:" + tel ));
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.mTvReservation).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first tap, and every tap calls show() on that same
                // instance.
                if (mSignUpPopup == null){  //预约
                    mSignUpPopup = new EducationSignUpPopup(DecorateCaseDetailActivity.this, "免费预约", new EducationSignUpPopup.OnClickListener() {
                        @Override
                        public void onClick(String tel) {
                            mSignUpPopup.dismiss();
                            // Hides the keyboard left open by the popup's input before the request
                            // is sent.
                            ToolUtils.hideKeyboard(getApplicationContext() , getRootView());
                            decorateReservation(tel);
                        }
                    });
                }
                mSignUpPopup.show();
            }
        });

        getDecorateCaseDetailData();
    }

    /**
     * The request runs on the io scheduler and its result arrives on the main thread, where the
     * views can be updated; bindToLifecycle ties the subscription to this activity. A failed or
     * unsuccessful response leaves the screen as it was.
     */
    private void getDecorateCaseDetailData(){
        getController().getDecorateCaseDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<DecorateCaseDetailEntity>() {
                    @Override
                    protected void onRequestComplete(DecorateCaseDetailEntity entity) {
                        if (entity != null && entity.isSuccess()){
                            // The payload is entity.data, which is another
                            // DecorateCaseDetailEntity that holds model and tuijian.
                            setDetailData(entity.data);
                        }
                    }
                });
    }

    /**
     * model and every cover list are dereferenced without null checks, so they must be present; an
     * empty list only skips its section.
     */
    private void setDetailData(DecorateCaseDetailEntity entity){
        setBannerData(entity.model.cover_lunbo);
        mTvTitle.setText(entity.model.title);
        mTvHuxing.setText(entity.model.huxing);
        mTvMianji.setText(entity.model.mianji);
        mTvChaoxiang.setText(entity.model.chaoxiang);
        mTvFengge.setText(entity.model.fengge);
        // The unit suffix is appended to the raw money string.
        mTvHuafei.setText(entity.model.money + "万");
        this.tel = entity.model.tel;
        mTvInfo.setText(entity.model.summery);

        // Sections are appended in this fixed order, and rooms with no pictures get no section.
        // Earlier sections are removed first, then each call adds views to mLayoutPicContent.
        mLayoutPicContent.removeAllViews();
        if (!entity.model.cover_huxing.isEmpty()){
            addApartmentPicture("户型",entity.model.cover_huxing);
        }
        if (!entity.model.cover_keting.isEmpty()){
            addApartmentPicture("客厅",entity.model.cover_keting);
        }
        if (!entity.model.cover_canting.isEmpty()){
            addApartmentPicture("餐厅",entity.model.cover_canting);
        }
        if (!entity.model.cover_woshi.isEmpty()){
            addApartmentPicture("卧室",entity.model.cover_woshi);
        }
        if (!entity.model.cover_weishengjian.isEmpty()){
            addApartmentPicture("卫生间",entity.model.cover_weishengjian);
        }
        if (!entity.model.cover_other.isEmpty()){
            addApartmentPicture("其他",entity.model.cover_other);
        }

        // setNewData replaces the recommended list instead of appending to it, so a reload for a
        // new id shows only that case's recommendations.
        mAdapter.setNewData(entity.tuijian);
    }

    /** 设置轮播图图片 */
    private void setBannerData(List<String> pictures){
        // A null or empty list returns early and leaves the banner's earlier pages in place.
        if (pictures == null || pictures.isEmpty()){
            return;
        }
        // The creator supplies a new BannerHolderCreator for each page; the two drawables are the
        // indicator's unselected and selected states, in that order.
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public Holder createHolder() {
                return new BannerHolderCreator();
            }
        }, pictures).setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true});
    }
    /** 添加户型图片 */
    private void addApartmentPicture(String name, List<String> pictureUrl){
        // The view is inflated with a null parent, so mLayoutPicContent.addView gives it that
        // layout's default params.
        View view = getLayoutInflater().inflate(R.layout.layout_decorate_case_detail_pic , null , false);
        TextView mTvName = (TextView) view.findViewById(R.id.mTvName);
        mTvName.setText(name);
        LinearLayout mLayoutPic = (LinearLayout) view.findViewById(R.id.mLayoutPic);
        // One LayoutParams object is shared by every ImageView in this section, so each picture
        // gets the same size and top margin.
        LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(picWidth , picHeight);
        mLayoutParams.topMargin = marginTop;

        // Glide decodes at exactly picWidth by picHeight and center-crops, so pictures of any
        // aspect ratio fill the same box.
        RequestOptions requestOptions = new RequestOptions().override(picWidth , picHeight).centerCrop();

        for (String picUrl : pictureUrl){
            ImageView imageView = new ImageView(this);
            imageView.setLayoutParams(mLayoutParams);
            // Glide.with(this) ties each load to this activity.
            Glide.with(this) .load(picUrl) .apply(requestOptions) .into(imageView);
            mLayoutPic.addView(imageView);
        }

        mLayoutPicContent.addView(view);
    }

    /** 轮播图Holder */
    private class BannerHolderCreator implements Holder<String>{

        /**
         * Set in createView so that UpdateUI can load into it; each holder instance serves one
         * page view.
         */
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView .setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, int position, String data) {
            RequestOptions requestOptions = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context ,210f));
            Glide.with(context) .load(data) .apply(requestOptions) .into(mImageView);
        }
    }

    /**
     * Sends the popup's number together with mId, and on success shows the response's data string
     * as a toast.
     */
    private void decorateReservation(String tel){
        getController().decorateCaseReservation(mId , tel)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity.isSuccess()){
                            showToast(entity.data);
                        }
                    }
                });
    }

}
