/*
 * Binds decoration company rows: a circular logo, the company name, the anli_num and gongdi_num
 * counts, a rating parsed from koubei, and up to three thumbnails with rounded corners. The
 * constructor works out the thumbnail width once from the display size, so that three pictures
 * share the row. convert hides all three picture slots on every bind, then shows only as many as
 * the cover list fills.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.decorate.home.DecorateHomeListEntity;
import com.allelin.app.utils.CornersCropAllTransformation;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

public class DecorateHomeListAdapter extends BaseQuickAdapter<DecorateHomeListEntity, BaseViewHolder> {

    /**
     * Thumbnail target size in pixels, computed once and shared by every bind.
     */
    private int mWidth = 0;
    private int mHeight = 0;

    public DecorateHomeListAdapter(Context context) {
        super(R.layout.item_decorate_home_list, new ArrayList<>());
        // Takes the first display value, subtracts 48 dp and divides by three; for example, 1080
        // with 48 dp converting to 144 px gives (1080 - 144) / 3 = 312 px.
        mWidth = (ToolUtils.getSystemDisplay(context)[0] - (int) DpUtils.dip2px(context, 48)) / 3;
        mHeight = (int) DpUtils.dip2px(context, 65);
    }

    @Override
    protected void convert(BaseViewHolder helper, DecorateHomeListEntity item) {

        ImageView imageView = helper.getView(R.id.mIvLogo);

        RequestOptions options = new RequestOptions()
                .circleCrop();

        Glide.with(mContext)
                .load(item.logo)
                .apply(options)
                .into(imageView);

        helper.setText(R.id.mTvName, item.companyName);

        // setVisible(false) makes the slots INVISIBLE, so the row keeps its height while a
        // recycled holder drops an earlier company's pictures.
        helper.setVisible(R.id.mIvPic1, false);
        helper.setVisible(R.id.mIvPic2, false);
        helper.setVisible(R.id.mIvPic3, false);

        //案例
        if (TextUtils.isEmpty(item.anli_num)) {
            // A null or empty count is shown as 0 rather than left blank; the gongdi_num line
            // below follows the same rule.
            helper.setText(R.id.mTvAnli, "案例：0");
        } else {
            helper.setText(R.id.mTvAnli, "案例：" + item.anli_num);
        }

        //工地
        if (TextUtils.isEmpty(item.gongdi_num)) {
            helper.setText(R.id.mTvGongdi, "工地：0");
        } else {
            helper.setText(R.id.mTvGongdi, "工地：" + item.gongdi_num);
        }

        //评分
        float score = 0;
        // A missing or non-numeric koubei leaves the rating at 0; "4.5" sets a rating of 4.5,
        // while "abc" throws, is logged, and leaves 0.
        if (!TextUtils.isEmpty(item.koubei)) {
            try {
                score = Float.parseFloat(item.koubei);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        RatingBar ratingBar = helper.getView(R.id.mRatingBar);
        ratingBar.setRating(score);

        //加载图片
        if (item.cover != null) {

            int radius = (int) DpUtils.dip2px(mContext, 10);

            // A null cover list leaves every slot hidden; entries past the third get no view and
            // are skipped.
            for (int i = 0; i < item.cover.size(); i++) {

                ImageView ivPic = null;
                if (i == 0) {
                    ivPic = helper.getView(R.id.mIvPic1);
                } else if (i == 1) {
                    ivPic = helper.getView(R.id.mIvPic2);
                } else if (i == 2) {
                    ivPic = helper.getView(R.id.mIvPic3);
                }

                if (ivPic != null) {
                    ivPic.setVisibility(View.VISIBLE);

                    // Each picture gets its own transformation, using the shared target size and
                    // the 10 dp radius computed once per bind.
                    RequestOptions picOptions = new RequestOptions()
                            .transform(new CornersCropAllTransformation(mWidth, mHeight, radius));

                    Glide.with(mContext)
                            .load(item.cover.get(i))
                            .apply(picOptions)
                            .into(ivPic);
                }

            }

        }

    }

}
