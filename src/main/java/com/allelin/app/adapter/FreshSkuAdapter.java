/*
 * Builds one row per SKU group, each holding a TagFlowLayout of that group's options, and gathers
 * the chosen guige_id from every group into one shared set. Each bind gives the row a new
 * TagAdapter and a select listener that closes over the bound item, so a tap edits only the ids of
 * the group that row was built for. getSelectSku hands that set to the caller.
 */
package com.allelin.app.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.fresh.FreshSpecificationsEntity;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FreshSkuAdapter extends BaseQuickAdapter<FreshSpecificationsEntity.SkuEntity, BaseViewHolder> {

    /**
     * Shared by all rows. The replace step leaves at most one id from each group's list here. The
     * set is empty until a tag is tapped, and as a HashSet it keeps no group order.
     */
    private Set<String> mSelect = new HashSet<>();

    public FreshSkuAdapter(List<FreshSpecificationsEntity.SkuEntity> list) {
        super(R.layout.item_fresh_sku, list);
    }

    @Override
    protected void convert(BaseViewHolder helper, FreshSpecificationsEntity.SkuEntity item) {
        helper.setText(R.id.mTvTitle, item.title);
        TagFlowLayout mTagFlowLayout = helper.getView(R.id.mTagFlowLayout);
        // A new adapter on every bind, inflating one text view per option that shows its name.
        mTagFlowLayout.setAdapter(new TagAdapter<FreshSpecificationsEntity.SkuEntity.ListEntity>(item.list) {
            @Override
            public View getView(FlowLayout parent, int position, FreshSpecificationsEntity.SkuEntity.ListEntity listEntity) {
                TextView view = (TextView) LayoutInflater.from(mContext).inflate(R.layout.item_fresh_sku_tag_view,
                        null, false);
                view.setText(listEntity.name);
                return view;
            }
        });
        mTagFlowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
            @Override
            public void onSelected(Set<Integer> selectPosSet) {
                // Deselecting the last tag reports an empty set
                if (selectPosSet.isEmpty()) {
                    return;
                }
                // Only the first position the set yields is used.
                int pos = selectPosSet.iterator().next();
                FreshSpecificationsEntity.SkuEntity.ListEntity itemEntity = item.list.get(pos);
                // A row's new choice replaces that row's earlier one.
                for (FreshSpecificationsEntity.SkuEntity.ListEntity entity : item.list) {
                    mSelect.remove(entity.guige_id);
                }
                mSelect.add(itemEntity.guige_id);
            }
        });
    }

    /**
     * Returns the adapter's own set, not a copy, so later taps change what the caller holds.
     */
    public Set<String> getSelectSku() {
        return mSelect;
    }
}
