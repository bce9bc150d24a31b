/*
 * Binds house listing rows through BaseQuickAdapter, starting from an empty list. For each row,
 * convert loads the cover as a square, centre-cropped image and fills the text fields. It then
 * builds a tag cloud from at most three biaoqian labels and shows or hides a badge based on
 * company_id.
 */
package com.allelin.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.HouseEntity;
import com.allelin.app.utils.DpUtils;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.List;

public class HouseAdapter extends BaseQuickAdapter<HouseEntity.ListsEntity, BaseViewHolder> {

    /**
     * Built once and shared by every tag view in all rows; the tag layout is inflated with a null
     * parent, so without these params its root gets none from the XML.
     */
    private FrameLayout.LayoutParams layoutParams;

    public HouseAdapter() {
        super(R.layout.item_house_layout, new ArrayList<>());
        this.layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    protected void convert(BaseViewHolder helper, HouseEntity.ListsEntity item) {
        // 图片
        ImageView mImageView = helper.getView(R.id.mIvPic);
        // With one argument, override asks Glide for a square w by w, where w is the
        // DpUtils.dip2px result for 100.
        int w = (int) DpUtils.dip2px(mContext, 100);
        RequestOptions options = new RequestOptions().override(w).centerCrop();
        Glide.with(mContext).load(item.cover).apply(options).into(mImageView);
        // 标题
        helper.setText(R.id.mTvTitle, item.title.trim());
        // 区域
        helper.setText(R.id.mTvAddress, item.xian);
        // 价格
        helper.setText(R.id.mTvPrice, item.money);
        // 房型
        helper.setText(R.id.mTvHouseHuxing, item.fangxing);
        // 平方米
        helper.setText(R.id.mTvHouseSize, item.mianji);
        // 标签
        List<String> labels = new ArrayList<>(3);
        // Keeps at most the first three labels, in order: five labels give labels 0 to 2, two give
        // both, and an empty list leaves the cloud empty.
        if (item.biaoqian.size() > 3) {
            for (int i = 0; i < item.biaoqian.size(); i++) {
                if (i == 3) {
                    break;
                }
                labels.add(item.biaoqian.get(i));
            }
        } else {
            for (int i = 0; i < item.biaoqian.size(); i++) {
                labels.add(item.biaoqian.get(i));
            }
        }
        TagFlowLayout tagFlowLayout = helper.getView(R.id.mTagFlowLayout);
        // A fresh TagAdapter is set on every bind, so a recycled row never shows the labels of its
        // previous item.
        TagAdapter<String> tagAdapter = new TagAdapter<String>(labels) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                View view = LayoutInflater.from(mContext).inflate(R.layout.layout_house_label, null, false);
                view.setLayoutParams(layoutParams);
                TextView mTvName = view.findViewById(R.id.mTvName);
                mTvName.setText(s);
                return view;
            }
        };
        tagFlowLayout.setAdapter(tagAdapter);

        // Empty company_id hides the badge; otherwise the badge shows company_id, uses the
        // personal background only for the exact value "个人", and is made visible again in case a
        // recycled row had hidden it.
        if (TextUtils.isEmpty(item.company_id)) {
            helper.setGone(R.id.mTvLabel, false);
        } else {
            helper.setText(R.id.mTvLabel, item.company_id);
            if (TextUtils.equals(item.company_id, "个人")) {
                helper.setBackgroundRes(R.id.mTvLabel, R.drawable.shape_house_personal_bg);
            } else {
                helper.setBackgroundRes(R.id.mTvLabel, R.drawable.shape_house_intermediary_bg);
            }
            helper.setGone(R.id.mTvLabel, true);
        }
    }
}
