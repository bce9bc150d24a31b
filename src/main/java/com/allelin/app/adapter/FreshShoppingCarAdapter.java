/*
 * Binds shopping cart entries into rows with a selection checkbox, a 70dp cropped cover, title,
 * price, count, guige tags and an add icon. Checkbox, less and add clicks all go to the
 * child-click listener, so the caller updates isSelect and num. Every bind resets the checkbox,
 * the tags and the icon, because holders are recycled.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.allelin.app.ui.fresh.car.FreshShoppingCarEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class FreshShoppingCarAdapter extends BaseQuickAdapter<FreshShoppingCarEntity.ListEntity, BaseViewHolder> {

    private int mWidth = 0;

    public FreshShoppingCarAdapter(Context context) {
        super(R.layout.item_fresh_shopping_car, new ArrayList<>());
        mWidth = (int) DpUtils.dip2px(context, 70);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshShoppingCarEntity.ListEntity item) {
        // The checked state comes from the item on every bind, not from the view, so a recycled
        // checkbox can't carry another row's tick.
        helper.setChecked(R.id.mCbSelect, item.isSelect);
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        RequestOptions options = new RequestOptions()
                .override(mWidth)
                .centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvCurrentPrice, "¥" + item.price);
        helper.setText(R.id.mTvNum, String.valueOf(item.num));
        LinearLayout mLayoutGuige = helper.getView(R.id.mLayoutGuige);
        if (item.guige != null && !item.guige.isEmpty()) {
            // Cleared before adding, so tags from the item previously bound to this holder don't
            // remain.
            mLayoutGuige.removeAllViews();
            for (String guige : item.guige) {
                TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.layout_fresh_shopping_guige, null, false);
                view.setText(guige);
                mLayoutGuige.addView(view);
            }
            mLayoutGuige.setVisibility(View.VISIBLE);
        } else {
            mLayoutGuige.removeAllViews();
            // INVISIBLE keeps the container's space when the item has no guige strings.
            mLayoutGuige.setVisibility(View.INVISIBLE);
        }
        // Only the exact string "1" shows the green add icon; anything else, including null, shows
        // gray.
        if (TextUtils.equals(item.can_add, "1")) {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add_green);
        } else {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add_gray);
        }
        // Re-registered on every bind; the caller tells the three clicks apart by view id.
        helper.addOnClickListener(R.id.mCbSelect)
                .addOnClickListener(R.id.mTvLess)
                .addOnClickListener(R.id.mIvAdd);
    }
}
