/*
 * Binds MallEntity.GoodsQianggouEntity items into rows. Each row shows a cover cropped to a fixed
 * 100 by 85 dp box, a title, a current price and an old price, both suffixed with 元. The old price
 * is drawn struck through by setting flags on its TextView's paint each time a row is bound.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.text.TextPaint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mall.MallEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class MallRecommendAdapter extends BaseQuickAdapter<MallEntity.GoodsQianggouEntity, BaseViewHolder> {

    private int mWidth;
    private int mHeight;

    public MallRecommendAdapter(Context context) {
        super(R.layout.item_mall_recommend, new ArrayList<>());
        // The dp sizes are converted to pixels once here, so convert only reuses the stored
        // values.
        mWidth = (int) DpUtils.dip2px(context, 100);
        mHeight = (int) DpUtils.dip2px(context, 85);
    }

    @Override
    protected void convert(BaseViewHolder helper, MallEntity.GoodsQianggouEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);

        // Both the decode size and the crop use the fixed box, so every cover fills the same 100
        // by 85 dp area.
        RequestOptions options = new RequestOptions().override(mWidth, mHeight).centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);

        helper.setText(R.id.mTvTitle, item.small_title);

        helper.setText(R.id.mTvCurrentPrice, item.price + "元");
        helper.setText(R.id.mTvOldPrice, item.shop_price + "元");

        TextView view = helper.getView(R.id.mTvOldPrice);
        TextPaint paint = view.getPaint();
        // setFlags replaces the paint's whole flag set, so anti-aliasing is OR-ed in with the
        // strike-through instead of being dropped.
        paint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
    }
}
