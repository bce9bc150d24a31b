/*
 * Shows classification tabs and colors the tab whose id matches mId blue and every other tab dark.
 * changeClassifyId swaps the selected id and redraws every row, so the old tab loses its
 * highlight.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.education.classify.EducationClassifyEntity;

import java.util.ArrayList;

public class EducationClassifyNvaAdapter extends BaseQuickAdapter<EducationClassifyEntity.NavEntity, BaseViewHolder> {

    private String mId;

    public EducationClassifyNvaAdapter(String id) {
        super(R.layout.item_education_classify_nva, new ArrayList<>());
        this.mId = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, EducationClassifyEntity.NavEntity item) {

        helper.setText(R.id.mTvTabName, item.title);

        // TextUtils.equals treats two nulls as equal, so a null mId highlights any tab whose id is
        // also null.
        if (TextUtils.equals(mId, item.id)) {
            helper.setTextColor(R.id.mTvTabName
                    , ContextCompat.getColor(mContext, R.color.colorBlue));
        } else {
            helper.setTextColor(R.id.mTvTabName
                    , ContextCompat.getColor(mContext, R.color.colorTextDark));
        }

    }

    public void changeClassifyId(String id) {
        this.mId = id;
        notifyDataSetChanged();
    }

}
