/*
 * Shows one tab's property list with an empty placeholder, swipe-to-refresh and per-row deletion.
 * Data arrives from the host MyHouseActivity through setNewData, which may run before
 * onFragmentCreated, so the list is kept in mList and applied once the views exist. Refreshing
 * asks the host to reload both tabs. Deleting goes through a confirmation dialog and a server
 * request, and removes the row on success.
 */
package com.allelin.app.ui.door.house.myhouse;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.MyHouseAdapter;
import com.allelin.app.base.fragment.BaseFragment;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.BaseSwipeRefreshLayout;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

public class MyHouseFragment extends BaseFragment {

    private RecyclerView mRecyclerView;
    private MyHouseAdapter mAdapter;
    private BaseSwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Last list handed in by the host, held so that data delivered before the views are built is
     * not lost.
     */
    private List<MyHouseEntity.YishenheEntity> mList;

    @Override
    public void onFragmentCreated(View view, Bundle savedInstanceState) {
        mRecyclerView = (RecyclerView) findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mAdapter = new MyHouseAdapter();
        mRecyclerView.setAdapter(mAdapter);

        View noDataView = LayoutInflater.from(getContext()).inflate(R.layout.view_my_house_no_data, null, false);
        mAdapter.setEmptyView(noDataView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Only the delete view inside a row reacts; other child clicks are ignored.
                if (view.getId() == R.id.mTvDelete) {
                    MyHouseEntity.YishenheEntity item = mAdapter.getItem(position);
                    // getItem yields null for a position outside the data, in which case no dialog
                    // is offered.
                    if (item != null) {
                        deleteHouseDialog(item, position);
                    }
                }
            }
        });

        //显示已设置的数据
        if (mList != null) {
            mAdapter.setNewData(mList);
        }
        //刷新控制器
        mSwipeRefreshLayout = (BaseSwipeRefreshLayout) findViewById(R.id.mSwipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cast assumes the host is MyHouseActivity. The spinner stops when the
                // reloaded list comes back through setNewData.
                MyHouseActivity activity = ((MyHouseActivity) getActivity());
                activity.refreshData();
            }
        });
        //空布局
        ToolUtils.setEmptyView(getContext(), mAdapter);
    }

    /**
     * 设置数据
     *
     * @param list
     */
    public void setNewData(List<MyHouseEntity.YishenheEntity> list) {
        mList = list;
        // The null checks cover calls made before onFragmentCreated; the list is still stored and
        // shown later.
        if (mAdapter != null) {
            mAdapter.setNewData(list);
        }

        if (mSwipeRefreshLayout != null) {
            // Ends the pull-to-refresh started in onRefresh once the new list, possibly null, has
            // been applied.
            mSwipeRefreshLayout.stopRefresh();
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.fragment_my_house;
    }

    /**
     * 删除的弹窗
     *
     * @param item
     * @param position
     */
    private void deleteHouseDialog(MyHouseEntity.YishenheEntity item, int position) {
        CommonDialog commonDialog = new CommonDialog(getActivity());
        commonDialog.setMessage("确定删除此条房产吗？").setLeftButton("删除", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                // Closes the confirmation first, then starts the request with the row captured
                // when the delete view was clicked.
                dialog.dismiss();
                delete(item, position);
            }
        }).setRightButton("取消", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 删除数据
     *
     * @param item
     * @param position
     */
    private void delete(MyHouseEntity.YishenheEntity item, int position) {
        showLoadDialog();
        getController()
                .deleteMyDoorHouse(item.id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> entity) {
                        // The load dialog is closed before the result is inspected, whether or not
                        // the deletion succeeded.
                        dismissLoadDialog();
                        if (entity != null) {
                            // The server's data string is shown as the message for both success
                            // and failure.
                            showToast(entity.data);
                            if (entity.isSuccess()) {
                                // Removes by the index captured at click time, so it relies on the
                                // list not being replaced by a refresh in between; a failed
                                // response leaves the row in place.
                                mAdapter.remove(position);
                            }
                        }
                    }
                });
    }
}
