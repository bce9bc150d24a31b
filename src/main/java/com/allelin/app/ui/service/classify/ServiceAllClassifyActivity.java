/*
 * Shows every service category in a five-column grid, loaded once from the controller when the
 * screen is created. Tapping a cell opens the service list for that category's id. The one
 * exception is the entry whose id is "1016", which opens another copy of this grid screen instead.
 * The adapter field is the only state: onCreate creates and binds it, and the network callback
 * fills it. This code fills the grid only after a successful response.
 */
package com.allelin.app.ui.service.classify;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ClassifyAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.classify.ClassifyEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class ServiceAllClassifyActivity extends BaseActionBarActivity {

    private ClassifyAdapter mClassifyAdapter;

    /**
     * Does nothing when the context is null, so callers can pass a possibly null context.
     */
    public static void start(Context mContext) {
        if (mContext != null) {
            Intent intent = new Intent(mContext, ServiceAllClassifyActivity.class);
            mContext.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_all_classify);
        createActionBar().setTitleContent("更多服务").setLeftBack();
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        // Five cells per row, filled left to right.
        mRecyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));
        mClassifyAdapter = new ClassifyAdapter();
        mClassifyAdapter.bindToRecyclerView(mRecyclerView);
        mClassifyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // getItem is checked for null because the position can fall outside the adapter's
                // current data.
                ClassifyEntity classifyEntity = mClassifyAdapter.getItem(position);
                if (classifyEntity != null) {
                    // The id "1016" is compared as a string and routes back to this screen rather
                    // than to the per-category list.
                    if (TextUtils.equals(classifyEntity.id, "1016")) {
                        ServiceAllClassifyActivity.start(ServiceAllClassifyActivity.this);
                    } else {
                        ServiceClassifyActivity.start(ServiceAllClassifyActivity.this, classifyEntity.id);
                    }
                }
            }
        });
        getServiceMoreClassify();
    }

    private void getServiceMoreClassify() {
        // The request runs on the io scheduler and its result is delivered on the main thread, so
        // the adapter is touched only from the UI thread. bindToLifecycle ends the subscription
        // together with the activity's lifecycle.
        getController().getServiceMoreClassify()
                .subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ServiceAllClassifyEntity>() {
                    @Override
                    protected void onRequestComplete(ServiceAllClassifyEntity entity) {
                        if (entity != null && entity.isSuccess()) {
                            // setNewData replaces the whole grid, so a second successful load
                            // would not duplicate cells.
                            mClassifyAdapter.setNewData(entity.data.nav);
                        }
                    }
                });
    }
}
