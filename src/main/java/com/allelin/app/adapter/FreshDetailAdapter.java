/*
 * Binds goods into detail rows with a square picture sized from the screen, a title, zhongliang
 * text, a price, and a count stepper. Clicks on the add and less controls go to the adapter's
 * child-click listener. Stepper visibility and the add icon are recomputed from num and can_add on
 * every bind.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.detail.FreshDetailGoodsEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

public class FreshDetailAdapter extends BaseQuickAdapter<FreshDetailGoodsEntity.GoodsListEntity, BaseViewHolder> {

    private int mSize;

    public FreshDetailAdapter(Context context) {
        super(R.layout.item_fresh_detail, new ArrayList<>());
        // Half the first value from ToolUtils.getSystemDisplay minus 44dp: for example, with 1080
        // there and dip2px(44) returning 132, mSize is 540 - 132 = 408 px.
        mSize = (int) (ToolUtils.getSystemDisplay(context)[0] / 2 - DpUtils.dip2px(context, 44));
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshDetailGoodsEntity.GoodsListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        ViewGroup.LayoutParams layoutParams = mIvPic.getLayoutParams();
        // Width and height both take mSize to make a square, and the Glide override uses the same
        // value so the decoded image matches the view.
        layoutParams.width = layoutParams.height = mSize;
        RequestOptions options = new RequestOptions()
                .override(mSize)
                .centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
        helper.setText(R.id.mTvTitle, item.small_title);
        helper.setText(R.id.mTvWeight, item.zhongliang);
        helper.setText(R.id.mTvCurrentPrice, "¥" + item.price);
        helper.setText(R.id.mTvNum, String.valueOf(item.num));
        // In this library setGone(true) shows a view and false removes it, so less and count
        // appear only once num is above zero; a num of 0 leaves only the add icon.
        if (item.num > 0) {
            helper.setGone(R.id.mTvLess, true);
            helper.setGone(R.id.mTvNum, true);
        } else {
            helper.setGone(R.id.mTvLess, false);
            helper.setGone(R.id.mTvNum, false);
        }
        // Registered on every bind, so these clicks reach the child-click listener, where the
        // caller tells them apart by view id.
        helper.addOnClickListener(R.id.mIvAdd)
                .addOnClickListener(R.id.mTvLess);
        // Only the exact string "1" gives the green icon; null or any other value gives gray.
        if (TextUtils.equals(item.can_add, "1")) {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add_green);
        } else {
            helper.setImageResource(R.id.mIvAdd, R.drawable.icon_count_add_gray);
        }
    }
}
