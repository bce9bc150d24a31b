/*
 * Binds brand entries into pictures loaded by Glide through CornersCropTopTransformation, which
 * receives a width and a corner radius, both computed once in the constructor.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.FreshHomeEntity;
import com.allelin.app.utils.CornersCropTopTransformation;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

public class FreshPictureAdapter extends BaseQuickAdapter<FreshHomeEntity.PinpaiEntity, BaseViewHolder> {

    private int mWidth = 0;
    private int radius = 0;

    public FreshPictureAdapter(Context context) {
        super(R.layout.item_fresh_picture, new ArrayList<>());
        // The first value from ToolUtils.getSystemDisplay minus 20dp: for example, 1080 with
        // dip2px(20) returning 60 gives 1020 px.
        mWidth = (int) (ToolUtils.getSystemDisplay(context)[0] - DpUtils.dip2px(context, 20));
        // Radius in pixels, passed together with mWidth to the transformation on every bind.
        radius = (int) DpUtils.dip2px(context, 12);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshHomeEntity.PinpaiEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        RequestOptions options = new RequestOptions()
                .transform(new CornersCropTopTransformation(mWidth, radius));
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);
    }
}
