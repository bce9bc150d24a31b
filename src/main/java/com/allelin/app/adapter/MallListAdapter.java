/*
 * Shows goods in a two-column grid. Each cell holds a square cover, a short title, a price
 * prefixed with ¥ and a sold count. The cell side is computed once in the constructor from the
 * display width and is reused on every bind, both for the view size and for the decoded image
 * size.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mall.MallEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ToolUtils;

import java.util.ArrayList;

public class MallListAdapter extends BaseQuickAdapter<MallEntity.GoodsListEntity, BaseViewHolder> {

    /**
     * Side of each square cover in pixels. For example, a 1080px display at density 3 subtracts
     * 84px for 28dp, giving (1080 - 84) / 2 = 498.
     */
    private int mWidth = 0;

    public MallListAdapter(Context context) {
        super(R.layout.item_mall_list, new ArrayList<>());
        // two columns: half of the screen width minus 28dp
        mWidth = (int) (ToolUtils.getSystemDisplay(context)[0] - DpUtils.dip2px(context, 28)) / 2;
    }

    @Override
    protected void convert(BaseViewHolder helper, MallEntity.GoodsListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);

        // The image view's params are set to a square of mWidth on each bind, so recycled rows
        // keep the same size.
        ViewGroup.LayoutParams params = mIvPic.getLayoutParams();
        params.width = mWidth;
        params.height = mWidth;

        RequestOptions options = new RequestOptions().centerCrop();
        // Decoding at the same mWidth square asks Glide for a bitmap that matches the view rather
        // than the full source size.
        options = options.override(mWidth, mWidth);
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);

        helper.setText(R.id.mTvTitle, item.small_title);

        helper.setText(R.id.mTvPrice, "¥" + item.price);
        // The count comes before the suffix, so a sale_num of 12 shows as "12已售".
        helper.setText(R.id.mTvSaleNum, item.sale_num + "已售");
    }
}
