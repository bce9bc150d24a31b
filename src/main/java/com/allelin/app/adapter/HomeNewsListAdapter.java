/*
 * Binds local news entries into three layouts chosen by item type: 1 for a single picture, 2 for
 * up to three pictures, and 3 for a wide ad image. convert dispatches on the holder's view type to
 * one helper per layout. Every helper fills the author and time, and types 1 and 2 also show the
 * read count with a suffix. The ad height is converted to pixels once in the constructor, while
 * picture widths come from the screen value at bind time.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.HomeLocalNewsEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

public class HomeNewsListAdapter extends BaseMultiItemQuickAdapter<HomeLocalNewsEntity, BaseViewHolder> {

    private int mIvWidth;
    private int mIvHeight;
    private int mIvAdHeight;

    public HomeNewsListAdapter(Context context) {
        super(new ArrayList<>());
        mIvWidth = (int) DpUtils.dip2px(context, 70);
        mIvHeight = (int) DpUtils.dip2px(context, 60);
        mIvAdHeight = (int) DpUtils.dip2px(context, 150);
        // These type numbers must match what each entity reports as its item type, for the
        // multi-item adapter to pick the right layout.
        addItemType(1, R.layout.item_home_news_list_single_picture);
        addItemType(2, R.layout.item_home_news_list_more_picture);
        addItemType(3, R.layout.item_home_news_list_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, HomeLocalNewsEntity item) {
        // Any other view type matches no branch and binds nothing.
        if (helper.getItemViewType() == 1) {
            setSinglePictureData(helper, item);
        } else if (helper.getItemViewType() == 2) {
            setMorePictureData(helper, item);
        } else if (helper.getItemViewType() == 3) {
            setAdData(helper, item);
        }
    }

    private void setSinglePictureData(BaseViewHolder helper, HomeLocalNewsEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);
        ViewGroup.LayoutParams layoutParams = mIvPic.getLayoutParams();
        // A third of the screen value minus 48dp: for example, 1080 with dip2px(48) returning 144
        // gives (1080 - 144) / 3 = 312 px.
        layoutParams.width = (int)
                ((ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 48)) / 3f);
        mIvPic.setLayoutParams(layoutParams);
        // The picture is shown only when cover_num is above zero; otherwise it is removed from the
        // layout.
        if (item.cover_num > 0) {
            Glide.with(mContext).load(item.cover.get(0)).into(mIvPic);
            mIvPic.setVisibility(View.VISIBLE);
        } else {
            mIvPic.setVisibility(View.GONE);
        }
        helper.setText(R.id.mTvTitle, item.title + "                     ");
        helper.setText(R.id.mTvAuthor, item.zuozhe);
        helper.setText(R.id.mTvReadNum, item.readnumber + "阅读");
        helper.setText(R.id.mTvTime, item.ctime);
    }

    private void setMorePictureData(BaseViewHolder helper, HomeLocalNewsEntity item) {
        helper.setText(R.id.mTvTitle, item.title);
        ImageView mIvPic1 = helper.getView(R.id.mIvPic1);
        ImageView mIvPic2 = helper.getView(R.id.mIvPic2);
        ImageView mIvPic3 = helper.getView(R.id.mIvPic3);
        // All three start hidden on each bind, so a recycled holder shows none of the previous
        // item's pictures.
        mIvPic1.setVisibility(View.GONE);
        mIvPic2.setVisibility(View.GONE);
        mIvPic3.setVisibility(View.GONE);
        if (item.cover != null && !item.cover.isEmpty()) {
            // Covers past the third are ignored. A null or empty string is still passed to Glide,
            // but its view stays hidden.
            for (int i = 0; i < item.cover.size(); i++) {
                String imageUrl = item.cover.get(i);
                if (i == 0) {
                    Glide.with(mContext).load(imageUrl).into(mIvPic1);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mIvPic1.setVisibility(View.VISIBLE);
                    }
                } else if (i == 1) {
                    Glide.with(mContext).load(imageUrl).into(mIvPic2);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mIvPic2.setVisibility(View.VISIBLE);
                    }
                } else if (i == 2) {
                    Glide.with(mContext).load(imageUrl).into(mIvPic3);
                    if (!TextUtils.isEmpty(imageUrl)) {
                        mIvPic3.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
        helper.setText(R.id.mTvAuthor, item.zuozhe);
        helper.setText(R.id.mTvReadNum, item.readnumber + "阅读");
        helper.setText(R.id.mTvTime, item.ctime);
    }

    private void setAdData(BaseViewHolder helper, HomeLocalNewsEntity item) {
        ImageView mIvAdPic = helper.getView(R.id.mIvAdPic);
        // The screen value minus 28dp: for example, 1080 with dip2px(28) returning 84 gives 996
        // px, which is paired with the 150dp height for a center crop.
        int mWidth = (int) (ToolUtils.getSystemDisplay(mContext)[0] - DpUtils.dip2px(mContext, 28));
        RequestOptions options = new RequestOptions()
                .override(mWidth, mIvAdHeight)
                .centerCrop();
        // As in the single-picture layout, the image shows only when cover_num is positive.
        if (item.cover_num > 0) {
            Glide.with(mContext).load(item.cover.get(0)).apply(options).into(mIvAdPic);
            mIvAdPic.setVisibility(View.VISIBLE);
        } else {
            mIvAdPic.setVisibility(View.GONE);
        }
        helper.setText(R.id.mTvAuthor, item.zuozhe);
        helper.setText(R.id.mTvTime, item.ctime);
    }
}
