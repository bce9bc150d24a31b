/*
 * Binds a list of picture URLs, one centre-cropped image per cell; the rental list adapters use it
 * for their multi-picture grids.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.List;

/**
 * {房产}租房 图片列表
 */
public class HouseRentListPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    /**
     * Each string in data is bound as one cell through the item_house_rent_list_picture layout.
     */
    public HouseRentListPictureAdapter(List<String> data) {
        super(R.layout.item_house_rent_list_picture, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        // Loads the URL string into mIvPic, centre-cropped to fill the cell.
        Glide.with(mContext).load(item).apply(new RequestOptions().centerCrop()).into((ImageView) helper.getView(R.id.mIvPic));
    }
}
