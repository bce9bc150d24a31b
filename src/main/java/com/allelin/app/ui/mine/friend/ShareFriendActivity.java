/*
 * Shows a vertical list of share entries that the server provides. onCreate binds a
 * ShareFriendAdapter to the RecyclerView and calls getData once. getData requests
 * getShareFriendData and, on a successful response, replaces the adapter's contents with the list
 * nested inside the response's data.
 */
package com.allelin.app.ui.mine.friend;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.allelin.app.App;
import com.allelin.app.R;
import com.allelin.app.adapter.ShareFriendAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * 推荐给好友
 */
public class ShareFriendActivity extends BaseActionBarActivity {

    public static void start(Context context) {
        Intent starter = new Intent(context, ShareFriendActivity.class);
        context.startActivity(starter);
    }

    private ShareFriendAdapter mAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friend);
        createActionBar().setTitleContent("推荐给好友").setLeftBack();

        RecyclerView recyclerView = findViewById(R.id.mRecyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new ShareFriendAdapter();
        mAdapter.bindToRecyclerView(recyclerView);

        // Data is loaded once per creation; the screen has no refresh path.
        getData();
    }

    private void getData() {
        // Reaches the API through the App singleton's controller rather than the activity's
        // getController().
        App.getInstance().getController().getApiServer()
                .getShareFriendData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<ShareFriendEntity>(false) {

                    @Override
                    protected void onRequestComplete(ShareFriendEntity entity) {
                        if (null != entity && entity.isSuccess()) {
                            // setNewData replaces whatever the adapter held before; on failure the
                            // list is left as it was.
                            mAdapter.setNewData(entity.data.list);
                        }
                    }
                });
    }
}
