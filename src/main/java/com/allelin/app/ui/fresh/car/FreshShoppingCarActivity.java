/*
 * Shows the cart list and lets the user change quantities, delete rows, select rows and check out.
 * The cart is loaded from the controller into the adapter. Each row carries an isSelect flag that
 * the selection handlers, the total-price sums and checkout all read. Every request subscribes on
 * the io scheduler and delivers on the main thread. Quantity, delete and checkout requests show a
 * loading dialog and change local state only after a successful response. The cart is reloaded on
 * create, after a successful checkout, and when a pay-success event arrives over EventBus, which
 * is registered in onCreate and unregistered in onDestroy.
 */
package com.allelin.app.ui.fresh.car;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.FreshShoppingCarAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.event.FreshPaySuccessEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.fresh.confirm.FreshConfirmActivity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class FreshShoppingCarActivity extends BaseActionBarActivity {

    /**
     * Its data list is what every selection and total calculation and checkout reads.
     */
    private FreshShoppingCarAdapter mAdapter;
    private CheckBox mCbAllSelect;
    /**
     * Shows "¥" plus the BigDecimal sum of num × price over the selected rows, and "¥0" after a
     * reload.
     */
    private TextView mTvTotalPrice;

    /**
     * 备注
     */
    private String remark;

    /**
     * Launches the screen with no extras; the cart contents come from the request made in
     * onCreate.
     */
    public static void start(Context mContext) {

        mContext.startActivity(new Intent(mContext, FreshShoppingCarActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_shopping_car);

        createActionBar().setTitleContent("购物车").setLeftBack();

        // The guard avoids registering twice, which EventBus rejects with an exception; the
        // subscriber method is onPaySuccess.
        if (!EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().register(this);
        }

        mCbAllSelect = findViewById(R.id.mCbAllSelect);
        mTvTotalPrice = findViewById(R.id.mTvTotalPrice);
        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new FreshShoppingCarAdapter(this);
        mAdapter.bindToRecyclerView(mRecyclerView);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // A null item means there is no row to act on, so the click is ignored.
                final FreshShoppingCarEntity.ListEntity mEntity = mAdapter.getItem(position);

                if (mEntity == null) {
                    return;
                }
                switch (view.getId()) {
                    case R.id.mTvLess:
                        //减
                        addFreshCarShopping(mEntity, position, false);
                        break;
                    case R.id.mIvAdd:
                        //加
                        if (TextUtils.equals(mEntity.can_add, "1")) {

                            addFreshCarShopping(mEntity, position, true);
                        }
                        break;
                    case R.id.mCbSelect:
                        //选择
                        showCarNumPrice(mEntity, position);
                        break;
                }
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                final FreshShoppingCarEntity.ListEntity mEntity = mAdapter.getItem(position);
                if (mEntity == null) {
                    // Returning true consumes the long press even when no row is found, so no
                    // ordinary click follows it.
                    return true;
                }
                deleteFreshShippingCarDialog(mEntity, position);
                return true;
            }
        });
        findViewById(R.id.mTvToBuy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //结算
                settlement();
            }
        });
        // A CheckBox toggles itself before this listener runs, so changeSelectStatus reads the new
        // checked state.
        mCbAllSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //全选
                changeSelectStatus();
            }
        });

        // 获取购物车数据
        getFreshShippingCarData();
    }

    /**
     * 获取购物车数据
     */
    private void getFreshShippingCarData() {

        // Loads the full cart; on success the row list and remark are replaced.
        getController().getFreshShippingCarData().subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseResultObserver<FreshShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCarEntity mEntity) {

                        if (mEntity != null && mEntity.isSuccess()) {

                            mAdapter.setNewData(mEntity.data.list);
                            remark = mEntity.data.beizhu;

                            // The footer is reset to nothing selected rather than recomputed from
                            // the new rows.
                            mCbAllSelect.setChecked(false);
                            mTvTotalPrice.setText("¥0");
                        }
                        // Runs whether or not isSuccess holds, so an empty or unchanged list still
                        // gets the empty view.
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }

    /**
     * 显示金额与数量
     *
     * @param mEntity
     * @param position
     */
    public void showCarNumPrice(FreshShoppingCarEntity.ListEntity mEntity, int position) {

        // Flips the row first, then rewrites it at position so its checkbox redraws before the
        // totals are recomputed.
        mEntity.isSelect = !mEntity.isSelect;
        mAdapter.setData(position, mEntity);

        BigDecimal mTotal = new BigDecimal("0");
        // Starts true and is cleared by any unselected row, so the select-all box ends up checked
        // only when every row is selected.
        boolean isAllSelect = true;
        for (FreshShoppingCarEntity.ListEntity mEntity1 : mAdapter.getData()) {

            if (mEntity1.isSelect) {
                // Example: rows with num 2 and price "3.50" and with num 1 and price "10", both
                // selected, give 7.00 + 10 = 17.00, shown as "¥17.00". A price string that
                // BigDecimal cannot parse throws.
                mTotal = new BigDecimal(mEntity1.num).multiply(new BigDecimal(mEntity1.price)).add(mTotal);
            } else {
                isAllSelect = false;
            }
        }
        mTvTotalPrice.setText("¥" + mTotal.toString());
        mCbAllSelect.setChecked(isAllSelect);
    }

    /**
     * 重新计算已选商品金额
     */
    private void updateTotalPrice() {

        // Same sum as in showCarNumPrice, but it leaves the select-all box and every isSelect flag
        // alone. It is called after a quantity change or a deletion.
        BigDecimal mTotal = new BigDecimal("0");
        for (FreshShoppingCarEntity.ListEntity mEntity1 : mAdapter.getData()) {
            if (mEntity1.isSelect) {
                mTotal = new BigDecimal(mEntity1.num).multiply(new BigDecimal(mEntity1.price)).add(mTotal);
            }
        }
        mTvTotalPrice.setText("¥" + mTotal.toString());
    }

    /**
     * 全选
     */
    public void changeSelectStatus() {

        for (FreshShoppingCarEntity.ListEntity mEntity : mAdapter.getData()) {
            mEntity.isSelect = mCbAllSelect.isChecked();
        }
        // Full refresh, because every row's checkbox may have changed.
        mAdapter.notifyDataSetChanged();

        if (!mCbAllSelect.isChecked()) {
            mTvTotalPrice.setText("¥0");
        } else {

            BigDecimal mTotal = new BigDecimal("0");
            for (FreshShoppingCarEntity.ListEntity mEntity1 : mAdapter.getData()) {
                // Every row is selected on this branch, so the loop needs no isSelect test.
                mTotal = new BigDecimal(mEntity1.num).multiply(new BigDecimal(mEntity1.price)).add(mTotal);
            }
            mTvTotalPrice.setText("¥" + mTotal.toString());
        }
    }

    /**
     * 修改购物车数量
     *
     * @param mEntity
     */
    private void addFreshCarShopping(final FreshShoppingCarEntity.ListEntity mEntity, final int position, boolean isAdd) {

        // Dismissed again in onRequestComplete.
        showLoadDialog();

        int num = mEntity.num;
        if (isAdd) {
            //增加
            num++;
        } else {
            //减少
            num--;
        }

        // Quantity never drops below 1. Decreasing a row at 1 gives 0, which is clamped back to 1
        // and still sent to the server.
        if (num < 1) {
            num = 1;
        }

        // Final copy so the anonymous observer can read it; the row's num changes only after the
        // server accepts the new value.
        final int finalNum = num;//新数量

        getController().freshShippingCarNumChange(mEntity.cart_id, String.valueOf(num))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshAddShoppingCarEntity>() {
                    @Override
                    protected void onRequestComplete(FreshAddShoppingCarEntity mEntity1) {

                        dismissLoadDialog();
                        if (mEntity1 != null && mEntity1.isSuccess()) {

                            showToast(mEntity1.info);

                            // The server's can_add decides whether the next increase tap is
                            // allowed.
                            mEntity.can_add = mEntity1.data.can_add;
                            mEntity.num = finalNum;

                            // position was captured when the button was tapped and is reused here
                            // to redraw that row.
                            mAdapter.setData(position, mEntity);
                            updateTotalPrice();
                        }
                    }
                });
    }

    /**
     * 长按删除
     *
     * @param mEntity
     * @param position
     */
    private void deleteFreshShippingCarDialog(final FreshShoppingCarEntity.ListEntity mEntity, final int position) {

        // Only the positive button sends the delete request, passing the row and position captured
        // at long-press time.
        new AlertDialog.Builder(this)
                .setMessage("确定删除吗？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                        deleteFreshShippingCar(mEntity, position);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        dialogInterface.dismiss();
                    }
                }).create().show();
    }

    /**
     * 删除购物车商品
     *
     * @param mEntity
     * @param position
     */
    private void deleteFreshShippingCar(FreshShoppingCarEntity.ListEntity mEntity, final int position) {

        showLoadDialog();

        // Deletes by cart_id; the row is removed locally only on success.
        getController().deleteFreshShippingCar(mEntity.cart_id)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mEntity) {

                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {

                            // Here data is a message string, shown as the toast.
                            showToast(mEntity.data);
                            mAdapter.remove(position);
                            // Recomputes the total without the removed row.
                            updateTotalPrice();
                        }
                    }
                });
    }

    /**
     * 结算
     */
    private void settlement() {

        // An empty cart sends nothing.
        if (mAdapter.getData().isEmpty()) {
            return;
        }
        StringBuilder mCarId = new StringBuilder();

        // Joins the cart_id of each selected row with commas in list order, e.g. "12,15".
        for (FreshShoppingCarEntity.ListEntity mEntity : mAdapter.getData()) {
            if (mEntity.isSelect) {
                if (mCarId.length() != 0) {
                    mCarId.append(",");
                }
                mCarId.append(mEntity.cart_id);
            }
        }
        // With nothing selected it returns without a request or a message.
        if (mCarId.length() == 0) {
            return;
        }
        showLoadDialog();
        getController().freshSettlement(mCarId.toString()).subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshShoppingCarSettlementEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCarSettlementEntity mEntity) {

                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {

                            // Passes the settlement payload and the remark from the last cart load
                            // to the confirm screen.
                            FreshConfirmActivity.start(mContext, mEntity.data, remark);

                            // 去结算后刷新数据
                            getFreshShippingCarData();
                        }
                    }
                });
    }

    /**
     * Delivered on the main thread, where the adapter may be updated; reloads the cart after a
     * payment.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(FreshPaySuccessEvent mEvent) {

        getFreshShippingCarData();
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
        // Matches the guarded register in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {

            EventBus.getDefault().unregister(this);
        }
    }
}
