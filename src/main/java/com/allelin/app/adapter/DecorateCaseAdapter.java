/*
 * Binds decoration case entries to cells that show the first cover picture, the title, and a line
 * joining fengge and huxing with a bar. The picture is sized to 175 by 150 dp and center-cropped.
 * A cell without a cover hides the picture with INVISIBLE rather than GONE, so the cell keeps its
 * picture space.
 */
package com.allelin.app.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.decorate.cases.DecorateCaseEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class DecorateCaseAdapter extends BaseQuickAdapter<DecorateCaseEntity.FuwuListEntity, BaseViewHolder> {

    public DecorateCaseAdapter() {
        super(R.layout.item_decorate_case, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorateCaseEntity.FuwuListEntity item) {
        ImageView ivPic = helper.getView(R.id.mIvPic);

        // cover must be non-null; an empty list leaves the image slot reserved but blank.
        if (item.cover.isEmpty()) {
            ivPic.setVisibility(View.INVISIBLE);
        } else {
            // Sizes are recomputed on every bind; override makes Glide decode to exactly this
            // pixel size, and centerCrop then fills it.
            int width = (int) DpUtils.dip2px(mContext, 175);
            int height = (int) DpUtils.dip2px(mContext, 150);

            RequestOptions options = new RequestOptions()
                    .override(width, height)
                    .centerCrop();
            Glide.with(mContext)
                    .load(item.cover.get(0))
                    .apply(options)
                    .into(ivPic);
            ivPic.setVisibility(View.VISIBLE);
        }

        helper.setText(R.id.mTvTitle, item.title);

        // Null or empty fields become empty strings so the line never shows the text null; for
        // example, fengge "Modern" with no huxing gives "Modern | ".
        String fengge = "";
        if (!TextUtils.isEmpty(item.fengge)) {
            fengge = item.fengge;
        }

        String huxing = "";
        if (!TextUtils.isEmpty(item.huxing)) {
            huxing = item.huxing;
        }

        helper.setText(R.id.mTvContent, fengge + " | " + huxing);
    }

}
