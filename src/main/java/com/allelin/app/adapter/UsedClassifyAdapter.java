/*
 * Binds second-hand category items into the same item_used_home layout as the home feed: a cover
 * image passed through CornersCropTopTransformation, title, price with a ¥ prefix, want count, and
 * the seller's circular avatar and nickname. Unlike the home and detail adapters, it does not
 * resize the image view, so the cover keeps the size the layout gives it.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.used.classify.UsedClassifyEntity;
import com.allelin.app.utils.CornersCropTopTransformation;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

/**
 * @describe 二手分类列表
 */

public class UsedClassifyAdapter extends BaseQuickAdapter<UsedClassifyEntity.ListEntity, BaseViewHolder> {
    public UsedClassifyAdapter() {
        super(R.layout.item_used_home, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedClassifyEntity.ListEntity item) {
        ImageView imageView = helper.getView(R.id.mIvPic);
        // A radius of 10 dp and a width of 160 dp are converted on each bind and handed to the
        // transformation.
        int radius = (int) DpUtils.dip2px(mContext, 10);
        final int length = (int) DpUtils.dip2px(mContext, 160);
        RequestOptions options = new RequestOptions()
                .transform(new CornersCropTopTransformation(length, radius));
        Glide.with(mContext).load(item.cover).apply(options).into(imageView);

        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvMoney, "¥" + item.money_now);
        helper.setText(R.id.mTvWant, item.wantnumber + "人想要");

        ImageView imageViewAvatar = helper.getView(R.id.mIvAvatar);
        RequestOptions optionsAvatar = new RequestOptions()
                .circleCrop();
        Glide.with(mContext).load(item.user_cover).apply(optionsAvatar).into(imageViewAvatar);
        helper.setText(R.id.mTvNickname, item.nickname);
    }
}
