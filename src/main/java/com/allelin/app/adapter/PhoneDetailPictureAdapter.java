/*
 * Each item is a picture address string. Glide loads it into the row's view with no crop or
 * resize, so the image keeps whatever scale the layout gives that view.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.ArrayList;

/**
 * 便民电话详情 图片
 */
public class PhoneDetailPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PhoneDetailPictureAdapter() {
        super(R.layout.item_phone_detail_picture, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        Glide.with(mContext).load(item).into(mIvPic);
    }
}
