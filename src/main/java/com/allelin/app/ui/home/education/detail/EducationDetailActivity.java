/*
 * Shows one education item whose id arrives in the "id" intent extra. onCreate binds the views,
 * builds the sign-up popup and then requests the detail. A successful response is spread by
 * setDetailData over the web view, the text views, the tag layout and the image banner. The
 * sign-up button opens the popup, and its callback posts the typed remark with the same id. Both
 * requests run on the io scheduler, deliver on the main thread and are bound to the activity
 * lifecycle. onDestroy tears down the WebView.
 */
package com.allelin.app.ui.home.education.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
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
import java.util.List;

public class EducationDetailActivity extends BaseActionBarActivity {

    /**
     * Replaced in onCreate by the intent extra, which is null if the caller passed none. Both the
     * detail request and the sign-up request send this value.
     */
    private String mId = "";

    /**
     * The extra key "id" must match the key onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent starter = new Intent(context, EducationDetailActivity.class);
        starter.putExtra("id", id);
        context.startActivity(starter);
    }

    private WebView mWebView;
    private TagFlowLayout mTagFlowLayout;
    private EducationSignUpPopup mSignUpPopup;
    private TextView mTvPeopleNumber;
    private TextView mTvOldPrice;
    private TextView mTvCurrentPrice;
    private TextView mTvTitle;
    private TextView mTvAddress;
    private TextView mTvDesc;
    private TextView mTvReadNum;
    private ConvenientBanner<String> mConvenientBanner;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_education_detail);

        createActionBar().setTitleContent("详情").setLeftBack();

        // Must be read before getEducationDetailData runs at the end of onCreate, or the request
        // would go out with the empty default.
        mId = getIntent().getStringExtra("id");

        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);

        // The popup is built once and reused on every tap. Its callback hands the user's remark to
        // educationSignUp.
        mSignUpPopup = new EducationSignUpPopup(this, "快速报名，享受专属服务", new EducationSignUpPopup.OnClickListener() {
            @Override
            public void onClick(String remark) {
                educationSignUp(remark);
            }
        });

        findViewById(R.id.mTvEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignUpPopup.show();
            }
        });

        mTvPeopleNumber = findViewById(R.id.mTvPeopleNumber);
        mTvOldPrice = findViewById(R.id.mTvOldPrice);
        mTvCurrentPrice = findViewById(R.id.mTvCurrentPrice);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTvAddress = findViewById(R.id.mTvAddress);
        mTvDesc = findViewById(R.id.mTvDesc);
        mTvReadNum = findViewById(R.id.mTvReadNum);
        mConvenientBanner = findViewById(R.id.mConvenientBanner);

        // Issued last so that every view field is assigned before setDetailData can touch it.
        getEducationDetailData();
    }

    private void getEducationDetailData() {
        getController().getEducationDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<EducationDetailEntity>() {
                    @Override
                    protected void onRequestComplete(EducationDetailEntity data) {
                        // Only a successful response with non-null data and model fills the
                        // screen. Any other outcome leaves the layout as inflated.
                        if (data != null && data.isSuccess() && data.data != null && data.data.model != null) {
                            setDetailData(data.data.model);
                        }
                    }
                });
    }

    private void setDetailData(EducationDetailEntity.ModelEntity model) {
        // The content field is loaded as a URL, not as HTML text.
        mWebView.loadUrl(model.content);
        mTvPeopleNumber.setText(model.baoming_num + "人参加");
        mTvOldPrice.setText("¥" + model.pre_price);
        // setFlags replaces all existing paint flags, so the old price ends up struck through and
        // anti-aliased.
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvCurrentPrice.setText("¥" + model.price);
        mTvTitle.setText(model.title);
        mTvAddress.setText(model.address);
        mTvDesc.setText(model.summery);
        setTypeLabel(model.biaoqian);
        mTvReadNum.setText(model.read_num + "人已浏览");
        // setBannerData also returns early on an empty list, so covers that are null or empty
        // leave the banner unset.
        if (model.bg_covers != null) {
            setBannerData(model.bg_covers);
        }
    }

    /**
     * The label string is comma separated. For example, "a,,b" splits into "a", "", "b", and the
     * empty piece is dropped, leaving two tags. A null or empty label, or one that yields no
     * pieces, returns before any adapter is set.
     */
    private void setTypeLabel(final String label) {
        if (TextUtils.isEmpty(label)) {
            return;
        }

        String[] labels = label.split(",");
        List<String> list = new ArrayList<>();
        for (String label1 : labels) {
            if (!TextUtils.isEmpty(label1)) {
                list.add(label1);
            }
        }
        if (list.isEmpty()) {
            return;
        }

        mTagFlowLayout.setAdapter(new TagAdapter<String>(list) {

            @Override
            public View getView(FlowLayout parent, int position, String s) {
                // Inflated without a parent; the flow layout adds the returned view itself.
                View view = getLayoutInflater().inflate(R.layout.layout_education_type_label, null, false);
                TextView mTvLabelName = view.findViewById(R.id.mTvLabelName);
                mTvLabelName.setText(s);
                return view;
            }
        });
    }

    /**
     * On success the server's data string is shown as a toast and the popup is closed. Any other
     * result leaves the popup open with its input, so the user can submit again.
     */
    private void educationSignUp(String remark) {
        getController().educationSignUp(mId, remark)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data != null && data.isSuccess()) {
                            showToast(data.data);
                            mSignUpPopup.dismiss();
                        }
                    }
                });
    }

    /**
     * 设置轮播图
     */
    private void setBannerData(List<String> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        mConvenientBanner.setPages(new CBViewHolderCreator() {

            @Override
            public BannerHolderCreator createHolder() {
                return new BannerHolderCreator();
            }
        }, list);
        // With a single image, looping and manual swiping are both turned off, so that one page
        // stays still.
        if (list.size() <= 1) {
            mConvenientBanner.setCanLoop(false);
            mConvenientBanner.setManualPageable(false);
        }
    }

    /**
     * One holder is made per page. createView must run first, because it creates the ImageView
     * that UpdateUI loads into.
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
        public void UpdateUI(Context context, final int position, String data) {
            // Requests the image at screen width by 210 dp and center-crops it. The view itself is
            // set to FIT_XY.
            RequestOptions options = new RequestOptions().override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210));
            options = options.centerCrop();
            Glide.with(context).load(data).apply(options).into(mImageView);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any load and drops history before destroy, releasing the WebView once the activity
        // is gone.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
