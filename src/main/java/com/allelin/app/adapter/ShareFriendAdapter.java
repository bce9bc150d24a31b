/*
 * Binds share-to-friend rows: each ShareFriendEntity.ListEntity sets a title and loads its url
 * into the picture view with Glide's default options, with no fixed size or transform.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.mine.friend.ShareFriendEntity;

import java.util.ArrayList;

/**
 * @describe 分享给朋友
 */

public class ShareFriendAdapter extends BaseQuickAdapter<ShareFriendEntity.ListEntity, BaseViewHolder> {
    public ShareFriendAdapter() {
        super(R.layout.item_share_friend, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, ShareFriendEntity.ListEntity item) {
        helper.setText(R.id.mTvTitle, item.title);

        ImageView imageView = helper.getView(R.id.mIvPic);
        // The image is loaded as is; Glide sizes it to the view.
        Glide.with(mContext).load(item.url).into(imageView);
    }
}
