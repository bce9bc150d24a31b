/*
 * Binds convenience home feed entries into a list that uses two row layouts, chosen by the
 * holder's view type. Type 3 shows a single ad picture with its author. Type 0 shows a title, up
 * to three cover thumbnails, and an author line with the read count and creation time. convert
 * sends each row to setAdData or setListData. Each binder sets the visibility of its image views
 * on every bind, so a recycled row never keeps pictures from the item it showed before.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.convenience.home.ConvenienceHomeListEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;

public class ConvenienceHomeAdapter extends BaseMultiItemQuickAdapter<ConvenienceHomeListEntity, BaseViewHolder> {

    private int mIvHeight;
    private int mIvAdHeight;

    public ConvenienceHomeAdapter(Context context) {
        super(new ArrayList<>());
        mIvHeight = (int) DpUtils.dip2px(context, 75);
        mIvAdHeight = (int) DpUtils.dip2px(context, 150);

        // Maps item type 0 to the list row layout and item type 3 to the ad layout; each entity
        // reports its own type.
        addItemType(0, R.layout.item_convenience_home_list);
        addItemType(3, R.layout.item_convenience_home_ad);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConvenienceHomeListEntity item) {
        // Any view type other than 3 goes to the list binder.
        if (helper.getItemViewType() == 3) {
            //广告
            setAdData(helper, item);
        } else {
            //List
            setListData(helper, item);
        }
    }

    private void setAdData(BaseViewHolder helper, ConvenienceHomeListEntity item) {
        ImageView imageView = helper.getView(R.id.mIvAdPic);

        // Only the first cover is shown; a null or empty cover list collapses the picture with
        // GONE, so the row shrinks to the author line.
        if (item.cover != null && !item.cover.isEmpty()) {
            Glide.with(mContext)
                    .load(item.cover.get(0))
                    .into(imageView);
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }

        helper.setText(R.id.mTvAuthor, item.zuozhe);
    }

    private void setListData(BaseViewHolder helper, ConvenienceHomeListEntity item) {
        helper.setText(R.id.mTvTitle, item.title);

        ImageView ivPic1 = helper.getView(R.id.mIvPic1);
        ImageView ivPic2 = helper.getView(R.id.mIvPic2);
        ImageView ivPic3 = helper.getView(R.id.mIvPic3);

        // Hide all three slots first; only slots that receive a non-empty URL are made visible
        // again below.
        ivPic1.setVisibility(View.GONE);
        ivPic2.setVisibility(View.GONE);
        ivPic3.setVisibility(View.GONE);

        //加载数据
        for (int i = 0; i < item.cover_num; i++) {

            // The loop runs to cover_num rather than to the size of cover, so cover must hold at
            // least cover_num entries; indices past 2 are read but drawn nowhere.
            String url = item.cover.get(i);

            if (i == 0) {
                Glide.with(mContext)
                        .load(url)
                        .into(ivPic1);

                // An empty URL is still handed to Glide, but its slot stays hidden; with cover_num
                // 3 and an empty second URL, only slots one and three show.
                if (!TextUtils.isEmpty(url)) {
                    ivPic1.setVisibility(View.VISIBLE);
                }
            } else if (i == 1) {
                Glide.with(mContext)
                        .load(url)
                        .into(ivPic2);

                if (!TextUtils.isEmpty(url)) {
                    ivPic2.setVisibility(View.VISIBLE);
                }
            } else if (i == 2) {
                Glide.with(mContext)
                        .load(url)
                        .into(ivPic3);

                if (!TextUtils.isEmpty(url)) {
                    ivPic3.setVisibility(View.VISIBLE);
                }
            }
        }

        // Author and read count share one text view, separated by two spaces and followed by the
        // read label.
        helper.setText(R.id.mTvAuthor, item.zuozhe + "  " + item.readnumber + "阅读  ");
        helper.setText(R.id.mTvCreateTime, item.ctime);
    }
}
