/*
 * Shows a list of welfare labels as toggle chips and tracks the chosen ones in a set keyed by
 * label text. The set is seeded from selectedData in the constructor. Each tap adds or removes the
 * tapped label and redraws every chip. getFacilitiesParams reads the set back as a comma-joined
 * string.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class RecruitmentReleaseWelfareAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    /**
     * Selection is stored by label value, not by position, so equal labels in data toggle
     * together.
     */
    private Set<String> mSet = null;

    public RecruitmentReleaseWelfareAdapter(List<String> data, List<String> selectedData) {
        super(R.layout.item_house_release_facilities, data);
        mSet = new HashSet<>();
        // A null or empty selectedData leaves the set empty, so every chip starts unselected.
        if (selectedData != null && !selectedData.isEmpty()) {
            mSet.addAll(selectedData);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        helper.setText(R.id.mTvLabel, item);

        // Selected chips get the true background with white text; all others get the false
        // background with dark text.
        if (mSet.contains(item)) {
            helper.setBackgroundRes(R.id.mTvLabel, R.drawable.shape_house_release_facilities_true);
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext, R.color.colorWhite));
        } else {
            helper.setBackgroundRes(R.id.mTvLabel, R.drawable.shape_house_release_facilities_false);
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext, R.color.colorTextDark));
        }

        // The listener is set again on every bind and captures this row's item, so a recycled view
        // always toggles the label it currently shows.
        helper.getView(R.id.mTvLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mSet.contains(item)) {
                    mSet.remove(item);
                } else {
                    mSet.add(item);
                }

                // A full refresh redraws the tapped chip and any chip sharing its label.
                notifyDataSetChanged();
            }
        });
    }

    /**
     * Order follows HashSet iteration, not list order, so selecting A and B may give "B,A". An
     * empty set returns "" before the builder is needed.
     */
    public String getFacilitiesParams() {
        if (mSet.isEmpty()) {
            return "";
        }

        StringBuilder builder = null;

        Iterator<String> iterator = mSet.iterator();
        while (iterator.hasNext()) {
            String str = iterator.next();
            if (builder == null) {
                builder = new StringBuilder(str);
            } else {
                builder.append(",").append(str);
            }
        }
        return builder.toString();
    }
}
