/*
 * Shows the detail of one rental listing. The id arrives as an intent extra written by start.
 * onCreate binds the views and the image adapter, then getRentDetail fetches the listing on the io
 * scheduler and hands the result to setData on the main thread. setData fills the text views,
 * replaces the image list and stores the phone number in mTel, which the call button reads only
 * when tapped.
 */
package com.allelin.app.ui.home.house.rent.detail;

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
import com.allelin.app.R;
import com.allelin.app.adapter.HouseRentAdAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.house.rent.HouseRentEntity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class HouseRentDetailActivity extends BaseActionBarActivity {
    private String mId;
    private ImageView mIvAvatar;
    private TextView mTvType;
    private TextView mTvNickname;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvReadNum;
    private TextView mTvCall;
    private HouseRentAdAdapter mAdAdapter;
    /**
     * Phone number from the last loaded listing; the call listener reads it at tap time, so it
     * always reflects whatever setData stored most recently.
     */
    private String mTel;

    /**
     * The extra key "id" must match the key read back in onCreate.
     */
    public static void start(Context context, String id) {
        Intent intent = new Intent(context, HouseRentDetailActivity.class);
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_rent_detail);
        createActionBar().setTitleContent("详情").setLeftBack();
        // Null when the activity was launched without the extra; it is passed to the request
        // unchanged.
        mId = getIntent().getStringExtra("id");
        mTvCall = findViewById(R.id.mTvCall);
        mIvAvatar = findViewById(R.id.mIvAvatar);
        mTvType = findViewById(R.id.mTvType);
        mTvNickname = findViewById(R.id.mTvNickname);
        mTvTitle = findViewById(R.id.mTvTitle);
        mTvTime = findViewById(R.id.mTvTime);
        mTvReadNum = findViewById(R.id.mTvReadNum);

        RecyclerView mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mAdAdapter = new HouseRentAdAdapter();
        // The adapter is bound once here; setData later swaps its contents with setNewData instead
        // of creating a new adapter.
        mAdAdapter.bindToRecyclerView(mRecyclerView);

        mTvCall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only opens the dialer with the number filled in and does not place
                // the call, so no call permission is involved.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mTel));
                startActivity(intent);
            }
        });

        // Called last because the response callback writes into every view and the adapter
        // assigned above.
        getRentDetail();
    }

    private void getRentDetail() {
        // The request runs on the io scheduler and the result is observed on the main thread, so
        // setData can touch views directly; bindToLifecycle ties the subscription to this
        // activity.
        getController()
                .getHouseRentDetailData(mId)
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<HouseRentDetailEntity>() {
                    @Override
                    protected void onRequestComplete(HouseRentDetailEntity entity) {
                        // A null or unsuccessful response leaves every view as the layout defined
                        // it, and nothing is shown to the user.
                        if (entity != null && entity.isSuccess()) {
                            setData(entity.data.model);
                        }
                    }
                });
    }

    private void setData(HouseRentDetailEntity.ModelEntity model) {
        // TextUtils.isEmpty is true for both null and "", so either value hides the call button.
        if (TextUtils.isEmpty(model.tel)) {
            mTvCall.setVisibility(View.GONE);
        } else {
            mTvCall.setVisibility(View.VISIBLE);
        }
        Glide.with(this).load(model.user_cover).apply(new RequestOptions().circleCrop()).into(mIvAvatar);
        // With an empty cate_title the type label is not touched and keeps its layout text.
        if (!TextUtils.isEmpty(model.cate_title)) {
            mTvType.setText("【" + model.cate_title + "】");
        }
        mTvNickname.setText(model.nickname);
        mTvTitle.setText(model.title);
        mTvTime.setText(model.ctime);
        mTvReadNum.setText(model.readnumber+"次浏览");

        // Each cover URL becomes one ad entry with an empty first argument; for example, three
        // URLs give three entries. A null list leaves the adapter's current data in place.
        if (model.cover != null) {
            List<HouseRentEntity.AdEntity> adList = new ArrayList<>();
            for (String url : model.cover) {
                adList.add(new HouseRentEntity.AdEntity("", url));
            }
            mAdAdapter.setNewData(adList);
        }
        mTel = model.tel;
    }
}
