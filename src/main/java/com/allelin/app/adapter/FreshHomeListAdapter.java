/*
 * Binds home goods into list rows: a 90dp cropped cover, title, summery, optional zhongliang text,
 * a promotion badge, the current price, a struck-through shop_price, and a count stepper. Add and
 * less clicks are routed to the child-click listener. The stepper state and add icon are
 * recomputed from num and can_add on every bind.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.FreshHomeListEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class FreshHomeListAdapter extends BaseQuickAdapter<FreshHomeListEntity.GoodsListEntity, BaseViewHolder> {

    private int mWidth = 0;

    public FreshHomeListAdapter(Context context) {
        super(R.layout.item_fresh_home_list, new ArrayList<>());
        mWidth = (int) DpUtils.dip2px(context, 90);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshHomeListEntity.GoodsListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        RequestOptions options = new RequestOptions()
                .override(mWidth)
                .centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.small_title);
        helper.setText(R.id.mTvDesc, item.summery);
        // The weight label is removed when zhongliang is null or empty, and shown otherwise.
        helper.setGone(R.id.mTvWeight, !TextUtils.isEmpty(item.zhongliang));
        helper.setText(R.id.mTvWeight, item.zhongliang);
        // The badge shows only when is_chuxiao equals "1".
        helper.setGone(R.id.mTvDiscount, TextUtils.equals(item.is_chuxiao, "1"));
        helper.setText(R.id.mTvCurrentPrice, "¥" + item.price);
        TextView mTvOldPrice = helper.getView(R.id.mTvOldPrice);
        mTvOldPrice.setText("¥" + item.shop_price);
        // setFlags replaces all existing paint flags with strike-through plus anti-alias, and it
        // runs on every bind, so recycled rows look the same.
        mTvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        helper.setText(R.id.mTvNum, String.valueOf(item.num));
        // A num of 0 removes both less and count, leaving only the add icon.
        if (item.num > 0) {
            helper.setGone(R.id.mTvLess, true);
            helper.setGone(R.id.mTvNum, true);
        } else {
            helper.setGone(R.id.mTvLess, false);
            helper.setGone(R.id.mTvNum, false);
        }
        helper.addOnClickListener(R.id.mIvAdd)
                .addOnClickListener(R.id.mTvLess);
        // Only "1" gives the active add icon; null or anything else shows the gray one.
        if (TextUtils.equals(item.can_add, "1")) {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add);
        } else {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add_gray);
        }
    }
}
