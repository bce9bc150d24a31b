/*
 * Binds each settlement line item into a confirmation row. The row shows a Glide cover cropped at
 * a fixed 80dp size, the title, the price after a yen sign, the count after an x, and one inflated
 * tag view per guige string. The pixel size is computed once in the constructor, and convert runs
 * on recycled holders, so both branches reset the tag container before showing it.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.car.FreshShoppingCarSettlementEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class FreshConfirmAdapter extends BaseQuickAdapter<FreshShoppingCarSettlementEntity.ListEntity, BaseViewHolder> {

    private int mWidth = 0;

    public FreshConfirmAdapter(Context context) {
        super(R.layout.item_fresh_confirm, new ArrayList<>());
        // Converted to pixels once here, so every bind reuses the same Glide override size.
        mWidth = (int) DpUtils.dip2px(context, 80);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshShoppingCarSettlementEntity.ListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        RequestOptions options = new RequestOptions()
                .override(mWidth)
                .centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvPrice, "¥" + item.price);
        helper.setText(R.id.mTvNum, "x" + item.num);
        LinearLayout mLayoutGuige = helper.getView(R.id.mLayoutGuige);
        if (item.guige != null && !item.guige.isEmpty()) {
            // Cleared first because the holder may still carry tags from an earlier item; without
            // this, tags would pile up as rows scroll.
            mLayoutGuige.removeAllViews();
            for (String guige : item.guige) {
                TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_fresh_shopping_guige, null, false);
                view.setText(guige);
                mLayoutGuige.addView(view);
            }
            mLayoutGuige.setVisibility(View.VISIBLE);
        } else {
            mLayoutGuige.removeAllViews();
            // INVISIBLE rather than GONE keeps the empty container's space in the layout.
            mLayoutGuige.setVisibility(View.INVISIBLE);
        }
    }
}
