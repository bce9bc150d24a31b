/*
 * Binds home goods into simple tiles with a Glide-loaded cover and the small_title text. No size
 * override is applied, unlike the sibling adapters.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.FreshHomeListEntity;

import java.util.ArrayList;

public class FreshHomeContentAdapter extends BaseQuickAdapter<FreshHomeListEntity.GoodsListEntity, BaseViewHolder> {

    public FreshHomeContentAdapter() {
        super(R.layout.item_fresh_home_content, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshHomeListEntity.GoodsListEntity item) {
        ImageView mIvLogo = helper.getView(R.id.mIvLogo);
        Glide.with(mContext).load(item.cover).into(mIvLogo);
        helper.setText(R.id.mTvLogo, item.small_title);
    }
}
