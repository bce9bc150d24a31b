/*
 * Lets the user pick a city, or an area within it, and returns the chosen title to the caller as
 * the "cityName" extra with RESULT_OK. One request fills a five-column city grid and shows the
 * first city's areas. Tapping a city either returns at once when it has no areas or swaps the area
 * list to that city's areas. Tapping an area returns its title and closes the screen.
 */
package com.allelin.app.ui.home.city;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.allelin.app.R;
import com.allelin.app.adapter.ChangeCityAdapter;
import com.allelin.app.adapter.ChangeCityAreaAdapter;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.List;

/**
 * 选择城市
 */
public class ChangeCityActivity extends BaseActionBarActivity {
    private RecyclerView mRecyclerViewCity;
    private ChangeCityAdapter mCityAdapter;

    private RecyclerView mRecyclerViewArea;
    private ChangeCityAreaAdapter mAreaAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_city);

        createActionBar()
                .setTitleContent("切换城市")
                .setLeftBack();

        mRecyclerViewCity = findViewById(R.id.mRecyclerViewCity);
        // Cities are laid out five per row.
        mRecyclerViewCity.setLayoutManager(new GridLayoutManager(getApplicationContext(), 5));

        mCityAdapter = new ChangeCityAdapter();
        mCityAdapter.bindToRecyclerView(mRecyclerViewCity);
        mCityAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The tapped position is recorded in the adapter before deciding whether to return
                // or show areas.
                mCityAdapter.setChangePosition(position);

                // A city with an empty area list is a final choice, so its own title is returned
                // and the screen closes.
                if (mCityAdapter.getItem(position).area.isEmpty()) {
                    Intent intent = new Intent();
                    intent.putExtra("cityName", mCityAdapter.getItem(position).title);
                    setResult(RESULT_OK, intent);
                    ChangeCityActivity.this.finish();
                } else {
                    // Otherwise the area list is replaced with this city's areas, and the result
                    // comes from a later area tap.
                    mAreaAdapter.setNewData(mCityAdapter.getItem(position).area);
                }
            }
        });

        mRecyclerViewArea = findViewById(R.id.mRecyclerViewArea);
        mRecyclerViewArea.setLayoutManager(new LinearLayoutManager(getApplicationContext()));

        mAreaAdapter = new ChangeCityAreaAdapter();
        mAreaAdapter.bindToRecyclerView(mRecyclerViewArea);
        mAreaAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // The area's title, not its area_id, is what the caller receives.
                intent.putExtra("cityName", mAreaAdapter.getData().get(position).title);
                setResult(RESULT_OK, intent);
                ChangeCityActivity.this.finish();
            }
        });


        getChangeCityData();
    }

    /**
     * 选择城市数据
     */
    private void getChangeCityData() {
        getController().getChangeCityData()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(this.bindToLifecycle())
                .subscribe(new BaseResultObserver<ChangeCityEntity>() {
                    @Override
                    protected void onRequestComplete(ChangeCityEntity result) {
                        // Any failed, empty or missing reply leaves both lists unchanged, with no
                        // message shown.
                        if (result != null && result.isSuccess()) {
                            ChangeCityEntity data = result.data;
                            if (data != null) {
                                List<ChangeCityEntity.ListsEntity> list = data.lists;
                                if (list != null && list.size() > 0) {
                                    mCityAdapter.setNewData(list);
                                    // The area list starts with the first city's areas.
                                    mAreaAdapter.setNewData(list.get(0).area);
                                }
                            }
                        }
                    }
                });
    }
}
