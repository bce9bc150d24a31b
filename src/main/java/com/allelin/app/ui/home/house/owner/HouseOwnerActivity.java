/*
 * Shows the owner's entry screen, where two buttons each open HouseReleaseHireActivity and differ
 * only in the type code they pass. The release button passes "2" and the rent button passes "1",
 * the same codes that MyHousingResourcesActivity pairs with its second-hand and rental tabs.
 */
package com.allelin.app.ui.home.house.owner;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;
import com.allelin.app.ui.home.house.release.hire.HouseReleaseHireActivity;

/**
 * 我是业主
 */
public class HouseOwnerActivity extends BaseActionBarActivity {

    /**
     * Launches the screen from any Context; the screen reads no extras.
     */
    public static void start(Context context) {
        context.startActivity(new Intent(context, HouseOwnerActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_house_owner);
        createActionBar().setTitleContent("我是业主").setLeftBack();
        findViewById(R.id.mTvRelease).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseReleaseHireActivity.start(HouseOwnerActivity.this, "2");
            }
        });
        findViewById(R.id.mTvRent).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseReleaseHireActivity.start(HouseOwnerActivity.this, "1");
            }
        });
    }
}
