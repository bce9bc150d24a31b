/*
 * Binds each agent entry into an item_agent_list row. The row shows a circle-cropped avatar loaded
 * by Glide, the name, the store and district joined by two spaces, the number of people served,
 * and the credit level followed by 星.
 */
package com.allelin.app.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.allelin.app.R;
import com.allelin.app.ui.home.house.agent.list.AgentListEntity;

import java.util.ArrayList;

/**
 * 经纪人列表
 */
public class AgentListAdapter extends BaseQuickAdapter<AgentListEntity.ListEntity, BaseViewHolder> {

    public AgentListAdapter() {
        super(R.layout.item_agent_list, new ArrayList<>());
    }

    @Override
    protected void convert(BaseViewHolder helper, AgentListEntity.ListEntity item) {
        ImageView mIvAvatar = helper.getView(R.id.mIvAvatar);
        Glide.with(mContext).load(item.cover).apply(new RequestOptions().circleCrop()).into(mIvAvatar);
        helper.setText(R.id.mTvName, item.name);
        helper.setText(R.id.mTvStore, item.mendian_name + "  " + item.xian);
        helper.setText(R.id.mTvServiceNum, "服务人数  " + item.fuwu_num);
        helper.setText(R.id.mTvCredit, "信用等级  " + item.xinyong_num + "星");
        // This only registers the call icon as a child click target. The host's item-child-click
        // listener decides what a tap on it does.
        helper.addOnClickListener(R.id.mIvCall);
    }
}
