/*
 * Binds classification tabs and colors blue each tab whose id equals the selected id, with the
 * others dark. The selection is kept by id rather than by position, so it still holds when the
 * list is replaced. changeClassifyId moves the selection and redraws every row.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.service.classify.ServiceClassifyEntity;

import java.util.ArrayList;

public class ServiceClassifyNvaAdapter extends BaseQuickAdapter<ServiceClassifyEntity.NavEntity, BaseViewHolder> {

    private String mId;

    public ServiceClassifyNvaAdapter(String id) {
        super(R.layout.item_education_classify_nva, new ArrayList<>());
        mId = id;
    }

    @Override
    protected void convert(BaseViewHolder helper, ServiceClassifyEntity.NavEntity item) {
        helper.setText(R.id.mTvTabName, item.title);
        // TextUtils.equals treats two nulls as equal, so a null mId highlights any tab whose id is
        // null.
        if (TextUtils.equals(mId, item.id)) {
            helper.setTextColor(R.id.mTvTabName, ContextCompat.getColor(mContext, R.color.colorBlue));
        } else {
            helper.setTextColor(R.id.mTvTabName, ContextCompat.getColor(mContext, R.color.colorTextDark));
        }
    }

    public void changeClassifyId(String id) {
        mId = id;
        // A full refresh clears the old tab's blue color and applies it to the new one.
        notifyDataSetChanged();
    }
}
