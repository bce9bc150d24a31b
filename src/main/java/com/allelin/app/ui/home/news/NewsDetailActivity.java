/*
 * Shows one news article: the title, author and counts as text, the body loaded from a URL into a
 * WebView, a like button and the article's comments. onCreate binds the views and keeps the like
 * button disabled, then getDetailData fills everything from one response, including whether liking
 * is allowed. Comments are written in a popup and sent by comment. clickZan sends a like and, on
 * success, raises the locally held count in mDiggnumber and redraws it through setZanData.
 * onDestroy stops and destroys the WebView.
 */
package com.allelin.app.ui.home.news;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.ReleaseCommentPopup;
import com.allelin.app.ui.home.CommentListActivity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

public class NewsDetailActivity extends BaseActionBarActivity {
    /**
     * Overwritten in onCreate by the "news_id" extra, which is null when the extra is missing.
     */
    private String mNewsId = "";
    private TextView mTvTitle;
    private TextView mTvAuthor;
    private TextView mTvReadNum;
    private TextView mTvTime;
    private WebView mWebView;
    private TextView mTvZanCount;
    private TextView mTvCommentCount;
    private ImageView mIvZan;
    private LinearLayout mLayoutNoData;
    private RecyclerView mRecyclerView;
    private CommentListAdapter mAdapter;
    private FrameLayout mLayoutZan;
    /**
     * The like count is kept as the server's string. setDetailData loads it, clickZan increments
     * it, and setZanData draws it.
     */
    private String mDiggnumber = "0";

    public static void start(Context context, String newsId) {
        Intent intent = new Intent(context, NewsDetailActivity.class);
        intent.putExtra("news_id", newsId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        createActionBar().setTitleContent("详情").setLeftBack();

        mNewsId = getIntent().getStringExtra("news_id");

        mTvTitle = findViewById(R.id.mTvTitle);
        mTvAuthor = findViewById(R.id.mTvAuthor);
        mTvReadNum = findViewById(R.id.mTvReadNum);
        mTvTime = findViewById(R.id.mTvTime);
        mWebView = findViewById(R.id.mWebView);
        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());

        mTvZanCount = findViewById(R.id.mTvZanCount);
        mTvCommentCount = findViewById(R.id.mTvCommentCount);
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new CommentListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Only a tap on mTvComment inside a row reacts. The row position is ignored, and the popup
        // posts a new comment on the article through comment.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.mTvComment) {
                    showReleaseComment();
                }
            }
        });

        findViewById(R.id.mLayoutReleaseComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showReleaseComment();
            }
        });

        findViewById(R.id.mLayoutComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same "1" type code is also passed to sendComment and clickZan.
                CommentListActivity.start(NewsDetailActivity.this, "1", mNewsId);
            }
        });

        mIvZan = findViewById(R.id.mIvZan);
        mLayoutZan = findViewById(R.id.mLayoutZan);
        mLayoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZan();
            }
        });
        // The button stays disabled until the response's can_digg decides, so a tap before loading
        // cannot call clickZan.
        mLayoutZan.setEnabled(false);

        mLayoutNoData = findViewById(R.id.mLayoutNoData);
        // Hidden until the response shows whether there are comments.
        mLayoutNoData.setVisibility(View.GONE);

        getDetailData();
    }

    private void getDetailData() {
        // The request runs on the io scheduler with results observed on the main thread;
        // bindToLifecycle ties the subscription to this activity.
        getController()
                .getNewsDetailData(mNewsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<NewsDetailEntity>() {
                    @Override
                    protected void onRequestComplete(NewsDetailEntity entity) {
                        if (entity != null && entity.isSuccess()) {
                            NewsDetailEntity data = entity.data;
                            if (data != null) {
                                setDetailData(data.news);

                                // Only a can_digg of exactly "1" enables liking and shows the
                                // plain icon. Any other value, null included, disables the button
                                // and shows the liked icon.
                                mLayoutZan.setEnabled(TextUtils.equals(data.can_digg, "1"));
                                if (TextUtils.equals(data.can_digg, "1")) {
                                    mIvZan.setImageResource(R.drawable.icon_comment_zan);
                                } else {
                                    mIvZan.setImageResource(R.drawable.icon_comment_zan_true);
                                }

                                // setNewData replaces the list with the response's comments. A
                                // null or empty list swaps the list for the empty-state layout.
                                if (data.comment_list != null && !data.comment_list.isEmpty()) {
                                    mLayoutNoData.setVisibility(View.GONE);
                                    mRecyclerView.setVisibility(View.VISIBLE);
                                    mAdapter.setNewData(data.comment_list);
                                } else {
                                    mLayoutNoData.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                });
    }

    private void setDetailData(NewsDetailEntity.NewsEntity news) {
        // A null news object leaves the article views and counts untouched, while the callback
        // still applies the like state and the comments.
        if (news == null) {
            return;
        }

        mTvTitle.setText(news.title);
        mTvAuthor.setText(news.zuozhe);
        mTvReadNum.setText("评论 " + news.commentnumber + "    阅读 " + news.readnumber);
        mTvTime.setText(news.ctime);
        // content is treated as a URL to load, not as an HTML string.
        mWebView.loadUrl(news.content);

        // The badge is hidden first because setZanData only ever shows it. A count of zero, an
        // empty count or an unparsable count therefore stays hidden.
        mTvZanCount.setVisibility(View.GONE);
        mDiggnumber = news.diggnumber;
        setZanData();

        mTvCommentCount.setVisibility(View.GONE);
        // The comment badge follows the same rule as the like badge: "5" shows 5, "120" shows 99+,
        // and "0", "" or "abc" stay hidden. A parse error is caught and printed.
        if (!TextUtils.isEmpty(news.commentnumber)) {
            try {
                int commentCount = Integer.parseInt(news.commentnumber);
                if (commentCount > 0) {
                    mTvCommentCount.setVisibility(View.VISIBLE);
                    if (commentCount > 99) {
                        mTvCommentCount.setText("99+");
                    } else {
                        mTvCommentCount.setText(String.valueOf(commentCount));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setZanData() {
        // setZanData never hides the badge; it relies on the caller having hidden it. After
        // clickZan the count only grows, so a visible badge stays visible.
        if (!TextUtils.isEmpty(mDiggnumber)) {
            try {
                int zanCount = Integer.parseInt(mDiggnumber);
                if (zanCount > 0) {
                    mTvZanCount.setVisibility(View.VISIBLE);
                    if (zanCount > 99) {
                        mTvZanCount.setText("99+");
                    } else {
                        mTvZanCount.setText(String.valueOf(zanCount));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void showReleaseComment() {
        new ReleaseCommentPopup(this, new ReleaseCommentPopup.OnSendListener() {
            @Override
            public void onSend(String content) {
                comment(content);
            }
        }).show();
    }

    /**
     * On success the toast shows the server's data string. The on-screen comment list and the
     * comment badge are not changed here.
     */
    private void comment(String content) {
        getController()
                .sendComment(content, "1", mNewsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                        }
                    }
                });
    }

    /**
     * Sends a like for this article with the same "1" type code used for comments.
     */
    private void clickZan() {
        getController()
                .clickZan("1", mNewsId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            // Disabling the button and switching to the liked icon stops a second
                            // like from being sent from this screen.
                            mLayoutZan.setEnabled(false);
                            mIvZan.setImageResource(R.drawable.icon_comment_zan_true);

                            // An empty or null count is treated as "0", so the first like shows 1.
                            if (TextUtils.isEmpty(mDiggnumber)) {
                                mDiggnumber = "0";
                            }
                            // BigDecimal adds on the string without int limits: "41" becomes "42",
                            // and "99" becomes "100", which setZanData shows as 99+.
                            mDiggnumber = new BigDecimal(mDiggnumber).add(new BigDecimal("1")).toString();
                            setZanData();
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebView != null) {
            // Loading is stopped and the history cleared before destroy releases the WebView, once
            // the activity itself has been torn down.
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
