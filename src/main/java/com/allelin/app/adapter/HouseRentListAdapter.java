/*
 * Binds rental listing rows, starting from an empty list; convert always passes each row to
 * showHouseData. That method fills the avatar, nickname, time and title, and picks a single
 * picture, a grid, or no picture. It then styles the call button in one of two ways depending on
 * the item type. Taps on grid pictures are reported as taps on the row, and the call button is
 * registered as a child click.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;
import com.allelin.app.utils.DpUtils;
import com.allelin.app.utils.ItemDividerGrid;

import java.util.ArrayList;

/**
 * {房产}租房 列表
 */
public class HouseRentListAdapter extends BaseQuickAdapter<HouseRentEntity.ListEntity, BaseViewHolder> {

    public HouseRentListAdapter() {
        super(R.layout.item_house_rent_list, new ArrayList<>());
    }

    /**
     * Every row goes through showHouseData, whatever its type.
     */
    @Override
    protected void convert(final BaseViewHolder helper, HouseRentEntity.ListEntity item) {
        showHouseData(helper, item);
    }

    /**
     * 广告
     *
     * @param helper
     * @param item
     */
    private void showAdData(final BaseViewHolder helper, HouseRentEntity.ListEntity item) {
        // Loads the first cover into mIvAdPic; calling get(0) requires cover to hold at least one
        // entry.
        Glide.with(mContext).load(item.cover.get(0)).into((ImageView) helper.getView(R.id.mIvAdPic));
    }

    /**
     * 房子信息
     *
     * @param helper
     * @param item
     */
    private void showHouseData(final BaseViewHolder helper, HouseRentEntity.ListEntity item) {
        // 图标
        Glide.with(mContext).load(item.user_cover).apply(new RequestOptions().circleCrop()).into((ImageView) helper.getView(R.id.mIvAvatar));
        // 昵称
        helper.setText(R.id.mTvNickname, item.nickname);
        // 时间
        StringBuilder sb = new StringBuilder();
        // Shows the time only when ctime has text and hides it otherwise, clearing stale state in
        // recycled rows.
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
        // The category and title are joined with no separator, so a category A and title B give
        // "AB"; the view is hidden when both are empty.
        if (!TextUtils.isEmpty(item.cate_title)) {
            sbTitle.append(item.cate_title);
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
            // One picture uses the single centre-cropped ImageView; two or more switch to the
            // grid, and each path hides the other view.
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
                // Adds the spacing decoration only on the first bind of this RecyclerView;
                // decorations persist across recycling and would pile up otherwise.
                if (mRecyclerView.getItemDecorationCount() == 0) {
                    int padding = (int) DpUtils.dip2px(mContext, 10);
                    mRecyclerView.addItemDecoration(new ItemDividerGrid(padding, padding, false, false, false));
                }
                HouseRentListPictureAdapter pictureAdapter = new HouseRentListPictureAdapter(item.cover);
                pictureAdapter.setOnItemClickListener(new OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        // The outer listener may be unset, so the tap is only passed on when a
                        // listener exists. It reports the row's data index, which is the adapter
                        // position minus the header count.
                        if (getOnItemClickListener() != null) {
                            getOnItemClickListener().onItemClick(HouseRentListAdapter.this, view
                                    , helper.getAdapterPosition() - getHeaderLayoutCount());
                        }
                    }
                });
                mRecyclerView.setAdapter(pictureAdapter);
            }
        } else {
            helper.setGone(R.id.mIvPic, false);
            helper.setGone(R.id.mRecyclerViewPic, false);
        }

        // 拨打电话
        TextView mTvCall = helper.getView(R.id.mTvCall);
        ViewGroup.LayoutParams mTvCallParams = mTvCall.getLayoutParams();
        // Type 3 turns the call button into a fixed-text ad badge sized from 70 by 25 and always
        // visible. Every other type shows the call text, sized from 80 by 30, and visible only
        // when tel has text. Both branches reset the text, colour, background, size and
        // visibility, so a recycled row never keeps the other style.
        if (item.type == 3) {
            mTvCall.setText("插播广告");
            mTvCall.setTextColor(ContextCompat.getColor(mContext, R.color.color_main_tab_true));
            mTvCall.setBackgroundResource(R.drawable.shape_home_ad_bg);
            mTvCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);

            // The width and height are written into the view's existing layout params, then set
            // again so the new size is applied.
            mTvCallParams.width = (int) DpUtils.dip2px(mContext, 70);
            mTvCallParams.height = (int) DpUtils.dip2px(mContext, 25);
            mTvCall.setLayoutParams(mTvCallParams);
            mTvCall.setVisibility(View.VISIBLE);
        } else {
            mTvCall.setText("拨打电话");
            mTvCall.setTextColor(ContextCompat.getColor(mContext, R.color.colorGreen));
            mTvCall.setBackgroundResource(R.drawable.shape_house_rent_call_bg);
            mTvCall.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

            mTvCallParams.width = (int) DpUtils.dip2px(mContext, 80);
            mTvCallParams.height = (int) DpUtils.dip2px(mContext, 30);
            mTvCall.setLayoutParams(mTvCallParams);
            // With no telephone number the button is removed from layout rather than shown with
            // nothing to call.
            if (TextUtils.isEmpty(item.tel)) {
                mTvCall.setVisibility(View.GONE);
            } else {
                mTvCall.setVisibility(View.VISIBLE);
            }
        }
        // 点击事件
        helper.addOnClickListener(R.id.mTvCall);
    }
}
