/*
 * Binds service list rows: each FuwuListEntity fills an item_service_list row with a cropped cover
 * image, title, price, order count, an optional address and a flow of tag labels. The constructor
 * fixes the cover's pixel size once, and convert reuses it for every row. Because rows are
 * recycled, convert resets each view it touches, including the tag layout, so no value from a
 * previous item survives.
 */
package com.allelin.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.service.ServiceEntity;
import com.allelin.app.utils.DpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

/**
 * @describe 服务列表
 */

public class ServiceListAdapter extends BaseQuickAdapter<ServiceEntity.FuwuListEntity, BaseViewHolder> {
    /**
     * Cover decode size in pixels, converted once from 110 by 100 dp and shared by all rows.
     */
    private int mWidth, mHeight;

    public ServiceListAdapter(Context context) {
        super(R.layout.item_service_list, new ArrayList<>());
        mWidth = (int) DpUtils.dip2px(context, 110);
        mHeight = (int) DpUtils.dip2px(context, 100);
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceEntity.FuwuListEntity item) {
        ImageView imageView = helper.getView(R.id.mIvPic);
        RequestOptions options = new RequestOptions()
                .override(mWidth, mHeight)
                .centerCrop();
        // Only the first cover URL is shown; Glide decodes it at the fixed size and center-crops
        // it to fill.
        Glide.with(mContext).load(item.cover.get(0)).apply(options).into(imageView);

        helper.setText(R.id.mTvTitle, item.title);
        helper.setText(R.id.mTvPrice, item.price);
        helper.setText(R.id.mTvCount, item.order_num);
        // An empty or null address clears the text as well as hiding the view, so a recycled row
        // cannot show the previous item's address.
        if (TextUtils.isEmpty(item.address)) {
            helper.setText(R.id.mTvAddress, "");
            helper.setVisible(R.id.mTvAddress, false);
        } else {
            helper.setVisible(R.id.mTvAddress, true);
            helper.setText(R.id.mTvAddress, item.address);
        }

        TagFlowLayout tagFlowLayout = helper.getView(R.id.mTagFlowLayout);
        // Removes tags left by the previous item bound to this holder; when the new item has no
        // tags no adapter is set, so the layout stays empty.
        tagFlowLayout.removeAllViews();
        if (item.biaoqian != null && item.biaoqian.size() > 0) {
            TagAdapter tagAdapter = new TagAdapter<String>(item.biaoqian) {
                @Override
                public View getView(FlowLayout parent, int position, String s) {
                    View view = LayoutInflater.from(mContext).inflate(R.layout.layout_service_list_label, null, false);
                    TextView textView = view.findViewById(R.id.mTvLabelName);
                    textView.setText(s);
                    return view;
                }
            };
            tagFlowLayout.setAdapter(tagAdapter);
        }
    }
}
