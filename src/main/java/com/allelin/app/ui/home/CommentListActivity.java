/*
 * Shows a paged list of comments for one target, named by the type and id extras, and lets the
 * user post a new one. Three paths lead into getAllCommentListData: the first load in onCreate,
 * pull-to-refresh (which resets mPage to 1) and the adapter's load-more callback. mPage is the
 * shared cursor. Each successful reply consumes it and moves it on by one, and a reply whose
 * requested page no longer matches mPage is dropped. Posting goes through ReleaseCommentPopup into
 * comment, which only shows a toast and does not reload the list.
 */
package com.allelin.app.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CommentListAdapter;
import com.allelin.app.base.CommentListEntity;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.popup.ReleaseCommentPopup;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class CommentListActivity extends BaseActionBarActivity {
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    private CommentListAdapter mAdapter;
    private String mType;
    private String mId;
    /**
     * Next page to request, starting at 1. Refresh sets it back to 1, and it moves on only after a
     * successful list reply.
     */
    private int mPage = 1;

    /**
     * The extras keys "type" and "id" must match the keys that onCreate reads back. Both values go
     * unchanged into the list request and the send request.
     */
    public static void start(Context context, String type, String id) {
        Intent intent = new Intent(context, CommentListActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment_list);
        createActionBar().setTitleContent("评论").setLeftBack();

        mSwipeRefreshLayout = findViewById(R.id.mSwipeRefreshLayout);
        mType = getIntent().getStringExtra("type");
        mId = getIntent().getStringExtra("id");

        findViewById(R.id.mLayoutReleaseComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showReleaseComment();
            }
        });

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new CommentListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getAllCommentListData();
            }
        }, mRecyclerView);

        // The comment button on each row opens the same popup as the bottom bar. The post still
        // goes to this screen's type and id, and the clicked position is not used.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if (view.getId() == R.id.mTvComment) {
                    showReleaseComment();
                }
            }
        });

        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mPage = 1;
                getAllCommentListData();
            }
        });

        ToolUtils.setEmptyView(this, mAdapter);
        getAllCommentListData();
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
     * Sends content for this screen's type and id. On a successful reply the server's data string
     * is shown as a toast, and nothing else changes.
     */
    private void comment(String content) {
        getController()
                .sendComment(content, mType, mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> commonEntity) {
                        if (commonEntity != null
                                && commonEntity.isSuccess()) {
                            showToast(commonEntity.data);
                        }
                    }
                });
    }

    private void getAllCommentListData() {
        // The page number is captured before the request so the callback can tell whether a
        // refresh reset mPage while this request was in flight.
        final int page = mPage;
        getController()
                .getAllCommentListData(mType, mId, String.valueOf(page))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommentListDataEntity>() {
                    @Override
                    protected void onRequestComplete(CommentListDataEntity commonEntity) {
                        // Example: load-more sends page 3, then the user refreshes and mPage
                        // becomes 1. When the page-3 reply arrives, 3 != 1, so it is ignored and
                        // the refresh reply is left to stop the indicator.
                        if (page != mPage) {
                            return;
                        }
                        mSwipeRefreshLayout.stopRefresh();
                        if (commonEntity != null
                                && commonEntity.isSuccess()) {
                            // The envelope's data field holds another CommentListDataEntity, and
                            // that inner object carries the comment list.
                            CommentListDataEntity entity = commonEntity.data;
                            List<CommentListEntity> commentListEntities = entity.comment_list;
                            // Page 1 replaces the rows, and a null list clears the old ones. Later
                            // pages append only a non-null list.
                            if (mPage == 1) {
                                mAdapter.setNewData(commentListEntities);
                            } else if (commentListEntities != null) {
                                mAdapter.addData(commentListEntities);
                            }
                            // An empty or missing page ends paging. Otherwise the adapter may ask
                            // for the next page.
                            if (commentListEntities == null || commentListEntities.isEmpty()) {
                                mAdapter.loadMoreEnd();
                            } else {
                                mAdapter.loadMoreComplete();
                            }
                            // Advanced only on success, so after a failure the next load-more asks
                            // for the same page again.
                            mPage++;
                        } else {
                            mAdapter.loadMoreFail();
                        }
                    }
                });
    }
}
