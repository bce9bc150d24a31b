/*
 * Shows the checkout screen for fresh-market cart items, lets the user pick a shipping address and
 * a delivery mode, then submits the order and hands payment to WeChat. Settlement data and a
 * remark arrive through the start intent. The address id is kept in mAddressId and the chosen
 * delivery mode id in the delivery TextView's tag, and createOrder needs both. Each address change
 * triggers a deliverability check that can force a new choice or close the screen. Submission
 * chains two requests, one creating the order and one fetching pay parameters, before a PayReq
 * goes to WeChat, and the screen closes when a FreshPaySuccessEvent arrives on EventBus.
 */
package com.allelin.app.ui.fresh.confirm;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allelin.app.R;
import com.allelin.app.adapter.FreshConfirmAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.dialog.CommonDialog;
import com.allelin.app.event.FreshPaySuccessEvent;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.fresh.car.FreshShoppingCarSettlementEntity;
import com.allelin.app.ui.mine.address.list.ShippingAddressListActivity;
import com.allelin.app.ui.mine.address.list.ShippingAddressListEntity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import timber.log.Timber;

/**
 * 生鲜商城确认订单
 */
public class FreshConfirmActivity extends BaseActionBarActivity {

    /**
     * The same id is used both to create the WeChat API object and to register the app with it in
     * onCreate.
     */
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";

    /**
     * The entity is read back with getSerializableExtra and its list is used without a null check
     * in onCreate, so callers must pass a non-null serializable entity; remark is forwarded
     * unchanged to the submit request.
     */
    public static void start(Context context, FreshShoppingCarSettlementEntity entity, String remark) {
        Intent starter = new Intent(context, FreshConfirmActivity.class);
        starter.putExtra("entity", entity);
        starter.putExtra("remark", remark);
        context.startActivity(starter);
    }

    private FreshConfirmAdapter mAdapter;
    private FreshShoppingCarSettlementEntity mSettlementEntity;
    private String remark;

    private TextView mTvConsignee;
    private TextView mTvAddressName;
    private TextView mTvTotalNum1;
    private TextView mTvTotalPrice1;
    private TextView mTvTotalNum2;
    private TextView mTvTotalPrice2;
    private RelativeLayout mLayoutShippingAddress;
    private TextView mTvSelectAddress;
    private TextView mTvDistribution;

    /**
     * Set from the settlement's default address or from the address list result; while it is
     * empty, createOrder refuses to submit.
     */
    private String mAddressId;

    private IWXAPI msgApi;

    /**
     * Stays null when the settlement has no delivery-mode map, in which case tapping the delivery
     * row does nothing and no delivery mode can ever be chosen.
     */
    private OptionsPickerView<DistributionModeEntity> mPickerView = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_confirm);
        createActionBar().setTitleContent("确认订单").setLeftBack();

        // The guard avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        msgApi = WXAPIFactory.createWXAPI(this, WECHAT_APP_ID);
        // The boolean from registerApp is only logged; a false result does not stop the screen
        // from loading.
        Timber.e("注册微信支付：" + msgApi.registerApp(WECHAT_APP_ID));

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdapter = new FreshConfirmAdapter(this);
        mAdapter.bindToRecyclerView(mRecyclerView);

        // A missing extra would make the next line fail, since mSettlementEntity.list is read
        // directly.
        mSettlementEntity = (FreshShoppingCarSettlementEntity) getIntent().getSerializableExtra("entity");
        remark = getIntent().getStringExtra("remark");
        // The adapter shows the same list that setData totals and createOrder turns into cart ids.
        mAdapter.setNewData(mSettlementEntity.list);

        mTvConsignee = findViewById(R.id.mTvConsignee);
        mLayoutShippingAddress = findViewById(R.id.mLayoutShippingAddress);
        mTvSelectAddress = findViewById(R.id.mTvSelectAddress);
        mTvDistribution = findViewById(R.id.mTvDistribution);
        mTvTotalNum1 = findViewById(R.id.mTvTotalNum1);
        mTvTotalPrice1 = findViewById(R.id.mTvTotalPrice1);

        mTvTotalNum2 = findViewById(R.id.mTvTotalNum2);
        mTvTotalPrice2 = findViewById(R.id.mTvTotalPrice2);
        mTvAddressName = findViewById(R.id.mTvAddressName);
        // Runs only after every address view is found, because setAddressData writes to them and
        // may already start the address check.
        setAddressData(mSettlementEntity.address_info);
        mTvSelectAddress.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1000 is matched in onActivityResult to pick up the chosen address.
                ShippingAddressListActivity.start(FreshConfirmActivity.this, 1000, true);
            }
        });

        // Tapping the filled address block also reopens the list, so an address that is already
        // set can still be changed.
        findViewById(R.id.mLayoutShippingAddress).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShippingAddressListActivity.start(FreshConfirmActivity.this, 1000, true);
            }
        });

        initPickerView(mSettlementEntity.peisong_list);
        findViewById(R.id.mLayoutDistribution).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPickerView != null) {
                    mPickerView.show();
                }
            }
        });


        findViewById(R.id.mTvCreateOrder).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (msgApi.isWXAppInstalled()) {
                    // minimum WeChat API level that supports payment
                    if (msgApi.getWXAppSupportAPI() < 570425345) {
                        showToast("请安装最新版本的微信APP");
                        return;
                    }
                    // Order creation starts only after both WeChat checks pass, since payment
                    // cannot finish without the app.
                    createOrder();

                } else {
                    showToast("请先安装微信APP");
                }
            }
        });
        // Totals are computed last, once both pairs of total TextViews are bound.
        setData();
    }

    /**
     * Despite the names, total sums quantities and num sums quantity times price; for lines of 2
     * at 3.50 and 1 at 4, total is 3 and num is 11.00, shown as 共3件 and ¥11.00 in both summary
     * rows, with BigDecimal keeping the money sum exact.
     */
    private void setData() {
        BigDecimal total = new BigDecimal("0");
        BigDecimal num = new BigDecimal("0");
        for (FreshShoppingCarSettlementEntity.ListEntity entity : mSettlementEntity.list) {
            total = new BigDecimal(entity.num).add(total);
            num = new BigDecimal(entity.num).multiply(new BigDecimal(entity.price)).add(num);
        }

        mTvTotalNum1.setText("共" + total.toString() + "件");
        mTvTotalPrice1.setText("¥" + num.toString());

        mTvTotalNum2.setText("共" + total.toString() + "件，");
        mTvTotalPrice2.setText("¥" + num.toString());
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing result is ignored, so the previous address and id stay in
        // place.
        if (requestCode == 1000 && resultCode == RESULT_OK && data != null) {
            ShippingAddressListEntity listEntity = (ShippingAddressListEntity) data.getSerializableExtra("data");
            if (listEntity != null) {
                mTvConsignee.setText("收件人：" + listEntity.truename + "         " + listEntity.tel);
                mTvAddressName.setText("收货地址：" + listEntity.address);
                mLayoutShippingAddress.setVisibility(View.VISIBLE);
                mTvSelectAddress.setVisibility(View.GONE);
                mAddressId = listEntity.address_id;
                // Re-checks deliverability for the newly chosen address, which may bring up the
                // change-address dialog again.
                shoppingAddressCheck(mAddressId);
            }


        }
    }


    private void setAddressData(FreshShoppingCarSettlementEntity.AddressInfoEntity entity) {
        // A settlement without a default address leaves the select-address prompt visible and
        // mAddressId unset.
        if (entity == null) return;
        mTvConsignee.setText("收件人：" + entity.truename + "         " + entity.tel);
        mTvAddressName.setText("收货地址：" + entity.address);
        mLayoutShippingAddress.setVisibility(View.VISIBLE);
        mTvSelectAddress.setVisibility(View.GONE);

        mAddressId = entity.address_id;
        shoppingAddressCheck(mAddressId);
    }

    private void initPickerView(Map<String, String> map) {
        if (map == null) return;

        // Picker indices map straight onto this list, so its order follows the iteration order of
        // the given map.
        final List<DistributionModeEntity> mList = new ArrayList<>();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            mList.add(new DistributionModeEntity(entry.getKey(), entry.getValue()));
        }
        mPickerView = new OptionsPickerBuilder(FreshConfirmActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The title is shown to the user while the id goes into the view tag, which
                // createOrder sends as the delivery mode.
                mTvDistribution.setText(mList.get(options1).title);
                mTvDistribution.setTag(mList.get(options1).id);

            }
        }).setTitleText("配送方式")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();

        mPickerView.setPicker(mList);
    }


    private void createOrder() {
        // Both checks run before the loading dialog appears, so a validation failure leaves
        // nothing to dismiss.
        if (TextUtils.isEmpty(mAddressId)) {
            showToast("请选择收货地址");
            return;
        }

        if (mTvDistribution.getTag() == null) {
            showToast("请选择配送方式");
            return;

        }
        showLoadDialog();

        // Cart ids are joined with commas, for example ids 12 and 15 give "12,15".
        StringBuilder cart_ids = new StringBuilder();
        for (FreshShoppingCarSettlementEntity.ListEntity entity : mSettlementEntity.list) {
            if (cart_ids.length() != 0) {
                cart_ids.append(",");
            }

            cart_ids.append(entity.cart_id);
        }
        // Network work runs on the io scheduler and results come back on the main thread;
        // bindToLifecycle ties the subscription to the activity lifecycle.
        getController().submitFreshOrder(cart_ids.toString(), mAddressId, mTvDistribution.getTag().toString(), remark)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshConfirmEntity>() {
                    @Override
                    protected void onRequestComplete(FreshConfirmEntity data) {
                        // On success the loading dialog stays up, because the pay-parameters
                        // request continues the flow and dismisses it there.
                        if (data != null && data.isSuccess()) {
                            String orderId = data.data.order_id;
                            if (!TextUtils.isEmpty(orderId)) {
                                getFreshPayParamsData(orderId);
                            } else {
                                // Without an order id no payment can start, so the dialog closes
                                // and the user stays on the screen.
                                dismissLoadDialog();
                            }

                        } else {
                            dismissLoadDialog();
                        }
                    }
                });
    }

    private void getFreshPayParamsData(String orderId) {
        getController().getFreshPayParamsData(orderId)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshPayParamsEntity>() {
                    @Override
                    protected void onRequestComplete(FreshPayParamsEntity data) {
                        // Dismissed before the check so the dialog closes whether or not usable
                        // parameters came back.
                        dismissLoadDialog();
                        if (data != null && data.isSuccess()) {
                            weChatPay(data.data.canshu);
                        }
                    }
                });
    }

    private void shoppingAddressCheck(String id) {
        getController().shoppingAddressCheck(id)

                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ShoppingAddressCheckEntity>() {
                    @Override
                    protected void onRequestComplete(ShoppingAddressCheckEntity data) {
                        if (data != null && data.isSuccess()) {
                            // TextUtils.equals treats a null canSubmit as unequal, so anything but
                            // exactly "1" counts as undeliverable; an unsuccessful response shows
                            // nothing at all.
                            if (!TextUtils.equals(data.data.canSubmit, "1")) {
                                addressUnavailable();
                            }
                        }
                    }
                });
    }

    private void addressUnavailable() {
        // Choosing 更换 reopens the address list under request code 1000, while 取消 closes the whole
        // confirm screen, since checkout cannot go on with this address.
        new CommonDialog(this)
                .setMessage("当前收货地址不可送达，请更换地址")
                .setLeftButton("更换", new CommonDialog.OnClickListener() {
                    @Override
                    public void onClick(CommonDialog dialog) {
                        dialog.dismiss();
                        ShippingAddressListActivity.start(FreshConfirmActivity.this, 1000, true);
                    }
                }).setRightButton("取消", new CommonDialog.OnClickListener() {
            @Override
            public void onClick(CommonDialog dialog) {
                dialog.dismiss();
                finish();
            }
        }).show();
    }


    /**
     * 调用微信支付
     */
    private void weChatPay(FreshPayParamsEntity.CanshuEntity entity) {
        // Each field is copied straight from the server's pay parameters; the app only forwards
        // them, so the sign must already cover exactly these values.
        PayReq request = new PayReq();

        request.appId = entity.appid;

        request.partnerId = entity.partnerId;

        request.prepayId = entity.prepayId;

        request.packageValue = entity.packageX;

        request.nonceStr = entity.nonceStr;

        request.timeStamp = entity.timeStamp;

        request.sign = entity.sign;

        // sendReq only reports whether the request was handed to WeChat; the payment outcome
        // reaches this screen through FreshPaySuccessEvent.
        Timber.e("打开微信支付：" + msgApi.sendReq(request));

    }

    /**
     * Delivered on the main thread, so finish runs on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPaySuccess(FreshPaySuccessEvent event) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus no longer holds this finished
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
