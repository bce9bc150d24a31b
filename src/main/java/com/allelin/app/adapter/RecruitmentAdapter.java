/*
 * Binds job listings into rows with a title, a type line, a company, xinzi and a flow of labels
 * from the fuli list. Taps on mTvDelivery go to the child-click listener. The type line is built
 * from up to three optional fields joined by bars, and empty fields are skipped.
 */
package com.allelin.app.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.recruitment.RecruitmentEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class RecruitmentAdapter extends BaseQuickAdapter<RecruitmentEntity.ListEntity, BaseViewHolder> {

    public RecruitmentAdapter() {
        super(R.layout.item_recruitment, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, RecruitmentEntity.ListEntity item) {
        helper.setText(R.id.mTvTitle, item.title);

        // Only non-empty fields are added, and gangwei and xingzhi always carry a leading bar.
        // With xian empty and the others "A" and "B" the line reads "|A|B"; with all three set it
        // reads "X|A|B".
        StringBuilder builder = new StringBuilder();
        if (!TextUtils.isEmpty(item.xian)) {
            builder.append(item.xian);
        }

        if (!TextUtils.isEmpty(item.gangwei)) {
            builder.append("|").append(item.gangwei);
        }

        if (!TextUtils.isEmpty(item.xingzhi)) {
            builder.append("|").append(item.xingzhi);
        }

        helper.setText(R.id.mTvType, builder.toString());

        helper.setText(R.id.mTvCompanyName, item.company);
        helper.setText(R.id.mTvMoney, item.xinzi);

        TagFlowLayout flowLayout = helper.getView(R.id.mTagFlowLayout);
        // A new TagAdapter is set on every bind, replacing any tags a recycled row showed. Each
        // tag view is inflated from the parent's context.
        flowLayout.setAdapter(new TagAdapter<String>(item.fuli) {
            @Override
            public View getView(FlowLayout parent, int position, String name) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_recruitment_label, null, false);
                TextView mTvLabel = view.findViewById(R.id.mTvLabel);
                mTvLabel.setText(name);
                return view;
            }
        });

        // Delivery taps are reported through setOnItemChildClickListener rather than the item
        // click.
        helper.addOnClickListener(R.id.mTvDelivery);
    }
}
