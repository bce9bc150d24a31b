/*
 * Fills each cell of the category grid with two things: an icon that Glide loads from the entry's
 * logo address, and the entry's title in mTvLogo.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.classify.ClassifyEntity;

import java.util.ArrayList;

/**
 * 分类九宫格
 */
public class ClassifyAdapter extends BaseQuickAdapter<ClassifyEntity, BaseViewHolder> {

    public ClassifyAdapter() {
        super(R.layout.item_classify, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyEntity item) {
        ImageView mIvLogo = helper.getView(R.id.mIvLogo);
        Glide.with(mContext).load(item.logo).into(mIvLogo);
        helper.setText(R.id.mTvLogo, item.title);
    }
}
