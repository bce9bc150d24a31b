/*
 * Shows one second-hand listing fetched by the id passed in the intent: a banner of images, seller
 * and price details, an HTML description in a WebView, comments and recommended listings.
 * getDetailData fills every view in one pass and also stores the phone number and the collected
 * state. The call button, comment popup and collect toggle each send their own request built from
 * the same mId. The banner's auto-scroll follows onResume and onStop, and the WebView is torn down
 * in onDestroy.
 */
package com.allelin.app.ui.home.used.detail;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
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
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.adapter.UsedDetailLikeAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.ReleaseCommentPopup;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;

public class UsedDetailActivity extends BaseActionBarActivity {
    private String mId = "";
    private ConvenientBanner<String> mConvenientBanner;
    private ImageView mIvAvatar;
    private TextView mTvNickname;
    private TextView mTvReadNum;
    private TextView mTvTitle;
    private TextView mTvNowPrice;
    private TextView mTvOldPrice;
    private TextView mTvExpress;
    private TextView mTvWant;
    private WebView mWebView;
    private TextView mTvTime;
    private CommentListAdapter mCommentAdapter;
    private UsedDetailLikeAdapter mLikeAdapter;
    private String tel = "";
    private TextView mTvCollection;
    private ImageView mIvCollection;
    private TextView mTvNoComment;
    private TextView mTvNoLike;

    /**
     * Passes the listing id under the "id" extra, which onCreate reads into mId for every request
     * on this screen.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, UsedDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_used_detail);
        createActionBar().setTitleContent("详情").setLeftBack();

        mId = getIntent().getStringExtra("id");

        mConvenientBanner = (ConvenientBanner<String>) findViewById(R.id.mConvenientBanner);
        mIvAvatar = (ImageView) findViewById(R.id.mIvAvatar);
        mTvNickname = (TextView) findViewById(R.id.mTvNickname);
        mTvReadNum = (TextView) findViewById(R.id.mTvReadNum);
        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvNowPrice = (TextView) findViewById(R.id.mTvNowPrice);
        mTvOldPrice = (TextView) findViewById(R.id.mTvOldPrice);
        // Adds the strike-through flag with OR so the paint's existing flags are kept; the old
        // price shows crossed out.
        mTvOldPrice.getPaint().setFlags(mTvOldPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        mTvExpress = (TextView) findViewById(R.id.mTvExpress);
        mTvWant = (TextView) findViewById(R.id.mTvWant);
        mWebView = (WebView) findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        // Sets a plain WebChromeClient on the WebView after the shared settings from ToolUtils are
        // applied.
        mWebView.setWebChromeClient(new WebChromeClient());
        mTvTime = (TextView) findViewById(R.id.mTvTime);

        RecyclerView mRecyclerViewComment = (RecyclerView) findViewById(R.id.mRecyclerViewComment);
        mRecyclerViewComment.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mCommentAdapter = new CommentListAdapter();
        mCommentAdapter.bindToRecyclerView(mRecyclerViewComment);
        mCommentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only taps on the mTvComment child view react; taps on other child views fall
                // through and do nothing.
                switch (view.getId()) {
                    case R.id.mTvComment:
                        showReleaseComment();
                        break;
                }
            }
        });

        RecyclerView mRecyclerViewLike = (RecyclerView) findViewById(R.id.mRecyclerViewLike);
        mRecyclerViewLike.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        mLikeAdapter = new UsedDetailLikeAdapter();
        mLikeAdapter.bindToRecyclerView(mRecyclerViewLike);
        // Opening a recommended listing starts a new detail screen and finishes this one, so the
        // back stack does not grow with each hop.
        mLikeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                UsedDetailEntity.TuijianListEntity item = mLikeAdapter.getItem(position);
                if (item != null) {
                    UsedDetailActivity.start(UsedDetailActivity.this, item.id);
                    finish();
                }
            }
        });

        findViewById(R.id.mTvCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel is filled only by a successful detail load, so while it is empty a tap
                // reloads the details instead of dialing.
                if (TextUtils.isEmpty(tel)) {
                    getDetailData();
                } else {
                    // ACTION_DIAL opens the dialer with the number filled in and leaves placing
                    // the call to the user.
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });
        findViewById(R.id.mLayoutEnter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReleaseComment();
            }
        });

        mTvCollection = (TextView) findViewById(R.id.mTvCollection);
        mIvCollection = (ImageView) findViewById(R.id.mIvCollection);
        mTvNoComment = (TextView) findViewById(R.id.mTvNoComment);
        mTvNoLike = (TextView) findViewById(R.id.mTvNoLike);
        findViewById(R.id.mLayoutCollection).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                collect();
            }
        });

        // One request fills every section of the screen; there is no paging here.
        getDetailData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //开始翻页
        mConvenientBanner.startTurning(5000);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mConvenientBanner.stopTurning();
    }

    private void getDetailData() {
        getController().getUsedDetail(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<UsedDetailEntity>bindToLifecycle())
                .subscribe(new BaseResultObserver<UsedDetailEntity>() {
                    @Override
                    protected void onRequestComplete(UsedDetailEntity data) {
                        // On a failed or null response nothing is updated, so the views keep their
                        // layout defaults or the values from an earlier load.
                        if (data != null && data.isSuccess()) {
                            setBannerData(data.data.model.covers);
                            Glide.with((Context) mContext)
                                    .load(data.data.model.user_cover)
                                    .apply(new RequestOptions().circleCrop())
                                    .into(mIvAvatar);
                            mTvNickname.setText(data.data.model.lianxiren);
                            // Counts from the server are strings and are joined with their suffix
                            // text as given.
                            mTvReadNum.setText(data.data.model.readnumber + "人看过");
                            mTvTitle.setText(data.data.model.title);
                            mTvNowPrice.setText("¥" + data.data.model.money_now);
                            mTvOldPrice.setText("¥" + data.data.model.money_pre);
                            mTvExpress.setText(data.data.model.youji_method);
                            mTvWant.setText(data.data.model.wantnumber + "人想要");
                            // The content field is loaded as a URL, not as inline HTML.
                            mWebView.loadUrl(data.data.model.content);
                            mCommentAdapter.setNewData(data.data.comment_list);
                            // The empty-state label is shown when the list is null or empty; the
                            // adapter receives the list as returned.
                            if (data.data.comment_list == null || data.data.comment_list.isEmpty()) {
                                mTvNoComment.setVisibility(View.VISIBLE);
                            }
                            mLikeAdapter.setNewData(data.data.tuijian_list);
                            if (data.data.tuijian_list == null || data.data.tuijian_list.isEmpty()) {
                                mTvNoLike.setVisibility(View.VISIBLE);
                            }
                            mTvTime.setText(data.data.model.fabu_time);
                            // Stored for the call button, which dials it or triggers this load
                            // again when it is empty.
                            tel = data.data.model.tel;

                            // Only the exact value "1" shows the collected icon and label;
                            // anything else, including null, shows the uncollected state.
                            if (TextUtils.equals(data.data.model.isShoucang, "1")) {
                                mIvCollection.setImageResource(R.drawable.icon_house_collection_true);
                                mTvCollection.setText("已收藏");
                            } else {
                                mIvCollection.setImageResource(R.drawable.icon_house_collection_false);
                                mTvCollection.setText("收藏");
                            }
                        }
                    }
                });
    }

    /**
     * Null or empty image lists return early and leave the banner as it was.
     */
    private void setBannerData(final ArrayList<String> mList) {
        if (mList == null || mList.isEmpty()) {
            return;
        }
        mConvenientBanner.setPages(new CBViewHolderCreator() {
            @Override
            public BannerHolderCreator createHolder() {
                return new BannerHolderCreator();
            }
        }, mList)
                .setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL)
                .setPageIndicator(new int[]{R.drawable.shape_banner_indicator_false, R.drawable.shape_banner_indicator_true})
                .setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(int position) {
                        // Opens the large-image view on the same URL list, starting at the tapped
                        // page.
                        ToolUtils.showBigImg(UsedDetailActivity.this, mList, position, mConvenientBanner);
                    }
                });
    }

    /**
     * Each banner page gets its own holder: createView builds the ImageView and keeps it in the
     * field, and UpdateUI later loads that page's URL into it.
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
        public void UpdateUI(Context context, final int position, String url) {
            // Glide loads at a fixed size: the first value from getSystemDisplay by 210 dp in
            // pixels, center-cropped. At a density of 3, for example, 210 dp becomes 630 px.
            RequestOptions options = new RequestOptions()
                    .override(ToolUtils.getSystemDisplay(context)[0], (int) DpUtils.dip2px(context, 210f))
                    .centerCrop();
            Glide.with(context)
                    .load(url)
                    .apply(options)
                    .into(mImageView);
        }
    }

    private void showReleaseComment() {
        // The popup hands back the typed text, which comment sends for this listing.
        new ReleaseCommentPopup(this, new ReleaseCommentPopup.OnSendListener() {
            @Override
            public void onSend(String content) {
                comment(content);
            }
        }).show();
    }

    private void comment(String content) {
        // Uses the same "5" argument and mId as collect.
        getController().sendComment(content, "5", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data != null && data.isSuccess()) {
                            // The server's message string is shown as a toast; the comment list on
                            // screen is left as loaded.
                            showToast(data.data);
                        }
                    }
                });
    }

    private void collect() {
        // The same request both collects and uncollects; the reply text decides which state the
        // icon shows.
        getController().collect("5", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.<CommEntity<String>>bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data != null && data.isSuccess()) {
                            showToast(data.data);
                            // Only this exact success text sets the collected icon; any other
                            // successful reply sets the uncollected state.
                            if (TextUtils.equals(data.data, "收藏成功")) {
                                mIvCollection.setImageResource(R.drawable.icon_house_collection_true);
                                mTvCollection.setText("已收藏");
                            } else {
                                mIvCollection.setImageResource(R.drawable.icon_house_collection_false);
                                mTvCollection.setText("收藏");
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁WebView
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
