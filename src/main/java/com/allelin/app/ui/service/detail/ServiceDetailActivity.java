/*
 * Shows one service, fetched once by the id passed in the intent. The screen has a cover image,
 * title, tags, contact details, a WebView for the content and a three-column picture grid.
 * setDetailData fills the views and also stores the phone number and picture list. The click
 * handlers read those stored values later, so they stay unset until the fetch succeeds. The
 * collect button calls the server and then shows the collected or not-collected look based on the
 * reply text. Both phone entries open a confirmation dialog before the dialer starts.
 */
package com.allelin.app.ui.service.detail;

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

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ServiceDetailPicAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mine.business.enter.BusinessEnterActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class ServiceDetailActivity extends BaseActionBarActivity implements View.OnClickListener {

    private TextView mTvTitle;
    private TagFlowLayout mTagFlowLayout;
    private TextView mTvContacts;
    private TextView mTvTime;
    private TextView mTvReadNum;
    private TextView mTvTel;
    private TextView mTvAddress;
    private TextView mTvCollection;
    private ImageView mIvPic;
    /**
     * Read from the "serviceId" extra and sent by both the detail fetch and collect.
     */
    private String mServiceId = "";
    private WebView mWebView;
    private RecyclerView mRecyclerView;
    private ServiceDetailPicAdapter mPicAdapter;
    /**
     * The picture URLs passed to the full-screen viewer. It is the same list the grid adapter
     * shows, and it is null until the detail arrives.
     */
    private ArrayList<String> mListCover;
    /**
     * Null until the detail arrives. Both phone click paths check it is non-empty before showing
     * the dialog.
     */
    private String mTel;

    public static void start(Context mContext, String serviceId) {
        Intent intent = new Intent(mContext, ServiceDetailActivity.class);
        intent.putExtra("serviceId", serviceId);
        mContext.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_detail);
        createActionBar().setTitleContent("服务详情").setLeftBack();
        mServiceId = getIntent().getStringExtra("serviceId");
        // This view is not kept in a field because onClick tells it apart by its id.
        findViewById(R.id.mTvEnter).setOnClickListener(this);
        mTvCollection = findViewById(R.id.mTvCollection);
        mTvCollection.setOnClickListener(this);
        mIvPic = findViewById(R.id.mIvPic);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);
        mTvContacts = findViewById(R.id.mTvContacts);
        mTvTime = findViewById(R.id.mTvTime);
        mTvReadNum = findViewById(R.id.mTvReadNum);
        mTvTel = findViewById(R.id.mTvTel);
        mTvTel.setOnClickListener(this);
        mTvAddress = findViewById(R.id.mTvAddress);
        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));
        // Each grid cell's size is the first value from getSystemDisplay minus 56dp, split over
        // three columns. For example, with 1080 as that value and 56dp equal to 168px, each cell
        // is (1080 - 168) / 3 = 304px.
        int width = (int) (ToolUtils.getSystemDisplay(getApplicationContext())[0] - DpUtils.dip2px(getApplicationContext(), 56f)) / 3;
        mPicAdapter = new ServiceDetailPicAdapter(width);
        mPicAdapter.bindToRecyclerView(mRecyclerView);
        mPicAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The grid has items only after setDetailData, which sets mListCover at the same
                // time. So the position indexes into the same list the viewer receives.
                ToolUtils.showBigImg(ServiceDetailActivity.this, mListCover, position, view);
            }
        });
        // A second trigger for the same call dialog, with the same empty-number check as the phone
        // text view.
        findViewById(R.id.mTvMobile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!TextUtils.isEmpty(mTel)) {
                    callTel();
                }
            }
        });
        getServiceDetailData();
    }

    private void getServiceDetailData() {
        getController().getServiceDetailData(mServiceId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceDetailEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceDetailEntity entity) {
                        // The stored phone number, the pictures and the collection state change
                        // only on a successful reply.
                        if (entity != null && entity.isSuccess()) {
                            ServiceDetailEntity.ModelEntity model = entity.data.model;
                            if (model != null) {
                                setDetailData(model);
                            }
                            // Only the exact value "1" shows the screen as collected. Any other
                            // value, including null, shows it as not collected.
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

    private void setDetailData(ServiceDetailEntity.ModelEntity model) {
        // The cover is center-cropped into a fixed 100 by 85 dp size before it is shown.
        RequestOptions options = new RequestOptions().centerCrop().override((int) DpUtils.dip2px(getApplicationContext(), 100f), (int) DpUtils.dip2px(getApplicationContext(), 85f));
        Glide.with(this).load(model.cover).apply(options).into(mIvPic);
        mTvTitle.setText(model.title);
        // Tags are set only when there is at least one. Otherwise the flow layout keeps no
        // adapter.
        if (model.biaoqian != null && model.biaoqian.size() > 0) {
            mTagFlowLayout.setAdapter(new TagAdapter<String>(model.biaoqian) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_service_list_label, null, false);
                    TextView tvLabelName = view.findViewById(R.id.mTvLabelName);
                    tvLabelName.setText(s);
                    return view;
                }
            });
        }
        mTvContacts.setText("联系人：" + model.lianxiren);
        mTvReadNum.setText(model.readnumber);
        mTvTel.setText("联系电话：" + model.tel);
        mTel = model.tel;
        mTvAddress.setText(model.address);
        // content is handed to loadUrl, so the WebView treats it as an address and not as HTML
        // markup.
        mWebView.loadUrl(model.content);
        // The same list goes to the grid and to mListCover, which keeps the tapped position and
        // the viewer's list in step.
        mPicAdapter.setNewData(model.covers);
        mListCover = model.covers;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mTvTel:
                if (!TextUtils.isEmpty(mTel)) {
                    callTel();
                }
                break;
            case R.id.mTvCollection:
                collect();
                break;
            case R.id.mTvEnter:
                BusinessEnterActivity.start(this);
                break;
        }
    }

    private void callTel() {
        new CommonDialog(this)
                .setMessage("拨打电话：" + mTel)
                .setLeftButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                    }
                })
                .setRightButton("拨打", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog commonDialog) {
                        commonDialog.dismiss();
                        // ACTION_DIAL opens the dialer with the number filled in, and the user
                        // still places the call there.
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel));
                        startActivity(intent);
                    }
                })
                .show();
    }

    private void collect() {
        // The request always sends "3" together with this screen's service id.
        getController().collect("3", mServiceId)
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            // The button follows the reply text. Only the exact text "收藏成功" marks
                            // the service as collected, and any other successful reply shows it as
                            // not collected.
                            if (TextUtils.equals(entity.data, "收藏成功")) {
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is stopped, cleared and destroyed after the activity's own teardown so it
        // does not keep loading once the screen is gone.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
