/*
 * Binds shipping-address rows, prefixing the name and address with labels and drawing a
 * default-address toggle from is_moren. Edit, delete and the default toggle are registered as
 * child-click targets, so the hosting screen handles those actions through the adapter's
 * child-click listener.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mine.address.list.ShippingAddressListEntity;

import java.util.ArrayList;

/**
 * @describe 地址列表
 */

public class ShippingAddressListAdapter extends BaseQuickAdapter<ShippingAddressListEntity, BaseViewHolder> {
    public ShippingAddressListAdapter() {
        super(R.layout.item_shipping_address_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ShippingAddressListEntity item) {
        helper.setText(R.id.mTvName, "收货人：" + item.truename);
        helper.setText(R.id.mTvTel, item.tel);
        helper.setText(R.id.mTvAddress, "收货地址：" + item.address);

        // Only the exact string "1" marks the default address; any other value, null included,
        // gives the unselected radio and gray prompt. Both branches set icon, text and color so
        // recycled rows are fully reset.
        if (TextUtils.equals(item.is_moren, "1")) {
            helper.setImageResource(R.id.mIvDefault, R.drawable.icon_radio_red_true);
            helper.setText(R.id.mTvDefault, "已设置为默认");
            helper.setTextColor(R.id.mTvDefault, ContextCompat.getColor(mContext, R.color.colorRed2));
        } else {
            helper.setImageResource(R.id.mIvDefault, R.drawable.icon_radio_false);
            helper.setText(R.id.mTvDefault, "设置默认");
            helper.setTextColor(R.id.mTvDefault, ContextCompat.getColor(mContext, R.color.colorTextGray));
        }

        helper.addOnClickListener(R.id.mTvEdit)
                .addOnClickListener(R.id.mTvDelete)
                .addOnClickListener(R.id.mLayoutDefault);
    }
}
