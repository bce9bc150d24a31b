/*
 * Shows one convenience post, identified by the id passed to start, as a header holding its
 * category, title, counts and web content above a list of its comments. onCreate wires the views,
 * adds that header to the comment adapter and then requests the detail, whose response fills both.
 * The like button and the comment popup each send their own request. A successful like raises the
 * locally kept count in mDiggnumber and redraws it through setZanData. The web view is torn down
 * in onDestroy.
 */
package com.allelin.app.ui.home.convenience.detail;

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

public class ConvenienceDetailActivity extends BaseActionBarActivity {

    /**
     * Also hosts the header view, so every header field below is only set once initHeaderView has
     * added the header to this adapter.
     */
    private CommentListAdapter mAdapter;

    /**
     * Read from the "id" extra and sent with the detail, comment and like requests; it is null if
     * the activity was started without that extra.
     */
    private String mId;

    /**
     * Puts the post id under the same "id" key that onCreate reads back.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, ConvenienceDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private TextView mTvClassifyName, mTvTitle, mTvCommentCount, mTvReadNum;
    private ImageView mIvTop;

    private WebView mWebView;

    private TextView mTvCommentNum, mTvZanNum;
    private ImageView mIvZan;
    private FrameLayout mLayoutZan;
    private LinearLayout mLayoutNoData;

    /**
     * Like count as the server's string, replaced on each detail response and raised by one after
     * a successful like; null or empty is treated as zero by clickZan.
     */
    private String mDiggnumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convenience_detail);
        createActionBar()
                .setTitleContent("详情")
                .setLeftBack();

        // Must be read before getDetailData runs, since the request is built from it.
        mId = getIntent().getStringExtra("id");

        mAdapter = new CommentListAdapter();
        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter.bindToRecyclerView(recyclerView);

        // A tap on mTvComment inside a comment row opens the same popup as the bottom bar.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.mTvComment:
                        showReleaseComment();
                        break;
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
                // The same literal "25" is passed with mId here, in sendComment and in clickZan.
                CommentListActivity.start(ConvenienceDetailActivity.this, "25", mId);
            }
        });

        mTvCommentNum = findViewById(R.id.mTvCommentNum);

        mTvZanNum = findViewById(R.id.mTvZanNum);
        mIvZan = findViewById(R.id.mIvZan);
        mLayoutZan = findViewById(R.id.mLayoutZan);
        mLayoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZan();
            }
        });

        // Order matters: the adapter must exist before the header is added to it, and the header
        // views must exist before getDetailData's response writes to them.
        initHeaderView();

        getDetailData();
    }

    private void initHeaderView() {
        // Inflated with no parent, because the adapter, not this layout, attaches it as a header.
        View headerView = getLayoutInflater().inflate(R.layout.header_convenience_detail, null, false);

        mTvClassifyName = headerView.findViewById(R.id.mTvClassifyName);
        mTvTitle = headerView.findViewById(R.id.mTvTitle);
        mTvCommentCount = headerView.findViewById(R.id.mTvCommentCount);
        mTvReadNum = headerView.findViewById(R.id.mTvReadNum);
        mIvTop = headerView.findViewById(R.id.mIvTop);

        mWebView = headerView.findViewById(R.id.mWebView);

        mLayoutNoData = headerView.findViewById(R.id.mLayoutNoData);
        // Hidden until the response shows whether the post has any comments.
        mLayoutNoData.setVisibility(View.GONE);

        ToolUtils.setWebViewSetting(mWebView);
        mWebView.setWebChromeClient(new WebChromeClient());

        mAdapter.addHeaderView(headerView);
    }

    private void getDetailData() {
        // Runs the request on the io scheduler, delivers the result on the main thread so the
        // handler can touch views, and binds the subscription to the activity lifecycle.
        getController()
                .getConvenienceDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ConvenienceDetailEntity>() {
                    @Override
                    protected void onRequestComplete(ConvenienceDetailEntity data) {
                        // The response is a wrapper: isSuccess is checked on the outer object and
                        // the payload is read from its data field.
                        if (data != null && data.isSuccess()) {
                            ConvenienceDetailEntity detailEntity = data.data;
                            if (detailEntity != null) {

                                mTvClassifyName.setText(detailEntity.model.fenlei);
                                // The category label is hidden when empty, so no blank tag is
                                // shown.
                                if (TextUtils.isEmpty(detailEntity.model.fenlei)) {
                                    mTvClassifyName.setVisibility(View.GONE);
                                } else {
                                    mTvClassifyName.setVisibility(View.VISIBLE);
                                }

                                mTvTitle.setText(detailEntity.model.title);

                                // For example, a commentnumber of "12" shows as "评论  12".
                                mTvCommentCount.setText("评论  " + detailEntity.model.commentnumber);
                                mTvReadNum.setText("阅读  " + detailEntity.model.readnumber);

                                // The content field is handed to loadUrl, so it is loaded as an
                                // address rather than as markup.
                                mWebView.loadUrl(detailEntity.model.content);

                                mAdapter.setNewData(detailEntity.comment_list);

                                // The no-data view sits inside the header, so it appears under the
                                // post body while the list has no rows.
                                if (detailEntity.comment_list == null || detailEntity.comment_list.isEmpty()) {
                                    mLayoutNoData.setVisibility(View.VISIBLE);
                                } else {
                                    mLayoutNoData.setVisibility(View.GONE);
                                }

                                // The count is taken from diggCount and must be stored before
                                // setZanData runs below.
                                mDiggnumber = detailEntity.model.diggCount;

                                // 是否可点赞
                                mLayoutZan.setEnabled(TextUtils.equals(detailEntity.model.can_digg, "1"));
                                // When liking is allowed the outline icon is shown; otherwise the
                                // filled icon is shown, the same state clickZan leaves after a
                                // successful like.
                                if (TextUtils.equals(detailEntity.model.can_digg, "1")) {
                                    mIvZan.setImageResource(R.drawable.icon_comment_zan);
                                } else {
                                    mIvZan.setImageResource(R.drawable.icon_comment_zan_true);
                                }

                                // 是否是置顶
                                if (TextUtils.equals(detailEntity.model.is_tuijian, "1")) {
                                    // Only ever made visible here; a value other than "1" leaves
                                    // it as it was.
                                    mIvTop.setVisibility(View.VISIBLE);
                                }

                                setZanData();

                                // Comment badge: "7" shows "7", "150" shows "99+", "0" leaves the
                                // badge untouched, and a non-numeric value is caught and only
                                // logged.
                                if (!TextUtils.isEmpty(detailEntity.model.commentnumber)) {
                                    try {
                                        int commentNum = Integer.parseInt(detailEntity.model.commentnumber);

                                        if (commentNum > 0) {
                                            mTvCommentNum.setVisibility(View.VISIBLE);

                                            if (commentNum > 99) {
                                                mTvCommentNum.setText("99+");
                                            } else {
                                                mTvCommentNum.setText(String.valueOf(commentNum));
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }
                    }
                });
    }

    /**
     * Formats mDiggnumber the same way as the comment badge: above 99 it shows "99+". An empty,
     * zero or non-numeric value changes nothing, so the badge is never hidden here.
     */
    private void setZanData() {
        if (!TextUtils.isEmpty(mDiggnumber)) {
            try {
                int commentNum = Integer.parseInt(mDiggnumber);

                if (commentNum > 0) {
                    mTvZanNum.setVisibility(View.VISIBLE);

                    if (commentNum > 99) {
                        mTvZanNum.setText("99+");
                    } else {
                        mTvZanNum.setText(String.valueOf(commentNum));
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The popup hands the typed text to comment when the user sends it.
     */
    private void showReleaseComment() {
        ReleaseCommentPopup popup = new ReleaseCommentPopup(this, new ReleaseCommentPopup.OnSendListener() {
            @Override
            public void onSend(String content) {
                comment(content);
            }
        });

        popup.show();
    }

    /**
     * On success only the server's message is toasted; the comment list and the counts are not
     * reloaded.
     */
    private void comment(String content) {
        getController()
                .sendComment(content, "25", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data != null && data.isSuccess()) {
                            showToast(data.data);
                        }
                    }
                });
    }

    /**
     * The request result drives the local state: only a success bumps the count and locks the
     * button.
     */
    private void clickZan() {
        getController()
                .clickZan("25", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> data) {
                        if (data != null && data.isSuccess()) {
                            showToast(data.data);

                            // An empty count becomes "0" so BigDecimal can parse it; for example
                            // "9" becomes "10", and null becomes "1".
                            if (TextUtils.isEmpty(mDiggnumber)) mDiggnumber = "0";
                            mDiggnumber = new BigDecimal(mDiggnumber)
                                    .add(new BigDecimal("1"))
                                    .toString();
                            setZanData();

                            // Disabling the layout blocks a second like for as long as this screen
                            // stays open.
                            mIvZan.setImageResource(R.drawable.icon_comment_zan_true);
                            mLayoutZan.setEnabled(false);
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Stopping, clearing and destroying the web view releases the page it was showing.
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.clearHistory();
            mWebView.destroy();
        }
    }
}
