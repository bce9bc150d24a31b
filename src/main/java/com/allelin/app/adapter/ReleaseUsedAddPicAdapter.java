/*
 * Manages a grid of uploaded pictures in which an entry with an empty url is drawn as the
 * add-picture tile. addNewData rebuilds the list in this order: every entry that has a url, then
 * the new item, then one empty tile if there is room. Deleting a picture may append a new empty
 * tile. The ids are read back as a bar-joined string or counted. Every tile is forced to a square
 * of side width.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.net.UploadImageEntity;
import com.allelin.app.utils.DpUtils;

import java.util.ArrayList;
import java.util.List;

public class ReleaseUsedAddPicAdapter extends BaseQuickAdapter<UploadImageEntity, BaseViewHolder> {

    /**
     * Tile side in pixels. It defaults to 75dp in the constructor; setWidth changes it only for
     * rows bound afterwards, since it triggers no refresh.
     */
    private int width = 0;

    /**
     * The value -1 means no cap. The two-argument constructor sets a limit that addNewData and
     * removeItem compare against.
     */
    private int maxItem = -1;

    /**
     * Drawable resource for the add tile. The value 0 selects the built-in add icon instead.
     */
    private int defaultPic = 0;

    public ReleaseUsedAddPicAdapter(Context context) {
        super(R.layout.item_release_used_add_pic, new ArrayList<>());
        width = (int) DpUtils.dip2px(context, 75);
    }

    public ReleaseUsedAddPicAdapter(Context context, int maxItem) {
        this(context);
        this.maxItem = maxItem;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setDefaultPic(int defaultPic) {
        this.defaultPic = defaultPic;
    }

    @Override
    protected void convert(BaseViewHolder helper, UploadImageEntity item) {
        View view = helper.getView(R.id.mLayoutPic);

        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = width;
        params.height = width;
        view.setLayoutParams(params);

        ImageView mIvPic = helper.getView(R.id.mIvPic);
        // An empty url marks the add tile: it shows an icon and hides the delete button, so it
        // cannot remove itself.
        if (TextUtils.isEmpty(item.url)) {
            if (defaultPic == 0) {
                // Disk caching is turned off for the local placeholder drawable.
                RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mContext).load(R.drawable.icon_add_pic).apply(options).into(mIvPic);
            } else {
                RequestOptions options = new RequestOptions().centerCrop().diskCacheStrategy(DiskCacheStrategy.NONE);
                Glide.with(mContext).load(defaultPic).apply(options).into(mIvPic);
            }
            helper.setGone(R.id.mIvDelete, false);
        } else {
            // Real pictures load from url at a width-sided square and show the delete button.
            RequestOptions options = new RequestOptions().override(width).centerCrop();
            Glide.with(mContext).load(item.url).apply(options).into(mIvPic);
            helper.setGone(R.id.mIvDelete, true);

            helper.getView(R.id.mIvDelete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read when the click happens, not at bind time, so it stays
                    // correct after earlier rows are removed.
                    removeItem(helper.getAdapterPosition());
                }
            });
        }
    }

    /**
     * 将上一步选择的图片和地址，设置给最后第二刀Item中
     */
    public void addNewData(UploadImageEntity item) {
        // Keeping only entries with a url drops the old add tile, so any new tile ends up last
        // again.
        List<UploadImageEntity> dataList = new ArrayList<>();

        List<UploadImageEntity> data = getData();
        for (UploadImageEntity entity : data) {
            if (!TextUtils.isEmpty(entity.url)) {
                dataList.add(entity);
            }
        }
        dataList.add(item);

        // getItemCount still counts the old list, including its add tile. With maxItem 3, one
        // picture plus the tile gives a count of 2, so a tile follows the second picture. Two
        // pictures plus the tile gives 3, so no tile follows the third.
        if (maxItem == -1 || getItemCount() < maxItem) {
            dataList.add(new UploadImageEntity(""));
        }
        setNewData(dataList);
    }

    /**
     * 获取最终添加的图片数据
     */
    public String getPicListData() {
        // Joins the ids of entries with a non-empty id using |, so ids "7" and "9" give "7|9".
        // Entries with an empty id are skipped, and if none remain the method returns "".
        StringBuilder builder = null;
        List<UploadImageEntity> data = getData();
        for (UploadImageEntity entity : data) {
            if (!TextUtils.isEmpty(entity.id)) {
                if (builder == null) {
                    builder = new StringBuilder(entity.id);
                } else {
                    builder.append("|").append(entity.id);
                }
            }
        }
        if (builder == null) {
            return "";
        }
        return builder.toString();
    }

    /**
     * 获取最终添加的图片数据
     */
    public String getPictrueListData() {
        // Builds the same bar-joined id string as getPicListData from the same data.
        StringBuilder builder = null;
        List<UploadImageEntity> data = getData();
        for (UploadImageEntity entity : data) {
            if (!TextUtils.isEmpty(entity.id)) {
                if (builder == null) {
                    builder = new StringBuilder(entity.id);
                } else {
                    builder.append("|").append(entity.id);
                }
            }
        }
        if (builder == null) {
            return "";
        }
        return builder.toString();
    }

    /**
     * 不能直接删除，需要判断是否添加了加号图片
     */
    private void removeItem(int position) {
        // After the removal, a new tile is appended only when the removed position is below
        // maxItem, the list is non-empty and its last entry has an id. With maxItem 3 and three
        // pictures, deleting position 1 leaves two pictures and appends a tile. With maxItem -1
        // the position test never passes.
        remove(position);
        /**
         * 1. 最后两个
         * 2. 最后一个
         * 3. 中间某一个
         */
        if (position < maxItem && !getData().isEmpty() && !TextUtils.isEmpty(getData().get(getData().size() - 1).id)) {
            addData(new UploadImageEntity(""));
        }
    }

    /**
     * Counts only entries with a non-empty id, so the result can be lower than the list size.
     */
    public int getPicCount() {
        int count = 0;
        List<UploadImageEntity> data = getData();
        for (UploadImageEntity entity : data) {
            if (!TextUtils.isEmpty(entity.id)) {
                count++;
            }
        }
        return count;
    }
}
