/*
 * Lists resume experience strings, each with a delete icon whose taps go to the child-click
 * listener. getContentData joins the current list back into one #-separated string.
 */
package com.allelin.app.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.ArrayList;

public class MyResumeExpAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public MyResumeExpAdapter() {
        super(R.layout.item_my_resume_exp, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.mTvContent, item);
        helper.addOnClickListener(R.id.mIvDelete);
    }

    /**
     * Joins the items in list order with #, so ["a","b","c"] gives "a#b#c". An empty list never
     * creates the builder and returns "".
     */
    public String getContentData() {
        StringBuilder builder = null;
        for (String str : getData()) {
            if (builder == null) {
                builder = new StringBuilder(str);
            } else {
                builder.append("#").append(str);
            }
        }
        if (builder == null) {
            return "";
        }
        return builder.toString();
    }
}
