/*
 * Binds the second-hand home feed items: each UsedHomeEntity.ListEntity supplies cover dimensions
 * that set its image view's height, a cover loaded through CornersCropTopTransformation, title, ¥
 * price, want count, and the seller's circular avatar and nickname. Resizing happens before the
 * Glide load so the request sees the final view size, and covers of different shapes get image
 * views of different heights.
 */
package com.allelin.app.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.used.UsedHomeEntity;
import com.allelin.app.utils.CornersCropTopTransformation;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

/**
 * @describe 二手首页
 */

public class UsedHomeAdapter extends BaseQuickAdapter<UsedHomeEntity.ListEntity, BaseViewHolder> {
    public UsedHomeAdapter() {
        super(R.layout.item_used_home, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, UsedHomeEntity.ListEntity item) {
        ImageView imageView = helper.getView(R.id.mIvPic);
        int radius = (int) DpUtils.dip2px(mContext, 10);
        final int length = (int) DpUtils.dip2px(mContext, 160);

        // Height is reset on each bind because the view may have been sized for another item.
        calculateSize(item, length, imageView);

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

    /**
     * 根据接口返回的宽高计算要展示的宽高 item显示宽度固定
     */
    private void calculateSize(UsedHomeEntity.ListEntity item, final int length, ImageView imageView) {
        // Divides the fixed width by cover_width, then multiplies by cover_height: with length
        // 320, cover_width 160 and cover_height 250, h = 320 / 160 * 250 = 500.
        int h = (int) (length / item.cover_width * item.cover_height);
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = length;
        params.height = h;
        imageView.setLayoutParams(params);
    }
}
