/*
 * Lists the user's shipping addresses and, when opened with isNeedData, returns a tapped entry to
 * the caller. The list is fetched in onResume, so it refreshes each time the page comes back to
 * the front, including after the edit page closes. Buttons in each row set the default, delete the
 * entry or open the edit page, and the add button opens the edit page blank.
 */
package com.allelin.app.ui.mine.address.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ShippingAddressListAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mine.address.edit.ShippingAddressEditActivity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @ClassName: ShippingAddressListActivity
 * @Desc: 收货地址列表页面
 */

public class ShippingAddressListActivity extends BaseActionBarActivity {
    private ShippingAddressListAdapter mAdapter;
    /**
     * Set only from the intent; when it is false, tapping a row does nothing.
     */
    private boolean isNeedData;

    /**
     * Started for a result so that a caller passing isNeedData as true can receive the chosen
     * entry.
     */
    public static void start(Activity mContext, int requestCode, boolean isNeedData) {
        Intent intent = new Intent(mContext, ShippingAddressListActivity.class);
        intent.putExtra("isNeedData", isNeedData);
        mContext.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address_list);
        createActionBar()
                .setTitleContent("收货地址")
                .setLeftBack();

        if (getIntent() != null) {
            isNeedData = getIntent().getBooleanExtra("isNeedData", false);
        }
        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new ShippingAddressListAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        // Child clicks are routed by view id. The item is looked up by position and the click is
        // ignored if it is null.
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                ShippingAddressListEntity mEntity = mAdapter.getItem(position);
                if (mEntity != null) {
                    switch (view.getId()) {
                        case R.id.mLayoutDefault:
                            shippingAddressDefaultSet(mEntity);
                            break;
                        case R.id.mTvDelete:
                            delete(mEntity, position);
                            break;
                        case R.id.mTvEdit:
                            ShippingAddressEditActivity.start(ShippingAddressListActivity.this, mEntity);
                            break;
                    }
                }
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ShippingAddressListEntity mEntity = mAdapter.getItem(position);
                // The chosen entity goes back under the key "data" with RESULT_OK, and the page
                // closes.
                if (mEntity != null && isNeedData) {
                    Intent intent = new Intent();
                    intent.putExtra("data", mEntity);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        findViewById(R.id.mTvAddAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShippingAddressEditActivity.start(ShippingAddressListActivity.this, null);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading here, not only in onCreate, picks up entries added or edited on the edit page
        // once it finishes.
        getShippingAddressListData();
    }

    /**
     * 获取收货地址信息
     */
    private void getShippingAddressListData() {
        getController()
                .getShippingAddressListData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ShippingAddressListEntity>() {
                    @Override
                    protected void onRequestComplete(ShippingAddressListEntity mEntity) {
                        if (mEntity != null && mEntity.isSuccess()) {
                            // setNewData replaces the whole adapter list with the data list from
                            // the response.
                            mAdapter.setNewData(mEntity.data);
                        }
                        // Runs whether or not the request succeeded, so an unsuccessful load still
                        // reaches the empty-view setup.
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    /**
     * 删除地址
     */
    private void delete(ShippingAddressListEntity mEntity, final int position) {
        // The position is captured at click time and used to remove the row once the server
        // confirms.
        showLoadDialog();
        getController()
                .deleteShippingAddressData(mEntity.address_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mEntity) {
                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {
                            showToast(mEntity.data);
                            // Only the local row is removed; the list is not fetched again.
                            mAdapter.remove(position);
                        }
                    }
                });
    }

    /**
     * 设置默认收货地址
     */
    private void shippingAddressDefaultSet(ShippingAddressListEntity mEntity) {
        // The dialog is shown here and dismissed in the callback.
        showLoadDialog();
        getController()
                .shippingAddressDefaultSet(mEntity.address_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mEntity) {
                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {
                            showToast(mEntity.data);
                            // Fetches the whole list again instead of changing one row, so the
                            // default flag on every row comes from the server.
                            getShippingAddressListData();
                        }
                    }
                });
    }
}
