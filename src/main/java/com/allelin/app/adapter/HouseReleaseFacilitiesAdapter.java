/*
 * Shows facility choices as toggle labels and keeps the selected titles in one set shared by all
 * rows. The constructor seeds the set from the titles passed in. Each tap adds or removes a title
 * and redraws the list. getFacilitiesParams joins the current set into one comma-separated string.
 */
package com.allelin.app.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.release.hire.HouseReleaseHireEntity;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * {房产}发布租房 配套设施
 */
public class HouseReleaseFacilitiesAdapter extends BaseQuickAdapter<HouseReleaseHireEntity.HouseParams,BaseViewHolder>{

    /**
     * Holds selected titles, matched by title text; duplicates in the seed list collapse, and
     * seeded titles that match no row stay in the set and are still returned.
     */
    private Set<String> mSet = null;
    public HouseReleaseFacilitiesAdapter(List<HouseReleaseHireEntity.HouseParams> data,List<String> facilities) {
        super(R.layout.item_house_release_facilities, data);
        mSet = new HashSet<>();
        if(facilities != null && !facilities.isEmpty()){
            mSet.addAll(facilities);
        }
    }

    @Override
    protected void convert(BaseViewHolder helper, final HouseReleaseHireEntity.HouseParams item) {
        helper.setText(R.id.mTvLabel,item.title);

        // Selection is read from the set on every bind, not stored on the item, so the look stays
        // correct after recycling.
        if(mSet.contains(item.title)){
            helper.setBackgroundRes(R.id.mTvLabel,R.drawable.shape_house_release_facilities_true);
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext,R.color.colorWhite));
        }else{
            helper.setBackgroundRes(R.id.mTvLabel,R.drawable.shape_house_release_facilities_false);
            helper.setTextColor(R.id.mTvLabel, ContextCompat.getColor(mContext,R.color.colorTextDark));
        }

        helper.getView(R.id.mTvLabel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles membership, then redraws every row, because the selected style is
                // applied only in convert.
                if(mSet.contains(item.title)){
                    mSet.remove(item.title);
                }else{
                    mSet.add(item.title);
                }
                notifyDataSetChanged();
            }
        });
    }

    /**
     * 获取配套设施参数
     * @return
     */
    public String getFacilitiesParams(){
        // No selection gives "". Otherwise titles are joined in the set's iteration order, not the
        // row order: a set holding A and B gives "A,B" or "B,A".
        if(mSet.isEmpty()) {
            return "";
        }else{
            StringBuilder sb = null;
            Iterator<String> it = mSet.iterator();
            while(it.hasNext()){
                String title = it.next();
                if(sb == null){
                    sb = new StringBuilder(title);
                }else{
                    sb.append(",");
                    sb.append(title);
                }
            }
            return sb.toString();
        }
    }
}
