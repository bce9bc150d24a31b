/*
 * Shows a recruitment home screen: a header with a category grid, an image banner, filter triggers
 * and an empty-state panel, above a paged job list with pull-to-refresh and load-more. onCreate
 * builds the views and then calls getRecruitmentHomeData. Its response fills the header and the
 * pickers, and it also starts the first list page through getRecruitmentHomeMoreData. Every filter
 * change, category tap and load-more goes through that same list call, which reads the shared
 * filter fields and mPage. A request counter and the captured page number drop responses that a
 * later request has superseded. Tapping a row's delivery button asks for confirmation, then posts
 * the job id and shows the server's message.
 */
package com.allelin.app.ui.home.recruitment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.adapter.RecruitmentAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.classify.ClassifyEntity;
import com.allelin.app.ui.home.recruitment.detail.RecruitmentDetailActivity;
import com.allelin.app.ui.home.recruitment.my.MyRecruitmentActivity;
import com.allelin.app.ui.home.recruitment.resume.MyResumeActivity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/***
 * 招聘求职页
 */

public class RecruitmentActivity extends BaseActionBarActivity {
    /**
     * Pull-to-refresh resets mPage to 1 and reloads the whole screen through the home-data
     * request.
     */
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Empty-state panel that lives inside the header. It is shown whenever the adapter holds no
     * rows after a list response.
     */
    private LinearLayout mLayoutNoData;

    private RecruitmentAdapter mAdapter;
    /**
     * Category grid in the header, filled from the home response's nav list.
     */
    private ClassifyAdapter mClassifyAdapter;

    /**
     * Banner in the header. Its pages are set only when a non-empty list arrives, and it turns
     * every 5000 ms while the screen is resumed.
     */
    private ConvenientBanner<RecruitmentEntity.LunboResEntity> mConvenientBanner;

    /**
     * Next 1-based page to request. Refresh and every filter change reset it to 1. It is
     * incremented only after a successful list response, so a successful page 1 makes the next
     * load-more ask for page 2.
     */
    private int mPage = 1;

    /**
     * Counts list requests; only the response to the latest one is applied.
     */
    private int mListRequestSeq = 0;

    /**
     * Type filter sent with every list request. It starts as "0", becomes "1" after the "quanzhi"
     * category is tapped and "2" after "jianzhi", and no code path sets it back to "0".
     */
    private String mType = "0";
    /**
     * Filter ids sent with every list request, where an empty string means no selection. The
     * two-level pickers set diqu1/diqu2 and gangwei1/gangwei2, and the salary picker sets xinzi.
     * jinyan and xueli are never assigned here, so they always go out empty.
     */
    private String diqu1 = "";
    private String diqu2 = "";
    private String gangwei1 = "";
    private String gangwei2 = "";
    private String xinzi = "";
    private String jinyan = "";
    private String xueli = "";

    public static void start(Context context) {
        Intent intent = new Intent(context, RecruitmentActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recruitment);
        createActionBar().setTitleContent("招聘求职").setLeftBack();

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new RecruitmentAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);

        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not call the list directly: the home-data response starts the
                // page-1 list load, so the header and the list refresh together. A load-more
                // response still pending at that point no longer matches mPage and is dropped.
                mPage = 1;
                getRecruitmentHomeData();
            }
        });

        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Asks for the current mPage, which the previous successful response already
                // advanced.
                getRecruitmentHomeMoreData();
            }
        }, mRecyclerView);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips positions that have no item.
                RecruitmentEntity.ListEntity mEntity = mAdapter.getItem(position);
                if (mEntity != null) {
                    RecruitmentDetailActivity.start(RecruitmentActivity.this, mEntity.id);
                }
            }
        });

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delivery button reacts among the row's child views; taps on other
                // children are ignored.
                if (view.getId() == R.id.mTvDelivery) {
                    RecruitmentEntity.ListEntity mEntity = mAdapter.getItem(position);
                    if (mEntity != null) {
                        deliveryRecruitmentDialog(mEntity);
                    }
                }
            }
        });

        // Must run after mAdapter is created, because the header is added to it.
        initHeaderView();

        getRecruitmentHomeData();
    }

    private void initHeaderView() {
        // Inflated without a parent and added as an adapter header, so the grid, banner, filter
        // triggers and empty panel scroll with the list.
        View mHeaderView = getLayoutInflater().inflate(R.layout.header_recruitment, null, false);

        RecyclerView mRecyclerViewClassify = (RecyclerView) mHeaderView.findViewById(R.id.mRecyclerViewClassify);
        mRecyclerViewClassify.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerViewClassify);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ClassifyEntity mEntity = mClassifyAdapter.getItem(position);
                if (mEntity != null) {
                    // The category type decides the action. The two list types set mType and
                    // reload page 1. "myjianli" and "myzhaopin" open other screens and leave the
                    // list as it is. Any other type does nothing.
                    if (TextUtils.equals(mEntity.type, "quanzhi")) {
                        mType = "1";
                        mPage = 1;
                        getRecruitmentHomeMoreData();
                    } else if (TextUtils.equals(mEntity.type, "jianzhi")) {
                        mType = "2";
                        mPage = 1;
                        getRecruitmentHomeMoreData();
                    } else if (TextUtils.equals(mEntity.type, "myjianli")) {
                        MyResumeActivity.start(RecruitmentActivity.this);
                    } else if (TextUtils.equals(mEntity.type, "myzhaopin")) {
                        MyRecruitmentActivity.start(RecruitmentActivity.this);
                    }
                }
            }
        });

        mConvenientBanner = (ConvenientBanner<RecruitmentEntity.LunboResEntity>) mHeaderView.findViewById(R.id.mConvenientBanner);

        mAdapter.addHeaderView(mHeaderView);

        mHeaderView.findViewById(R.id.mLayoutArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pickers exist only after a successful home response with non-empty options;
                // until then these taps do nothing.
                if (mAreaPickerView != null) {
                    mAreaPickerView.show();
                }
            }
        });

        mHeaderView.findViewById(R.id.mLayoutJob).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mJobPickerView != null) {
                    mJobPickerView.show();
                }
            }
        });

        mHeaderView.findViewById(R.id.mLayoutSalary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSalaryPickerView != null) {
                    mSalaryPickerView.show();
                }
            }
        });

        // Hidden until a list response leaves the adapter empty.
        mLayoutNoData = (LinearLayout) mHeaderView.findViewById(R.id.mLayoutNoData);
        mLayoutNoData.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Turns pages every 5000 ms while visible; turning is stopped again in onStop.
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    /**
     * Loads the header content. Each completion first starts the list request, whatever the
     * result, so the list still loads when the header data fails. The header parts update only
     * when the response reports success, and the refresh spinner is stopped at the end of every
     * completion.
     */
    private void getRecruitmentHomeData() {
        getController()
                .getRecruitmentHomeData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<RecruitmentEntity>() {
                    @Override
                    protected void onRequestComplete(RecruitmentEntity mEntity) {
                        getRecruitmentHomeMoreData();
                        if (mEntity != null && mEntity.isSuccess()) {
                            mClassifyAdapter.setNewData(mEntity.data.nav);
                            setBannerData(mEntity.data.lunbo_res);
                            // Each init method returns early once its picker exists, so later
                            // refreshes keep the options from the first successful load.
                            initAreaPickerView(mEntity.data.diqu);
                            initJobPickerView(mEntity.data.gangwei);
                            initSalaryPickerView(mEntity.data.xinzi);
                        }
                        mSwipeRefreshLayout.stopRefresh();
                    }
                });
    }

    /**
     * A null or empty list leaves the banner's current pages untouched. The item click listener
     * does nothing.
     */
    private void setBannerData(List<RecruitmentEntity.LunboResEntity> mList) {
        if (mList != null && !mList.isEmpty()) {
            mConvenientBanner
                    .setPages(
                            new CBViewHolderCreator() {
                                @Override
                                public Holder createHolder() {
                                    return new BannerHolderCreator();
                                }
                            }, mList)
                    .setPageIndicatorAlign(
                            ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                    .setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(int position) {

                        }
                    });
        }
    }

    /**
     * Each holder owns the single ImageView made in createView, which UpdateUI later fills.
     * UpdateUI therefore depends on createView having run first for the same holder.
     */
    private class BannerHolderCreator implements Holder<RecruitmentEntity.LunboResEntity> {
        private ImageView mImageView = null;

        @Override
        public View createView(Context context) {
            mImageView = new ImageView(context);
            mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
            return mImageView;
        }

        @Override
        public void UpdateUI(Context context, final int position, RecruitmentEntity.LunboResEntity mEntity) {
            // Requests an image sized to the first value from ToolUtils.getSystemDisplay by 90 dp
            // converted to pixels, center-cropped, while the view itself stretches with FIT_XY.
            RequestOptions mOptions = new RequestOptions().override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 90f)).centerCrop();
            Glide.with(context).load(mEntity.logo).apply(mOptions).into(mImageView);
        }
    }

    /**
     * Loads page mPage of the job list with the current filter fields. seq and page are captured
     * at call time, and the response is applied only if no newer call was made and mPage has not
     * moved. Example: a load-more for page 3 is pending when the user picks a salary. mPage
     * becomes 1 and seq increments, so the page-3 response is discarded.
     */
    private void getRecruitmentHomeMoreData() {
        final int seq = ++mListRequestSeq;
        final int page = mPage;
        getController()
                .getRecruitmentHomeMoreData(mType, diqu1, diqu2, gangwei1, gangwei2, xinzi, jinyan, xueli, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<RecruitmentMoreEntity>() {
                    @Override
                    protected void onRequestComplete(RecruitmentMoreEntity mEntity) {
                        if (seq != mListRequestSeq || page != mPage) {
                            return;
                        }
                        if (mEntity != null && mEntity.isSuccess()) {
                            // Page 1 replaces the rows, after a refresh or a new filter; later
                            // pages append to them.
                            if (page == 1) {
                                mAdapter.setNewData(mEntity.data.list);
                            } else {
                                mAdapter.addData(mEntity.data.list);
                            }
                            // Compares the server's page with its sum. Page 3 of sum 3 ends
                            // load-more, while page 2 of 3 lets it fire again.
                            if (mEntity.data.page >= mEntity.data.sum) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // Advanced only on success, so a failed page is asked for again with
                            // the same number.
                            mPage++;
                        } else {
                            // A failure leaves mPage unchanged.
                            mAdapter.loadMoreFail();
                        }
                        // Runs after both success and failure and depends only on the rows the
                        // adapter holds.
                        if (mAdapter.getData().isEmpty()) {
                            mLayoutNoData.setVisibility(View.VISIBLE);
                        } else {
                            mLayoutNoData.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /*
     * 地区
     * */

    private OptionsPickerView<RecruitmentEntity.AreaEntity> mAreaPickerView = null;

    /**
     * Builds the area picker once, from the first non-empty list. The second column is each area's
     * sons, in the same order as mList, so options1 selects both the first-level entry and its
     * sub-list. A selection sets diqu1, and diqu2 too if that area has sons, then reloads page 1.
     */
    private void initAreaPickerView(final List<RecruitmentEntity.AreaEntity> mList) {
        if (mAreaPickerView != null) {
            return;
        }
        if (mList != null && !mList.isEmpty()) {
            final List<List<RecruitmentEntity.AreaEntity>> list = new ArrayList<>();
            for (RecruitmentEntity.AreaEntity mEntity : mList) {
                list.add(mEntity.sons);
            }

            mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    diqu1 = mList.get(options1).area_id;
                    // Cleared first so that picking an area without sons does not keep an earlier
                    // sub-area.
                    diqu2 = "";
                    if (list.size() > 0 && list.get(options1) != null && list.get(options1).size() > 0) {
                        diqu2 = list.get(options1).get(options2).area_id;
                    }

                    mPage = 1;
                    getRecruitmentHomeMoreData();
                }
            }).setTitleText("选择地区")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            // Two linked columns. Option labels come from toString, which returns title.
            mAreaPickerView.setPicker(mList, list);
        }
    }

    /*
     * 岗位
     * */

    private OptionsPickerView<RecruitmentEntity.GangweiEntity> mJobPickerView = null;

    /**
     * Same pattern as the area picker, but ids come from id, and the chosen sub-item is also
     * checked for null before gangwei2 is read.
     */
    private void initJobPickerView(final List<RecruitmentEntity.GangweiEntity> mList) {
        if (mJobPickerView != null) {
            return;
        }
        if (mList != null && !mList.isEmpty()) {
            final List<List<RecruitmentEntity.GangweiEntity>> list = new ArrayList<>();
            for (RecruitmentEntity.GangweiEntity mEntity : mList) {
                list.add(mEntity.sons);
            }

            mJobPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    gangwei1 = mList.get(options1).id;
                    gangwei2 = "";
                    if (list != null && !list.isEmpty() && list.get(options1) != null
                            && !list.get(options1).isEmpty()
                            && list.get(options1).get(options2) != null) {
                        gangwei2 = list.get(options1).get(options2).id;
                    }
                    mPage = 1;
                    getRecruitmentHomeMoreData();
                }
            }).setTitleText("选择岗位")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mJobPickerView.setPicker(mList, list);
        }
    }

    /*
     * 薪资
     * */

    private OptionsPickerView<RecruitmentEntity.XinziEntity> mSalaryPickerView = null;

    /**
     * Single column. Choosing an entry sets xinzi and reloads page 1. No code path clears xinzi
     * afterwards.
     */
    private void initSalaryPickerView(final List<RecruitmentEntity.XinziEntity> mList) {
        if (mSalaryPickerView != null) {
            return;
        }
        if (mList != null && !mList.isEmpty()) {
            mSalaryPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
                @Override
                public void onOptionsSelect(int options1, int options2, int options3, View view) {
                    xinzi = mList.get(options1).id;
                    mPage = 1;
                    getRecruitmentHomeMoreData();
                }
            }).setTitleText("选择薪资")
                    .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                    .build();
            mSalaryPickerView.setPicker(mList);
        }
    }

    /**
     * Confirmation dialog: the left button dismisses it and delivers, the right button only
     * dismisses it.
     */
    private void deliveryRecruitmentDialog(final RecruitmentEntity.ListEntity mEntity) {
        new CommonDialog(this).setMessage("确定投递简历吗？")
                .setLeftButton("投递", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        deliveryRecruitment(mEntity);
                    }
                })
                .setRightButton("取消", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                }).show();
    }

    /**
     * Sends the job id. On success it shows the returned data string as a toast; otherwise nothing
     * happens here, and the list is not reloaded either way.
     */
    private void deliveryRecruitment(RecruitmentEntity.ListEntity mEntity) {
        getController()
                .deliveryRecruitment(mEntity.id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mEntity) {
                        if (mEntity != null && mEntity.isSuccess()) {
                            showToast(mEntity.data);
                        }
                    }
                });
    }
}
