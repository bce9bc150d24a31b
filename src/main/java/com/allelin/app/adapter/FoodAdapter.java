/*
 * Binds food feed entries with two layouts chosen by item type. Type 1 shows one picture and type
 * 2 shows up to three center-cropped pictures. Both show the title and an author line with read
 * count and time. convert dispatches on item.getItemType, so any type other than 1 uses the
 * multi-picture binder and its view ids.
 */
package com.allelin.app.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.food.FoodHomeDataEntity;

import java.util.ArrayList;

public class FoodAdapter extends BaseMultiItemQuickAdapter<FoodHomeDataEntity.ListEntity, BaseViewHolder> {

    public FoodAdapter() {
        super(new ArrayList<>());
        addItemType(1, R.layout.item_food_list_single_picture);
        addItemType(2, R.layout.item_food_list_more_picture);
    }

    @Override
    protected void convert(BaseViewHolder helper, FoodHomeDataEntity.ListEntity item) {
        // Dispatches on the item rather than the holder; the two agree because the base adapter
        // picks the layout from the same type value.
        if (item.getItemType() == 1) {
            //单张图片类型
            setSinglePictureData(helper, item);
        } else {
            setMorePictureData(helper, item);
        }
    }


    //单张图片类型
    private void setSinglePictureData(BaseViewHolder helper, FoodHomeDataEntity.ListEntity item) {

        // In setGone the boolean means visible: true shows the picture, and false collapses it
        // with GONE when there is no cover.
        if (item.covers != null && item.covers.size() > 0) {
            ImageView imageView = helper.getView(R.id.mIvPic);
            Glide.with(mContext)
                    .load(item.covers.get(0))
                    .into(imageView);
            helper.setGone(R.id.mIvPic, true);
        } else {
            helper.setGone(R.id.mIvPic, false);
        }

        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvAuthor, item.author + "    " + item.readnumber + "阅读    " + item.ctime);
    }

    //多张图片类型
    private void setMorePictureData(BaseViewHolder helper, FoodHomeDataEntity.ListEntity item) {
        helper.setText(R.id.mTvTitle, item.title);

        ImageView ivPic1 = helper.getView(R.id.mIvPic1);
        ImageView ivPic2 = helper.getView(R.id.mIvPic2);
        ImageView ivPic3 = helper.getView(R.id.mIvPic3);

        // Reset all slots so a recycled holder drops old pictures; each slot that gets a cover is
        // made visible again in the loop.
        ivPic1.setVisibility(View.GONE);
        ivPic2.setVisibility(View.GONE);
        ivPic3.setVisibility(View.GONE);

        RequestOptions options = new RequestOptions()
                .centerCrop();

        //加载数据
        for (int i = 0; i < item.covers.size(); i++) {

            // covers must be non-null for this type; entries past the third are iterated but drawn
            // nowhere.
            if (i == 0) {
                Glide.with(mContext)
                        .load(item.covers.get(i))
                        .apply(options)
                        .into(ivPic1);
                ivPic1.setVisibility(View.VISIBLE);
            } else if (i == 1) {
                Glide.with(mContext)
                        .load(item.covers.get(i))
                        .apply(options)
                        .into(ivPic2);
                ivPic2.setVisibility(View.VISIBLE);
            } else if (i == 2) {
                Glide.with(mContext)
                        .load(item.covers.get(i))
                        .apply(options)
                        .into(ivPic3);
                ivPic3.setVisibility(View.VISIBLE);
            }
        }

        // Author, read count and time share one text view, separated by four spaces.
        helper.setText(R.id.mTvAuthor, item.author + "    " + item.readnumber + "阅读    " + item.ctime);
    }

}
