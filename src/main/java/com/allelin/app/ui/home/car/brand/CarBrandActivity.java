/*
 * Shows car brands in a list grouped under sticky letter headers, with a side letter bar for
 * jumping between groups. onCreate wires the list, the header decoration, the side bar and the
 * click handler, then starts the brand request. The response list is sorted by its zimu value and
 * stored in mList. Both the decoration and the side bar read mList by adapter position. Tapping a
 * brand opens the car list for that brand's id and title.
 */
package com.allelin.app.ui.home.car.brand;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.CarBrandAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.home.car.brand.CarBrandEntity.ListEntity;
import com.allelin.app.ui.home.car.list.CarListByBrandActivity;
import com.allelin.app.utils.StickyItemDecoration;
import com.allelin.app.utils.ToolUtils;
import com.allelin.app.weight.SideBar;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * @description //汽车品牌
 */
public class CarBrandActivity extends BaseActionBarActivity {
    private RecyclerView mRecyclerView;
    private CarBrandAdapter mAdapter;
    private SideBar mSideBar;
    private TextView mTvShowDialog;
    /**
     * Same list instance that is given to the adapter, so its indexes match adapter positions;
     * null until the first successful response.
     */
    private List<ListEntity> mList;

    public static void start(Context context) {
        context.startActivity(new Intent(context, CarBrandActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_brand);
        createActionBar().setTitleContent("品牌").setLeftBack();
        mRecyclerView = findViewById(R.id.mRecyclerView);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        mRecyclerView.addItemDecoration(new StickyItemDecoration(this, new StickyItemDecoration.DecorationCallback() {
            @Override
            public long getGroupId(int position) {
                // Groups rows by the upper-cased first character of zimu, returned as its char
                // code, so "a" and "A" share group 65; needs mList set and a non-empty zimu.
                return mList.get(position).zimu.toUpperCase().toCharArray()[0];
            }

            @Override
            public String getGroupFirstLine(int position) {
                // The header text is the raw zimu value, not upper-cased, even though grouping
                // ignores case.
                return mList.get(position).zimu;
            }
        }));
        mAdapter = new CarBrandAdapter();
        mAdapter.bindToRecyclerView(mRecyclerView);
        mSideBar = findViewById(R.id.mSideBar);
        mTvShowDialog = findViewById(R.id.mTvShowDialog);
        mSideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                mTvShowDialog.setVisibility(View.VISIBLE);
                mTvShowDialog.setText(s);
                // Linear scan for the first row whose zimu equals the touched letter, ignoring
                // case; the null check covers touches before data arrives. With no match the list
                // stays put, but the letter is still shown.
                for (int i = 0; mList != null && i < mList.size(); i++) {
                    if (TextUtils.equals(mList.get(i).zimu.toUpperCase(), s.toUpperCase())) {
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mRecyclerView.getLayoutManager();
                        // Offset 0 puts the group's first row at the top edge rather than just
                        // scrolling it into view.
                        layoutManager.scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }

            @Override
            public void noTouchLetter() {
                // Hides the letter popup once the finger leaves the side bar.
                mTvShowDialog.setVisibility(View.GONE);
            }
        });
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The null check skips a position that has no item.
                ListEntity entity = (ListEntity) mAdapter.getItem(position);
                if (entity != null) {
                    CarListByBrandActivity.start(CarBrandActivity.this, entity.id, entity.title);
                }
            }
        });


        getCarBrandData();
    }


    /**
     * 获取汽车品牌数据
     */
    private void getCarBrandData() {
        // The request runs on the io scheduler and delivers on the main thread; bindToLifecycle
        // ends the subscription with the activity, so the callback does not reach views after the
        // activity is gone.
        getController().getCarBrandData().subscribeOn(Schedulers.io()).unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<CarBrandEntity>() {

                    @Override
                    protected void onRequestComplete(CarBrandEntity carBrandEntity) {
                        if (carBrandEntity != null && carBrandEntity.isSuccess()) {
                            // The payload sits in the data field, which is itself a
                            // CarBrandEntity.
                            mList = carBrandEntity.data.list;
                            //按首字母A-Z排序
                            Collections.sort(mList, new Comparator<ListEntity>() {
                                @Override
                                public int compare(ListEntity o1, ListEntity o2) {
                                    // compareTo orders by UTF-16 code units, so equal zimu values
                                    // end up adjacent, which the sticky groups and the side bar's
                                    // first-match scroll rely on; e.g. B, A, B becomes A, B, B.
                                    return o1.zimu.compareTo(o2.zimu);
                                }
                            });
                            mAdapter.setNewData(mList);
                        }
                        // Runs whether or not the request succeeded, so the empty view is attached
                        // even when no list was set.
                        ToolUtils.setEmptyView(getApplicationContext(), mAdapter);
                    }
                });
    }
}
