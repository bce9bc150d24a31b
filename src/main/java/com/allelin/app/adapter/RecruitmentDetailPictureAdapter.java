/*
 * Shows the post's pictures from a list of address strings. Glide center-crops each one, so images
 * of any shape fill the row's view and the overflow is cut off.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.ArrayList;

/**
 * 招聘详情 图片
 */
public class RecruitmentDetailPictureAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public RecruitmentDetailPictureAdapter() {
        super(R.layout.item_recruitment_detail_picture, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        Glide.with(mContext).load(item).apply(new RequestOptions().centerCrop()).into(mIvPic);
    }
}
