/*
 * Lists registered faces with a circle-cropped photo, the house text, the nickname and an action
 * label that depends on is_can_caiji. Taps on that label and on the delete icon are not handled
 * here. They are routed to the adapter's child click listener, which the owner sets.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mine.face.FaceListEntity;

import java.util.ArrayList;

/**
 * 人脸列表
 */
public class FaceListAdapter extends BaseQuickAdapter<FaceListEntity.ListsEntity, BaseViewHolder> {

    public FaceListAdapter() {
        super(R.layout.item_face_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, FaceListEntity.ListsEntity item) {

        RequestOptions options = new RequestOptions()
                .transform(new CircleCrop());

        Glide.with(mContext)
                .load(item.renlian_cover)
                .apply(options)
                .into((ImageView) helper.getView(R.id.mIvAvatar));

        helper.setText(R.id.mTvHouseName, item.wenzi);
        helper.setText(R.id.mTvNickName, item.nickname);

        // Only exactly 1 enables re-collection; 0 or any other value shows the opened label.
        if (item.is_can_caiji == 1) {
            //可以重新采集
            helper.setText(R.id.mTvOpen, "重新采集");
        } else {
            //不可重新采集
            helper.setText(R.id.mTvOpen, "已开通");
        }

        // Registered on every bind; the listener tells the two apart by view id.
        helper.addOnClickListener(R.id.mTvOpen)
                .addOnClickListener(R.id.mIvDelete);
    }
}
