/*
 * Binds education service cards. Each card shows the first cover with only its top corners rounded
 * by 10 dp, the title and the participant count. It also shows the previous price, struck through,
 * and the current price, both prefixed with a yuan sign.
 */
package com.allelin.app.adapter;

import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.education.home.EducationHomeServiceListEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class EducationHomeAdapter extends BaseQuickAdapter<EducationHomeServiceListEntity, BaseViewHolder> {

    public EducationHomeAdapter() {
        super(R.layout.item_education_home, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, EducationHomeServiceListEntity item) {

        ImageView imageView = helper.getView(R.id.mIvPic);

        // The radius is recomputed on every bind; CornerType.TOP with margin 0 rounds only the two
        // top corners.
        int radius = (int) DpUtils.dip2px(mContext, 10);

        RequestOptions options = new RequestOptions()
                .transform(new RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP));

        // cover must hold at least one entry, since index 0 is read without a check.
        Glide.with(mContext)
                .load(item.cover.get(0))
                .apply(options)
                .into(imageView);

        helper.setText(R.id.mTvTitle, item.title);

        TextView tvOldPrice = helper.getView(R.id.mTvOldPrice);
        // setFlags replaces all the paint flags at once, so anti-aliasing is set again alongside
        // the strike-through.
        tvOldPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);

        helper.setText(R.id.mTvPeopleNumber, item.canyu_num + "人参加");
        tvOldPrice.setText("¥" + item.pre_price);
        helper.setText(R.id.mTvCurrentPrice, "¥" + item.price);
    }

}
