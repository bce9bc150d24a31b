/*
 * Hosts the fresh-food home screen inside a custom action bar that has a back button, a cart entry
 * and a cart-count badge. On a fresh start it adds a FreshHomeFragment and tells it to hide its
 * own title row. Each time the activity resumes, it asks the controller for the cart count and
 * shows it on the badge, capped at 99 and hidden at zero.
 */
package com.allelin.app.ui.fresh;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.net.BaseResultObserver;
import com.allelin.app.ui.fresh.car.FreshShoppingCarActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class FreshHomeActivity extends BaseActionBarActivity {

    private TextView mTvCarNum;

    /**
     * 启动本界面
     *
     * @param context  应用上下文
     */
    public static void start(Context context) {
        // A null context is ignored, so nothing is launched.
        if (context != null) {
            Intent mIntent = new Intent(context, FreshHomeActivity.class);
            context.startActivity(mIntent);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        initTitleUi();
        // After a recreate, the fragment manager restores the fragment added earlier, so adding
        // one here would stack a second copy in the content container.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        FreshHomeFragment mFragment = new FreshHomeFragment();
        Bundle mBundle = new Bundle();
        // The fragment hides its own title row because this activity's action bar already carries
        // the back and cart controls.
        mBundle.putBoolean("key_hide_title", true);
        mFragment.setArguments(mBundle);
        mFragmentTransaction.add(R.id.mLayoutContent, mFragment);
        // commitAllowingStateLoss does not throw if state was already saved, but the transaction
        // may then be lost.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    private void initTitleUi() {
        View mTitleView = getLayoutInflater().inflate(R.layout.layout_fresh_home_title, null, false);
        setActionBarView(mTitleView);

        mTitleView.findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTitleView.findViewById(R.id.mLayoutCar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FreshShoppingCarActivity.start(FreshHomeActivity.this);
            }
        });
        // The badge is looked up in onCreate, which runs before the first onResume reads it.
        mTvCarNum = mTitleView.findViewById(R.id.mTvCarNum);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The count is fetched again on every resume, so returning from the cart screen shows the
        // updated number.
        getShoppingCartNum();
    }

    private void getShoppingCartNum() {
        // The request is subscribed on io and its result is delivered on the main thread, composed
        // with the base class's bindToLifecycle.
        getController().getShoppingCartNum()
                .subscribeOn(Schedulers.io())
                .unsubscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .compose(bindToLifecycle())
                .subscribe(new BaseResultObserver<FreshShoppingCartNumEntity>() {
                    @Override
                    protected void onRequestComplete(FreshShoppingCartNumEntity mObject) {
                        if (mObject != null && mObject.isSuccess()) {
                            int mCarNum = mObject.data.cart_num;
                            // The display is capped, so a count of 150 shows as 99, and zero or
                            // below hides the badge; a null or unsuccessful response leaves the
                            // badge as it was.
                            if (mCarNum > 99) {
                                mCarNum = 99;
                            }
                            if (mCarNum > 0) {
                                mTvCarNum.setText(String.valueOf(mCarNum));
                                mTvCarNum.setVisibility(View.VISIBLE);
                            } else {
                                mTvCarNum.setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

}
