/*
 * Shows one agent's profile and the houses they list. The id passed through start is read in
 * onCreate and sent to the controller's detail request on an IO thread, and the result comes back
 * on the main thread. setDetailData fills the header views and stores the phone number in tel,
 * which the call button reads later, so dialing does nothing until the request has succeeded. The
 * houses feed HouseAdapter, whose item clicks open a new-house or second-hand-house detail screen
 * according to the item's type.
 */
package com.allelin.app.ui.home.house.agent.detail;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.HouseAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.HouseEntity;
import com.allelin.app.ui.home.house.detail.new_house.HouseNewDetailActivity;
import com.allelin.app.ui.home.house.detail.used.HouseUsedDetailActivity;
import com.allelin.app.utils.ToolUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * @describe 经纪人详情
 */
public class AgentDetailActivity extends BaseActionBarActivity {

    private String mId = "";
    private ImageView mIvAvatar;
    private TextView mTvName;
    private TextView mTvXinyong;
    private View[] mStarView = new View[5];
    private TextView mTvServiceYear;
    private TextView mTvServicePeople;
    private TextView mTvLookCount;

    private HouseAdapter mAdapter;
    private String tel;

    /**
     * Launch entry point; onCreate reads the extra written here under the key "id" back into mId,
     * so the two keys must stay the same.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, AgentDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_agent_detail);

        createActionBar().setLeftBack().setTitleContent("详情");

        // getStringExtra returns null when the screen is opened without the extra, so mId may be
        // null here despite its empty-string default.
        mId = getIntent().getStringExtra("id");

        mIvAvatar = findViewById(R.id.mIvAvatar);
        mTvName = findViewById(R.id.mTvName);
        mTvXinyong = findViewById(R.id.mTvXinyong);
        // The five star views are held in order so that setDetailData can reveal the first N of
        // them by index.
        mStarView[0] = findViewById(R.id.mIvStar1);
        mStarView[1] = findViewById(R.id.mIvStar2);
        mStarView[2] = findViewById(R.id.mIvStar3);
        mStarView[3] = findViewById(R.id.mIvStar4);
        mStarView[4] = findViewById(R.id.mIvStar5);
        mTvServiceYear = findViewById(R.id.mTvServiceYear);
        mTvServicePeople = findViewById(R.id.mTvServicePeople);
        mTvLookCount = findViewById(R.id.mTvLookCount);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAdapter = new HouseAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                HouseEntity.ListsEntity item = mAdapter.getItem(position);
                if (item != null) {
                    // Type "1" opens the new-house detail and "2" the second-hand detail; any
                    // other value, or null, is ignored.
                    if (TextUtils.equals(item.leixing, "1")) {//新房
                        HouseNewDetailActivity.start(AgentDetailActivity.this, item.id);
                    } else if (TextUtils.equals(item.leixing, "2")) {//二手房
                        HouseUsedDetailActivity.start(mContext, item.id);
                    }
                }
            }
        });

        findViewById(R.id.mLayoutCall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tel is set only once the detail response arrives, so a tap before then, or for
                // an agent without a number, does nothing; ACTION_DIAL opens the dialer with the
                // number filled in rather than placing the call.
                if (!TextUtils.isEmpty(tel)) {
                    Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + tel));
                    startActivity(intent);
                }
            }
        });

        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);

        getAgentDetailData();
    }

    private void getAgentDetailData() {
        // The request runs on an IO thread and reports on the main thread so the views can be
        // touched; bindToLifecycle ties the subscription to this activity's lifecycle.
        getController().getAgentDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<AgentDetailEntity>() {
                    @Override
                    protected void onRequestComplete(AgentDetailEntity entity) {
                        // A null or unsuccessful response leaves the header and list as they were;
                        // setNewData replaces any houses already shown.
                        if (entity != null && entity.isSuccess()) {
                            setDetailData(entity.data.model);

                            mAdapter.setNewData(entity.data.house_list);
                        }
                    }
                });
    }

    private void setDetailData(AgentDetailEntity.ModelEntity modelEntity) {

        RequestOptions requestOptions = new RequestOptions()
                .circleCrop()
                .placeholder(R.drawable.icon_user_default_avatar)
                .error(R.drawable.icon_user_default_avatar);
        Glide.with(this)
                .load(modelEntity.cover)
                .apply(requestOptions)
                .into(mIvAvatar);

        mTvName.setText(modelEntity.name);
        // The label shows the raw rating string, while the stars below need it to parse as an
        // integer.
        mTvXinyong.setText("信用等级  " + modelEntity.xinyong_num + "星");

        if (!TextUtils.isEmpty(modelEntity.xinyong_num)) {
            int num = 0;
            // A value that is not a whole number falls back to 0 and reveals no stars; for "3" the
            // loop makes stars 0, 1 and 2 visible and leaves the rest as the layout set them.
            try {
                num = Integer.parseInt(modelEntity.xinyong_num);
            } catch (Exception e) {
            }
            if (num > 0) {
                for (int i = 0; i < num; i++) {
                    mStarView[i].setVisibility(View.VISIBLE);
                }
            }
        }

        mTvServiceYear.setText(modelEntity.fuwu_year);
        mTvServicePeople.setText(modelEntity.fuwu_num);
        mTvLookCount.setText(modelEntity.daikan_num);

        // Kept for the call button's click handler.
        tel = modelEntity.tel;
    }
}
