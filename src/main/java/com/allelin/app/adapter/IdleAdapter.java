/*
 * Binds second-hand item rows, starting from an empty list. Each row shows the cover, title, a
 * view count with "人看过" appended, and a price with "元" appended. The edit button is registered as
 * a child click for the adapter's child click listener.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.used.idle.IdleEntity;

import java.util.ArrayList;

/**
 * {二手}的 适配器
 */
public class IdleAdapter extends BaseQuickAdapter<IdleEntity.ListEntity, BaseViewHolder> {

    public IdleAdapter() {
        super(R.layout.item_idle, new ArrayList<>());
    }

    /**
     * The number fields are joined straight into text with their suffix; a wantnumber of 12 shows
     * as "12人看过" and a money_now of 50 as "50元".
     */
    @Override
    protected void convert(BaseViewHolder helper, IdleEntity.ListEntity item) {
        // 图片
        Glide.with(mContext).load(item.cover).into((ImageView) helper.getView(R.id.mIvPic));
        // 标题
        helper.setText(R.id.mTvTitle, item.title);
        // 多少人看过
        helper.setText(R.id.mTvReadNum, item.wantnumber + "人看过");
        // 价格
        helper.setText(R.id.mTvPrice, item.money_now + "元");
        // 编辑
        helper.addOnClickListener(R.id.mTvEdit);
    }
}
