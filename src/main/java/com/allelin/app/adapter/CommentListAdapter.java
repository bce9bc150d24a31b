/*
 * Binds each comment row with the commenter's circle-cropped avatar, nickname, text and time. All
 * of these are taken from the entry as sent, and the time is shown without any formatting.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.base.CommentListEntity;

import java.util.ArrayList;

/**
 * 评论列表
 */
public class CommentListAdapter extends BaseQuickAdapter<CommentListEntity, BaseViewHolder> {

    public CommentListAdapter() {
        super(R.layout.item_comment_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, CommentListEntity item) {
        ImageView mIvAvatar = helper.getView(R.id.mIvAvatar);
        Glide.with(mContext).load(item.user_cover).apply(new RequestOptions().circleCrop()).into(mIvAvatar);
        helper.setText(R.id.mTvNickname, item.nickname);
        helper.setText(R.id.mTvContent, item.content);
        helper.setText(R.id.mTvTime, item.ctime);
        // This makes the reply text a child click target. A tap on it therefore reaches the host's
        // item-child-click listener instead of the row click.
        helper.addOnClickListener(R.id.mTvComment);
    }
}
