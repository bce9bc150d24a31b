/*
 * Shows one food article by the id passed in the intent. It loads the detail on create and fills
 * the header labels, the WebView content, the comment list and the like button. Users can post a
 * comment from the bottom bar or from any row, and can like the article once. Each request targets
 * mId and delivers its result on the main thread, bound to the activity lifecycle. mDiggnumber
 * keeps the loaded like count so that a successful like can show the count plus one without
 * reloading.
 */
package com.allelin.app.ui.home.food.detail;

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
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * description: 详情
 */
public class FoodDetailActivity extends BaseActionBarActivity {

    /**
     * The id travels under the "id" extra and is read back in onCreate into mId, which targets the
     * detail, comment and like requests.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, FoodDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    private CommentListAdapter mAdapter;

    private String mId = "";

    private TextView mTvTitle, mTvAuthor, mTvReadNum, mTvTime, mTvCommentNum, mTvCommentCount, mTvZanCount;

    private WebView mWebContent;

    private ImageView mIvZan;

    private LinearLayout mLayoutNoData;

    private FrameLayout mLayoutZan;

    /**
     * Like count as a string from the last detail load. clickZan adds one to it for display only
     * and does not store the result back here.
     */
    private String mDiggnumber;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_food_detail);
        createActionBar().setTitleContent("详情").setLeftBack();

        mId = getIntent().getStringExtra("id");

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new CommentListAdapter();
        mAdapter.bindToRecyclerView(recyclerView);

        // The comment button inside a row opens the same popup as the bottom bar. The comment
        // still targets the article mId, not the row that was tapped.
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

        mLayoutZan = (FrameLayout) findViewById(R.id.mLayoutZan);
        mLayoutZan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickZan();
            }
        });

        mTvTitle = (TextView) findViewById(R.id.mTvTitle);
        mTvAuthor = (TextView) findViewById(R.id.mTvAuthor);
        mTvReadNum = (TextView) findViewById(R.id.mTvReadNum);
        mTvTime = (TextView) findViewById(R.id.mTvTime);
        mTvCommentNum = (TextView) findViewById(R.id.mTvCommentNum);
        mWebContent = (WebView) findViewById(R.id.mWebContent);
        ToolUtils.setWebViewSetting(mWebContent);
        mWebContent.setWebChromeClient(new WebChromeClient());
        mTvCommentCount = (TextView) findViewById(R.id.mTvCommentCount);
        mIvZan = (ImageView) findViewById(R.id.mIvZan);
        mLayoutNoData = (LinearLayout) findViewById(R.id.mLayoutNoData);
        // The empty-comments view stays hidden until the detail response decides whether it
        // applies.
        mLayoutNoData.setVisibility(View.GONE);
        mTvZanCount = (TextView) findViewById(R.id.mTvZanCount);

        getDetailData();
    }

    /**
     * 获取美食详情
     */
    private void getDetailData() {
        // The loading dialog is dismissed as soon as a response is delivered, before the success
        // check, so a failed result also clears it.
        showLoadDialog();
        getController().getFoodDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FoodDetailEntity>() {
                    @Override
                    protected void onRequestComplete(FoodDetailEntity entity) {
                        dismissLoadDialog();
                        if (entity != null && entity.isSuccess()) {
                            setDetailData(entity.data);
                        }
                    }
                });
    }

    /**
     * 设置详情数据
     */
    private void setDetailData(FoodDetailEntity data) {
        // Author, read count and comment count are only ever made visible here, never hidden, so
        // each appears only when the server sends a non-empty value.
        mTvTitle.setText(data.model.title);
        if (!TextUtils.isEmpty(data.model.author)) {
            mTvAuthor.setText(data.model.author);
            mTvAuthor.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(data.model.readnumber)) {
            mTvReadNum.setText("阅读" + data.model.readnumber);
            mTvReadNum.setVisibility(View.VISIBLE);
        }
        mTvTime.setText(data.model.ctime);
        if (!TextUtils.isEmpty(data.model.commentnumber)) {
            mTvCommentNum.setText("评论" + data.model.commentnumber);
            mTvCommentNum.setVisibility(View.VISIBLE);
        }

        // The comment list is replaced on every detail load, and the empty view follows it, so a
        // null or empty comment_list shows the no-data layout.
        mAdapter.setNewData(data.comment_list);
        if (data.comment_list == null || data.comment_list.isEmpty()) {
            mLayoutNoData.setVisibility(View.VISIBLE);
        } else {
            mLayoutNoData.setVisibility(View.GONE);
        }

        // content is passed to loadUrl, so it is treated as a URL rather than as inline HTML.
        mWebContent.loadUrl(data.model.content);

        // When can_digg is "1", the button is enabled and shows the unliked icon. Any other value,
        // including null, disables the button and shows the liked icon.
        mLayoutZan.setEnabled(TextUtils.equals(data.model.can_digg, "1"));
        if (TextUtils.equals(data.model.can_digg, "1")) {
            mIvZan.setImageResource(R.drawable.icon_comment_zan);
        } else {
            mIvZan.setImageResource(R.drawable.icon_comment_zan_true);
        }

        // A null or non-numeric commentnumber makes parseInt throw, so the count stays 0 and the
        // badge is not shown.
        int commentCount = 0;
        try {
            commentCount = Integer.parseInt(data.model.commentnumber);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (commentCount > 0) {
            mTvCommentCount.setText(data.model.commentnumber);
            mTvCommentCount.setVisibility(View.VISIBLE);
        }

        // Example: "150" shows "99+", "7" shows "7", while "0", empty or non-numeric values leave
        // the badge as it was.
        mDiggnumber = data.model.diggCount;

        if (!TextUtils.isEmpty(mDiggnumber)) {
            try {
                int count = Integer.parseInt(mDiggnumber);
                if (count > 0) {
                    if (count > 99) {
                        mTvZanCount.setText("99+");
                    } else {
                        mTvZanCount.setText(mDiggnumber);
                    }
                    mTvZanCount.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 显示发表评论界面
     */
    private void showReleaseComment() {
        // The popup hands back the typed text through onSend, and comment sends it for this
        // article.
        new ReleaseCommentPopup(FoodDetailActivity.this, new ReleaseCommentPopup.OnSendListener() {
            @Override
            public void onSend(String content) {
                //评论请求
                comment(content);
            }
        }).show();
    }

    /**
     * 详情评论
     */
    private void comment(String content) {
        // On success, only the server's message is shown. The comment list is not refreshed, so a
        // new comment appears only after the next detail load.
        getController().sendComment(content, "7", mId)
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
     * 详情点赞
     */
    private void clickZan() {
        getController().clickZan("7", mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        // On success, the button switches to liked and is disabled so it cannot be
                        // pressed again. The badge then shows the loaded count plus one: "5"
                        // becomes "6", and "99" becomes 100, shown as "99+". If mDiggnumber is
                        // null or not a number, parseInt throws and the whole detail is reloaded
                        // to show the server's count.
                        if (entity != null && entity.isSuccess()) {
                            showToast(entity.data);
                            mIvZan.setImageResource(R.drawable.icon_comment_zan_true);
                            mLayoutZan.setEnabled(false);
                            try {
                                int count = Integer.parseInt(mDiggnumber);
                                ++count;
                                if (count > 99) {
                                    mTvZanCount.setText("99+");
                                } else {
                                    mTvZanCount.setText(String.valueOf(count));
                                }
                                mTvZanCount.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                e.printStackTrace();
                                getDetailData();
                            }
                        }
                    }
                });
    }

    /**
     * The WebView is stopped, its history cleared and then destroyed, so it stops loading after
     * the screen is gone. destroy comes last because the view cannot be used after it.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mWebContent != null) {
            mWebContent.stopLoading();
            mWebContent.clearHistory();
            mWebContent.destroy();
        }
    }
}
