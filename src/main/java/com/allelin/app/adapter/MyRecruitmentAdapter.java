/*
 * Binds the user's job posts into rows with a title, money text, a line of location plus education
 * and experience requirements, and a status label shown only when is_hot equals 1.
 */
package com.allelin.app.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.recruitment.my.MyRecruitmentEntity;

import java.util.ArrayList;

public class MyRecruitmentAdapter extends BaseQuickAdapter<MyRecruitmentEntity.ListEntity, BaseViewHolder> {

    public MyRecruitmentAdapter() {
        super(R.layout.item_my_recruitment, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, MyRecruitmentEntity.ListEntity item) {
        helper.setText(R.id.mTvJobName, item.title);

        helper.setText(R.id.mTvMoney, item.money);

        // 地区  学历  经验
        if (TextUtils.isEmpty(item.xian)) {
            helper.setText(R.id.mTvAddress, item.area + "  " + item.yaoqiu_xueli + "  " + item.yaoqiu_jingyan);
        } else {
            // When xian is present it is joined to area with a hyphen. For example, area A and
            // xian B give "A-B", followed by the two requirement fields separated by two spaces.
            helper.setText(R.id.mTvAddress, item.area + "-" + item.xian + "  " + item.yaoqiu_xueli + "  " + item.yaoqiu_jingyan);
        }

        // setGone with true shows the label; any is_hot other than 1 hides it and frees its space.
        helper.setGone(R.id.mTvStatus, item.is_hot == 1);
    }
}
