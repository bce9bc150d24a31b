/*
 * Shows a commodity screen for one category, titled by the name extra, with three sort labels
 * above the content. onCreate reads the cid and name extras that start puts in, wires each label
 * to a sort click listener and requests the first page. Each successful response advances mPage,
 * so the next call to getFreshCommodityData asks for the following page. The sort listener only
 * recolors the labels and sends no request.
 */
package com.allelin.app.ui.mall.fresh.commodity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FreshCommodityActivity extends BaseActionBarActivity {

    /**
     * The "cid" and "name" keys must match the ones onCreate reads back.
     */
    public static void start(Context context, String cid, String name) {
        Intent intent = new Intent(context, FreshCommodityActivity.class);
        intent.putExtra("cid", cid);
        intent.putExtra("name", name);
        context.startActivity(intent);
    }

    private TextView mTvSortPrice;
    private TextView mTvSortVolume;
    private TextView mTvSortDiscount;

    private String mCid = "";
    /**
     * One-based page sent with the next request.
     */
    private int mPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fresh_commodity);
        mCid = getIntent().getStringExtra("cid");
        String name = getIntent().getStringExtra("name");
        createActionBar().setTitleContent(name).setLeftBack();

        mTvSortPrice = (TextView) findViewById(R.id.mTvSortPrice);
        // Each label gets its own listener instance, but all of them behave the same, since the
        // listener picks its label by the clicked view's id.
        mTvSortPrice.setOnClickListener(new OnSortClickListener());
        mTvSortVolume = (TextView) findViewById(R.id.mTvSortVolume);
        mTvSortVolume.setOnClickListener(new OnSortClickListener());
        mTvSortDiscount = (TextView) findViewById(R.id.mTvSortDiscount);
        mTvSortDiscount.setOnClickListener(new OnSortClickListener());

        getFreshCommodityData();
    }

    private void getFreshCommodityData() {
        getController().getFreshCommodityData(mCid, String.valueOf(mPage))
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshCommodityEntity>() {
                    @Override
                    protected void onRequestComplete(FreshCommodityEntity result) {
                        if (result != null && result.isSuccess()) {
                            // Only a successful response moves to the next page, so after a
                            // failure the same page is asked for again.
                            mPage++;
                        }
                    }
                });
    }

    /**
     * Sets all three labels dark, then turns only the tapped one blue, so at most one label is
     * highlighted at a time; an id that matches no case leaves all three dark.
     */
    private class OnSortClickListener implements View.OnClickListener {


        @Override
        public void onClick(View v) {
            mTvSortPrice.setTextColor(getColorRes(R.color.colorTextDark));
            mTvSortVolume.setTextColor(getColorRes(R.color.colorTextDark));
            mTvSortDiscount.setTextColor(getColorRes(R.color.colorTextDark));
            switch (v.getId()) {
                case R.id.mTvSortPrice:
                    mTvSortPrice.setTextColor(getColorRes(R.color.colorBlue));
                    break;
                case R.id.mTvSortVolume:
                    mTvSortVolume.setTextColor(getColorRes(R.color.colorBlue));
                    break;
                case R.id.mTvSortDiscount:
                    mTvSortDiscount.setTextColor(getColorRes(R.color.colorBlue));
                    break;
            }
        }
    }

}
