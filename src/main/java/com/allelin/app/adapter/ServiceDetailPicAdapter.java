/*
 * Shows detail pictures from URL strings as squares whose side is passed to the constructor. Both
 * the view and the decoded image are sized to that side.
 */
package com.allelin.app.adapter;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.ArrayList;

public class ServiceDetailPicAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Square side in pixels, fixed at construction and used for both the view params and the Glide
     * override.
     */
    private int mWidth;

    public ServiceDetailPicAdapter(int width) {
        super(R.layout.item_service_detail_pic, new ArrayList<>());
        mWidth = width;
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView mIvPic = helper.getView(R.id.mIvPic);

        // Height and width are both set to mWidth, and the Glide override uses the same value, so
        // the decoded bitmap matches the shown size.
        ViewGroup.LayoutParams params = mIvPic.getLayoutParams();
        params.height = mWidth;
        params.width = mWidth;

        RequestOptions options = new RequestOptions().override(mWidth, mWidth).centerCrop();
        Glide.with(mContext).load(item).apply(options).into(mIvPic);
    }
}
