/*
 * Shows the list of residential compounds from the controller and returns the one the user taps to
 * the calling activity, as a "wuye_id" extra with RESULT_OK. onCreate sets up the list and its
 * click handler, shows a LoadDialog, then starts getHouseListData. The request's callback fills
 * the adapter and closes the dialog, and onDestroy also closes it in case that callback never
 * runs.
 */
package com.allelin.app.ui.door.house.change;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ChangeHouseAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.LoadDialog;
import com.allelin.app.net.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ChangeHouseActivity extends BaseActionBarActivity {

    private RecyclerView mRecyclerView;
    private ChangeHouseAdapter mAdapter;
    private LoadDialog mDialog = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_house);
        createActionBar()
                .setTitleContent("切换小区")
                .setLeftBack();

        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new ChangeHouseAdapter();
        mRecyclerView.setAdapter(mAdapter);

        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                //选择xiaoqu
                ChangeHouseEntity.ListsEntity item = mAdapter.getData().get(position);
                // The tapped entry is read from the adapter's own data, so its wuye_id is the
                // value handed back; finish right after setResult means one tap ends the picker.
                Intent intent = new Intent();
                intent.putExtra("wuye_id", item.wuye_id);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        // Shown before the request starts, and stays up until onRequestComplete or onDestroy
        // dismisses it.
        mDialog = new LoadDialog(this);
        mDialog.show();
        getHouseListData();
    }

    @Override
    protected void onDestroy() {
        // The request is disposed with the activity, so onRequestComplete may never close the dialog.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 获取房产列表
     */
    private void getHouseListData() {
        getController().getChangeHouseData().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ChangeHouseEntity>() {
                    @Override
                    protected void onRequestComplete(ChangeHouseEntity entity) {
                        // The list sits inside entity.data, a nested ChangeHouseEntity. A failed
                        // response or a missing list leaves the adapter as it was.
                        if (entity != null && entity.isSuccess()) {
                            if (entity.data != null && entity.data.lists != null) {
                                mAdapter.setNewData(entity.data.lists);
                            }
                        }
                        // Dismissed whatever the response held, so a failed load still clears the
                        // dialog.
                        mDialog.dismiss();
                    }
                });
    }
}
