/*
 * Shows one recruitment posting whose id arrives in the launching intent. onCreate looks up the
 * views and wires the listeners first, then sends a single detail request; setDetailData and its
 * helpers fill the intro section, the company section, the recommended list and the collect button
 * from the result on the main thread. The tel and mListCover fields stay unset until a response is
 * shown, and the call and picture-preview handlers read them later. Delivery and collect each send
 * their own request and change the page only on a successful response.
 */
package com.allelin.app.ui.home.recruitment.detail;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.RecruitmentAdapter;
import com.allelin.app.adapter.RecruitmentDetailPictureAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.home.recruitment.RecruitmentEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ItemDividerGrid;
import com.allelin.app.utils.ToolUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

/**
 * <b>类说明：</b>招聘详情
 */
public class RecruitmentDetailActivity extends BaseActionBarActivity {
    /**
     * The empty initial value is replaced in onCreate by the "id" extra, which is null if the
     * intent lacks it; delivery from the bottom button and collect both use this id, so they act
     * on this page's posting rather than a recommended one.
     */
    private String mId = "";
    private RecruitmentAdapter mAdapter;

    private TextView mTvLabel;
    private TextView mTvIntroTitle;
    private TextView mIntroMoney;
    private TextView mTvReadNum;
    private TextView mTvUpdateTime;
    private TagFlowLayout mTagFlowLayout;
    private TextView mTvJob;
    private TextView mTvXueli;
    private TextView mTvJingyan;
    private TextView mTvRenshu;
    private TextView mTvDiqu;
    private TextView mTvCollection;
    private WebView mWebView;
    private TextView mTvCompanyDesc;
    private ImageView mIvCompanyPic;
    private TextView mTvCompanyTitle;
    private TextView mTvCompanyPeople;

    private RecyclerView mRecyclerViewCover;
    private RecruitmentDetailPictureAdapter mPictureAdapter;
    /**
     * The same list handed to the picture adapter; it stays null until a response with non-empty
     * covers arrives.
     */
    private ArrayList<String> mListCover;
    private View mViewCoverLine;

    /**
     * 开启招聘详情页
     *
     * @param activity 要启动的activty
     * @param id       招聘id
     */
    public static void start(Activity activity, String id) {
        Intent intent = new Intent(activity, RecruitmentDetailActivity.class);
        // The key "id" must match the one read in onCreate.
        intent.putExtra("id", id);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment_detail);
        createActionBar()
                .setTitleContent("详情")
                .setLeftBack();

        mId = getIntent().getStringExtra("id");
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new RecruitmentAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Opening a recommended posting also finishes this page, so tapping from one
        // recommendation to the next does not pile up detail pages behind it.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                RecruitmentEntity.ListEntity o = mAdapter.getItem(position);
                if (o != null) {
                    RecruitmentDetailActivity.start(RecruitmentDetailActivity.this, o.id);
                    RecruitmentDetailActivity.this.finish();
                }
            }
        });
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delivery button inside a row is handled, and it uses that row's id
                // instead of mId.
                if (view.getId() == R.id.mTvDelivery) {
                    RecruitmentEntity.ListEntity o = mAdapter.getItem(position);
                    if (o != null) {
                        deliveryRecruitmentDialog(o.id);
                    }
                }
            }
        });

        mTvLabel = findViewById(R.id.mTvLabel);
        mTvIntroTitle = findViewById(R.id.mTvIntroTitle);
        mIntroMoney = findViewById(R.id.mIntroMoney);
        mTvReadNum = findViewById(R.id.mTvReadNum);
        mTvUpdateTime = findViewById(R.id.mTvUpdateTime);
        mTagFlowLayout = findViewById(R.id.mTagFlowLayout);
        mTvJob = findViewById(R.id.mTvJob);
        mTvXueli = findViewById(R.id.mTvXueli);
        mTvJingyan = findViewById(R.id.mTvJingyan);
        mTvRenshu = findViewById(R.id.mTvRenshu);
        mTvDiqu = findViewById(R.id.mTvDiqu);

        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());

        mTvCompanyDesc = findViewById(R.id.mTvCompanyDesc);
        mIvCompanyPic = findViewById(R.id.mIvCompanyPic);
        mTvCompanyTitle = findViewById(R.id.mTvCompanyTitle);
        mTvCompanyPeople = findViewById(R.id.mTvCompanyPeople);

        mTvCollection = findViewById(R.id.mTvCollection);
        mTvCollection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });

        mRecyclerViewCover = findViewById(R.id.mRecyclerViewCover);
        mViewCoverLine = findViewById(R.id.mViewCoverLine);
        // Cover pictures show four per row, with a 10dp gap converted to pixels for both
        // directions of the grid divider.
        mRecyclerViewCover.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        int dp10 = (int) DpUtils.dip2px(getApplicationContext(), 10);
        mRecyclerViewCover.addItemDecoration(new ItemDividerGrid(dp10, dp10, false, false));
        mPictureAdapter = new RecruitmentDetailPictureAdapter();
        mPictureAdapter.bindToRecyclerView(mRecyclerViewCover);
        mPictureAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // mListCover is set together with the adapter's data in setIntroData, so the
                // tapped position indexes the same list.
                ToolUtils.showBigImg(RecruitmentDetailActivity.this, mListCover, position, view);
            }
        });

        findViewById(R.id.mTvDelivery).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deliveryRecruitmentDialog(mId);
            }
        });
        findViewById(R.id.mTvCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog opens even before the detail has loaded; tel is only read when the
                // dial button is pressed.
                new CommonDialog(RecruitmentDetailActivity.this)
                        .setMessage("确定拨打电话吗")
                        .setLeftButton("取消", new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .setRightButton("拨打", new CommonDialog.OnClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog) {
                                dialog.dismiss();
                                // An unset or empty number just closes the dialog without leaving
                                // the page.
                                if (TextUtils.isEmpty(tel)) {
                                    return;
                                }
                                // ACTION_DIAL opens the dialer with the number filled in rather
                                // than placing the call, so no call permission is needed.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                                startActivity(intent);
                            }
                        })
                        .show();
            }
        });

        // Sent last so that every view and adapter the response writes to already exists.
        getRecruitmentDetailData();
    }

    /**
     * 获取招聘详情页数据
     */
    private void getRecruitmentDetailData() {
        // The request runs on the io scheduler and the result is delivered on the main thread,
        // where views may be touched; bindToLifecycle ties the subscription to this activity's
        // lifecycle.
        getController()
                .getRecruitmentDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<RecruitmentDetailEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<RecruitmentDetailEntity>() {
                    @Override
                    protected void onRequestComplete(RecruitmentDetailEntity response) {
                        // Only a successful response fills the page; otherwise nothing here
                        // changes.
                        if (response != null && response.isSuccess()) {
                            setDetailData(response.data);
                        }
                    }
                });
    }

    /**
     * 给界面赋值
     */
    private void setDetailData(RecruitmentDetailEntity data) {
        // model and company are used directly by the helpers, so a successful response must carry
        // both.
        setIntroData(data.model);
        setCompanyData(data.company);
        mAdapter.setNewData(data.tuijian_list);
        // Compared as text: only the exact string "1" shows the collected state, while null or any
        // other value shows the uncollected one.
        if (TextUtils.equals(data.isShoucang, "1")) {
            //已收藏
            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
            mTvCollection.setText("已收藏");
        } else {
            //未收藏
            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
            mTvCollection.setText("收藏");
        }
    }

    /**
     * Set from each detail response and read by the dial button's handler; null until a response
     * is shown.
     */
    private String tel;

    /**
     * 给第一模块赋值：招聘信息
     */
    private void setIntroData(RecruitmentDetailEntity.ModelEntity entity) {
        tel = entity.tel;
        mTvLabel.setText(entity.type);
        mTvIntroTitle.setText(entity.title);
        mIntroMoney.setText(entity.money);
        // For example, a readnum of "120" is shown as "浏览：120次".
        mTvReadNum.setText("浏览：" + entity.readnum + "次");
        mTvUpdateTime.setText("更新：" + entity.ctime);
        // One label view is inflated per entry in fuli, and the flow layout wraps them into rows.
        mTagFlowLayout.setAdapter(new TagAdapter<String>(entity.fuli) {
            @Override
            public View getView(FlowLayout parent, final int position, final String o) {
                View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recruitment_label, null, false);
                TextView textView = root.findViewById(R.id.mTvLabel);
                textView.setText(o);
                return root;
            }
        });
        mTvJob.setText(entity.gangwei);
        mTvXueli.setText(entity.xueli);
        mTvJingyan.setText(entity.jinyan);
        // The count gets the 人 suffix, so "5" is shown as "5人".
        mTvRenshu.setText(entity.zhaopin_num + "人");
        mTvDiqu.setText(entity.address_name);
        // content is loaded as an address, not rendered as HTML text.
        mWebView.loadUrl(entity.content);
        // The grid and its divider line are only ever made visible here, never hidden, so a
        // posting without covers keeps the visibility the layout gives them.
        if (entity.covers != null && !entity.covers.isEmpty()) {
            mPictureAdapter.setNewData(entity.covers);
            mRecyclerViewCover.setVisibility(View.VISIBLE);
            mViewCoverLine.setVisibility(View.VISIBLE);
            mListCover = entity.covers;
        }
    }

    /**
     * 给第二模块赋值：招聘公司信息
     */
    private void setCompanyData(RecruitmentDetailEntity.CompanyEntity entity) {
        // The description and the picture are shown only when their values are non-empty.
        if (!TextUtils.isEmpty(entity.summery)) {
            mTvCompanyDesc.setText(entity.summery);
            mTvCompanyDesc.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(entity.cover)) {
            Glide.with(this).load(entity.cover).into(mIvCompanyPic);
            mIvCompanyPic.setVisibility(View.VISIBLE);
        }
        mTvCompanyTitle.setText(entity.title);
        // Joins guimo and hangye with " | " only when both are present: "50人" and "IT" give "50人 |
        // IT", one alone gives just that one, and neither gives empty text.
        StringBuilder stringBuilder = new StringBuilder();
        if (!TextUtils.isEmpty(entity.guimo)) {
            stringBuilder.append(entity.guimo);
        }
        if (!TextUtils.isEmpty(entity.hangye)) {
            if (stringBuilder.length() > 0) {
                stringBuilder.append(" | ");
            }
            stringBuilder.append(entity.hangye);
        }
        mTvCompanyPeople.setText(stringBuilder.toString());
    }

    /**
     * 投递简历对话框
     */
    private void deliveryRecruitmentDialog(final String id) {
        // Here the left button confirms and the right one cancels, the reverse of the call dialog.
        new CommonDialog(RecruitmentDetailActivity.this)
                .setMessage("确定投递简历吗？")
                .setLeftButton("投递", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        // id is either mId or a recommended row's id, depending on which button
                        // opened the dialog.
                        deliveryRecruitment(id);
                    }
                })
                .setRightButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 投递简历
     */
    private void deliveryRecruitment(String id) {
        getController()
                .deliveryRecruitment(id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> response) {
                        // Only a successful response is shown, as a toast of the text the server
                        // returns in data.
                        if (response != null && response.isSuccess()) {
                            showToast(response.data);
                        }
                    }
                });
    }

    /**
     * 收藏招聘数据
     */
    private void collect() {
        // The button's new look is taken from the reply text rather than from its current state,
        // so each press reflects what the server reports.
        getController()
                .collect("13", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> response) {
                        // Only a successful response updates the page, as with the other
                        // requests.
                        if (response == null || !response.isSuccess()) {
                            return;
                        }
                        showToast(response.data);
                        // Only the exact reply "收藏成功" sets the collected look; any other
                        // successful reply resets the button to uncollected.
                        if (TextUtils.equals(response.data, "收藏成功")) {
                            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_true, 0, 0);
                            mTvCollection.setText("已收藏");
                        } else {
                            mTvCollection.setCompoundDrawablesRelativeWithIntrinsicBounds(0, R.drawable.icon_house_collection_false, 0, 0);
                            mTvCollection.setText("收藏");
                        }
                    }
                });
    }

}
