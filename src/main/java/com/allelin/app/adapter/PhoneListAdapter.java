/*
 * Binds shop entries into rows with a round logo, title, tel, address and a read count suffixed
 * with 浏览. Taps on the read count are reported through the child-click listener.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.convenience.phone.PhoneListEntity;

import java.util.ArrayList;

public class PhoneListAdapter extends BaseQuickAdapter<PhoneListEntity.ShopListEntity, BaseViewHolder> {

    public PhoneListAdapter() {
        super(R.layout.item_phone_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, PhoneListEntity.ShopListEntity item) {
        ImageView mIvLogo = helper.getView(R.id.mIvLogo);
        // CircleCrop cuts the loaded cover into a circle, so the logo is drawn round whatever the
        // source shape.
        RequestOptions options = new RequestOptions().transform(new CircleCrop());
        Glide.with(mContext).load(item.cover).apply(options).into(mIvLogo);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvPhone, item.tel);
        helper.setText(R.id.mTvAddress, item.address);
        // The count comes first, so a readnumber of 35 shows as "35浏览".
        helper.setText(R.id.mTvReadNum, item.readnumber+"浏览");
        // Taps on the read count go to the listener set through setOnItemChildClickListener.
        helper.addOnClickListener(R.id.mTvReadNum);
    }
}
