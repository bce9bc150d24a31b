/*
 * Binds the user's own rental posts, starting from an empty list. Each row shows the avatar,
 * nickname, and a time and title that are hidden when empty. It then shows one picture, a grid of
 * pictures, or none, and registers the delete button as a child click. Taps on grid pictures are
 * passed on as taps on the whole row.
 */
package com.allelin.app.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.release.rent.HouseReleaseRentListEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ItemDividerGrid;

import java.util.ArrayList;

/**
 * {房产} 我的发布租房列表
 */
public class HouseReleaseRentListAdapter extends BaseQuickAdapter<HouseReleaseRentListEntity.ListEntity, BaseViewHolder> {
    public HouseReleaseRentListAdapter() {
        super(R.layout.item_house_release_rent_list, new ArrayList<>());
    }

    @Override
    protected void convert(final BaseViewHolder helper, HouseReleaseRentListEntity.ListEntity item) {
        // 图标
        Glide.with(mContext).load(item.user_cover).apply(new RequestOptions().circleCrop()).into((ImageView) helper.getView(R.id.mIvAvatar));
        // 昵称
        helper.setText(R.id.mTvNickname, item.nickname);
        // 时间
        StringBuilder sb = new StringBuilder();
        // The time view is shown only when ctime has text; otherwise it is set to gone, so a
        // recycled row does not keep stale text.
        if (!TextUtils.isEmpty(item.ctime)) {
            sb.append(item.ctime);
        }
        if (sb.length() > 0) {
            helper.setGone(R.id.mTvTime, true);
            helper.setText(R.id.mTvTime, sb.toString());
        } else {
            helper.setGone(R.id.mTvTime, false);
        }

        // 标题
        StringBuilder sbTitle = new StringBuilder();
        // The category is wrapped in 【】 ahead of the title, for example a category A and title B
        // give "【A】B"; the view is hidden when both are empty.
        if (!TextUtils.isEmpty(item.cate_title)) {
            sbTitle.append("【").append(item.cate_title).append("】");
        }
        if (!TextUtils.isEmpty(item.title)) {
            sbTitle.append(item.title);
        }
        if (sbTitle.length() > 0) {
            helper.setText(R.id.mTvTitle, sbTitle.toString());
            helper.setGone(R.id.mTvTitle, true);
        } else {
            helper.setGone(R.id.mTvTitle, false);
        }

        // 图片
        if (item.cover != null && !item.cover.isEmpty()) {
            // Exactly one picture uses the single ImageView and hides the grid; two or more use
            // the grid and hide the single view.
            if (item.cover.size() == 1) {
                helper.setGone(R.id.mRecyclerViewPic, false);
                helper.setGone(R.id.mIvPic, true);
                Glide.with(mContext).load(item.cover.get(0))
                        .apply(new RequestOptions().centerCrop().dontAnimate())
                        .into((ImageView) helper.getView(R.id.mIvPic));
            } else {
                helper.setGone(R.id.mIvPic, false);
                helper.setGone(R.id.mRecyclerViewPic, true);
                RecyclerView mRecyclerView = helper.getView(R.id.mRecyclerViewPic);
                // RecyclerView
                if (item.cover.size() < 5) {
                    if (item.cover.size() == 3) {
                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                    } else {
                        mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2));
                    }
                } else {
                    mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
                }
                // The spacing decoration is added only once per RecyclerView, because recycled
                // rows would otherwise stack a new divider on each bind.
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    int padding = (int) DpUtils.dip2px(mContext, 10);
                    mRecyclerView.addItemDecoration(new ItemDividerGrid(padding, padding, false, false, false));
                }
                HouseRentListPictureAdapter pictureAdapter = new HouseRentListPictureAdapter(item.cover);
                pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // Reports the outer row's position minus the header count, so the listener
                        // receives the post's index in the data rather than the tapped picture's
                        // index.
                        getOnItemClickListener().onItemClick(HouseReleaseRentListAdapter.this, view
                                , helper.getAdapterPosition() - getHeaderLayoutCount());
                    }
                });
                mRecyclerView.setAdapter(pictureAdapter);
            }
        } else {
            helper.setGone(R.id.mIvPic, false);
            helper.setGone(R.id.mRecyclerViewPic, false);
        }

        // 删除
        helper.addOnClickListener(R.id.mTvDelete);
    }
}
