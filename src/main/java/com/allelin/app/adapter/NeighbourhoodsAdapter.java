/*
 * Binds neighbourhood entries into rows with a cover image, title, money, xian, two counts and a
 * flow of tag labels built from biaoqian. Each bind installs a new TagAdapter on the row's
 * TagFlowLayout, so a recycled row shows only the tags of the item it now holds. Each tag string
 * gets its own view inflated from a label layout.
 */
package com.allelin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.neighbourhoods.NeighbourhoodsEntity;
import com.allelin.app.utils.DpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class NeighbourhoodsAdapter extends BaseQuickAdapter<NeighbourhoodsEntity.ListEntity, BaseViewHolder> {

    public NeighbourhoodsAdapter() {
        super(R.layout.item_neighbourhoods, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, NeighbourhoodsEntity.ListEntity item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);

        // The side is converted from 100dp on every bind, using the adapter's context.
        int width = (int) DpUtils.dip2px(mContext, 100);

        // override with a single argument asks Glide for a square of that side; centerCrop then
        // fills the view without distortion.
        RequestOptions options = new RequestOptions().override(width).centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mIvPic);

        helper.setText(R.id.mTvTitle, item.title);

        helper.setText(R.id.mTvPrice, item.money);

        helper.setText(R.id.mTvAddress, item.xian);
        // zaishou_num and chuzu_num are shown side by side, separated by two spaces, with no
        // labels added in this method.
        helper.setText(R.id.mTvHouseCount, item.zaishou_num + "  " + item.chuzu_num);

        TagFlowLayout flowLayout = helper.getView(R.id.mTagFlowLayout);
        // The list passed in becomes the tag data, with one tag view per string in list order.
        flowLayout.setAdapter(new TagAdapter<String>(item.biaoqian) {
            @Override
            public View getView(FlowLayout parent, int position, String name) {
                // Inflating with a null parent and attach false leaves the child's layout
                // parameters to the flow layout that receives the returned view.
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                TextView mTvName = view.findViewById(R.id.mTvName);
                mTvName.setText(name);
                return view;
            }
        });
    }
}
