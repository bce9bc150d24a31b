/*
 * Creates a new shipping address or edits an existing one. start() can pack an existing entry into
 * the intent, and onCreate fills the form from it and loads the province, city and district tree.
 * initAreaPickerView turns that tree into a three-level picker, and a selection in it writes
 * pro_id, area_id, xian_id and the area text. submit() checks the form in a fixed order, sends
 * those ids with the typed fields, and closes the page on a successful reply.
 */
package com.allelin.app.ui.mine.address.edit;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.net.CommEntity;
import com.allelin.app.ui.mine.address.list.ShippingAddressListEntity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: ShippingAddressEditActivity
 * @Desc: 收货地址编辑页面
 */

public class ShippingAddressEditActivity extends BaseActionBarActivity {
    private EditText mEtName, mEtTel, mEtAddress;
    private TextView mTvArea;
    private CheckBox mCbDefault;
    /**
     * Built once, from the first successful area load. While it is null the tree has not arrived
     * yet, and the area click uses that to retry the load.
     */
    private OptionsPickerView<ProvinceCityEntity.LinkageAreaEntity> mAreaPickerView = null;
    /**
     * Ids of the picked province, city and district. Only the picker callback sets them, and
     * submit() sends them as they are.
     */
    private String pro_id = "", area_id = "", xian_id = "";
    /**
     * Stays empty when the page opens without an entity; otherwise holds the id of the entry being
     * edited.
     */
    private String addressId = "";

    public static void start(Context mContext, ShippingAddressListEntity mEntity) {
        Intent intent = new Intent(mContext, ShippingAddressEditActivity.class);
        if (mEntity != null) {
            // The key must match the one read in onCreate. With a null entity no extra is added,
            // and the page starts blank.
            intent.putExtra("mEntity", mEntity);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shipping_address_edit);
        createActionBar()
                .setTitleContent("添加地址")
                .setLeftBack();

        mEtName = (EditText) findViewById(R.id.mEtName);
        mEtTel = (EditText) findViewById(R.id.mEtTel);
        mTvArea = (TextView) findViewById(R.id.mTvArea);
        mEtAddress = (EditText) findViewById(R.id.mEtAddress);
        mCbDefault = (CheckBox) findViewById(R.id.mCbDefault);

        // The form is filled only when the extra exists and reads back as a non-null entity.
        if (getIntent() != null && getIntent().hasExtra("mEntity")) {
            ShippingAddressListEntity mEntity = (ShippingAddressListEntity) getIntent().getSerializableExtra("mEntity");
            if (mEntity != null) {
                setAddressData(mEntity);
            }
        }

        findViewById(R.id.mTvArea).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Until the tree has loaded, a tap starts another load instead of opening the
                // picker. That load builds the picker but does not show it, so a further tap is
                // needed to open it.
                if (mAreaPickerView == null) {
                    getProvinceCityData();
                } else {
                    // Hides the soft keyboard before the picker appears.
                    ToolUtils.hideKeyboard(getApplicationContext(), v);
                    mAreaPickerView.show();
                }
            }
        });

        findViewById(R.id.mTvSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        // Loads the area tree up front so the picker is usually ready by the first tap.
        getProvinceCityData();
    }

    /**
     * 设置地址数据
     */
    private void setAddressData(ShippingAddressListEntity mEntity) {
        // Only the id, the text fields and the default flag are restored. The area text and the
        // three area ids stay empty, so submit() keeps asking for an area until one is picked
        // again.
        addressId = mEntity.address_id;
        mEtName.setText(mEntity.truename);
        mEtTel.setText(mEntity.tel);
        mEtAddress.setText(mEntity.address);
        // An is_moren value of "1" marks the default address, the same encoding submit() sends
        // back.
        mCbDefault.setChecked(TextUtils.equals(mEntity.is_moren, "1"));
    }

    /**
     * 获取省市区信息
     */
    private void getProvinceCityData() {
        // The request runs on an IO thread and its result is delivered on the main thread, so the
        // callback may build views.
        getController()
                .getProvinceCityData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<ProvinceCityEntity>() {
                    @Override
                    protected void onRequestComplete(ProvinceCityEntity mEntity) {
                        // When the reply is not a success, nothing is built and mAreaPickerView
                        // stays null, so the next tap on the area field retries.
                        if (mEntity != null && mEntity.isSuccess()) {
                            initAreaPickerView(mEntity.data.diqu);
                        }
                    }
                });
    }

    private void initAreaPickerView(List<ProvinceCityEntity.AreaEntity> mList) {
        // Both the load from onCreate and a retry from the area tap can complete; the picker built
        // first is kept.
        if (mAreaPickerView != null) {
            return;
        }
        if (mList == null || mList.isEmpty()) {
            return;
        }

        // The picker takes three parallel lists. mPro[i] is a province, mCity[i][j] is its j-th
        // city, and mArea[i][j][k] is that city's k-th district, so the indexes from one tree
        // position must line up.
        final List<ProvinceCityEntity.LinkageAreaEntity> mPro = new ArrayList<>();
        final List<List<ProvinceCityEntity.LinkageAreaEntity>> mCity = new ArrayList<>();
        final List<List<List<ProvinceCityEntity.LinkageAreaEntity>>> mArea = new ArrayList<>();

        for (ProvinceCityEntity.AreaEntity mChild : mList) {

            mPro.add(new ProvinceCityEntity.LinkageAreaEntity(mChild.area_id, mChild.title));

            List<ProvinceCityEntity.LinkageAreaEntity> mCityOptions = new ArrayList<>();
            List<List<ProvinceCityEntity.LinkageAreaEntity>> mAreaOptions = new ArrayList<>();
            for (ProvinceCityEntity.AreaEntity.CityEntity mCityChild : mChild.sons) {
                mCityOptions.add(new ProvinceCityEntity.LinkageAreaEntity(mCityChild.area_id, mCityChild.title));

                List<ProvinceCityEntity.LinkageAreaEntity> mAreaChild = new ArrayList<>();
                for (ProvinceCityEntity.AreaEntity.CityEntity.RegionEntity mRegionChild : mCityChild.sons) {
                    mAreaChild.add(new ProvinceCityEntity.LinkageAreaEntity(mRegionChild.area_id, mRegionChild.title));
                }
                // An empty list is still added for a city with no districts, which keeps the
                // indexes of later cities aligned.
                mAreaOptions.add(mAreaChild);
            }
            mArea.add(mAreaOptions);
            mCity.add(mCityOptions);
        }

        mAreaPickerView = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // The three indexes pick from the parallel lists. For indexes 1, 0 and 2, the text
                // is mPro[1].title, mCity[1][0].title and mArea[1][0][2].title joined with no
                // separator, and the ids come from those same entries.
                if (mPro.get(options1) != null) {
                    pro_id = mPro.get(options1).area_id;
                    String mAreaStr = mPro.get(options1).title;

                    if (mCity.get(options1) != null && !mCity.get(options1).isEmpty() && mCity.get(options1).get(options2) != null) {
                        area_id = mCity.get(options1).get(options2).area_id;
                        mAreaStr += mCity.get(options1).get(options2).title;
                    }

                    // Cleared first so that a district from an earlier choice is not sent when the
                    // new city has no districts.
                    xian_id = "";
                    if (mArea.get(options1) != null && !mArea.get(options1).isEmpty()
                            && mArea.get(options1).get(options2) != null && !mArea.get(options1).get(options2).isEmpty()
                            && mArea.get(options1).get(options2).get(options3) != null) {
                        xian_id = mArea.get(options1).get(options2).get(options3).area_id;
                        mAreaStr += mArea.get(options1).get(options2).get(options3).title;
                    }

                    // submit() checks this text to decide whether an area was chosen.
                    mTvArea.setText(mAreaStr);
                }

            }
        }).setTitleText("选择地区")
                .setDecorView((ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // Passing all three lists sets up linked wheels driven by the nested indexes built above.
        mAreaPickerView.setPicker(mPro, mCity, mArea);
    }

    /**
     * 提交信息
     */
    private void submit() {
        // The checks run in a fixed order and stop at the first failure, each with its own toast:
        // name, phone, phone format, area, then the detailed address.
        String name = mEtName.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入收货人姓名");
            return;
        }

        String tel = mEtTel.getText().toString().trim();
        if (TextUtils.isEmpty(tel)) {
            showToast("请输入电话号码");
            return;
        }

        // ToolUtils.mobileFormat decides which numbers are accepted; a non-empty number it rejects
        // gets a separate message.
        if (!ToolUtils.mobileFormat(tel)) {
            showToast("请输入正确的电话号码");
            return;
        }

        String mAreaStr = mTvArea.getText().toString().trim();
        if (TextUtils.isEmpty(mAreaStr)) {
            showToast("请选择省市区");
            return;
        }

        String address = mEtAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            showToast("请输入详细地址");
            return;
        }
        // The loading dialog is closed in the callback, and the default flag is sent as "1" or
        // "0".
        showLoadDialog();
        getController()
                .editShippingAddressData(addressId, name, tel, pro_id, area_id, xian_id, mCbDefault.isChecked() ? "1" : "0", address)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CommEntity<String>>() {
                    @Override
                    protected void onRequestComplete(CommEntity<String> mEntity) {
                        // The dialog is dismissed before the result is checked, so it also closes
                        // on an unsuccessful reply that reaches this method. Only a success shows
                        // the server's message and finishes the page, and the list page then
                        // reloads in its onResume.
                        dismissLoadDialog();
                        if (mEntity != null && mEntity.isSuccess()) {
                            showToast(mEntity.data);
                            finish();
                        }
                    }
                });
    }
}
