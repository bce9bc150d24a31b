/*
 * Hosts ServiceFragment under a "服务" action bar and passes key_hide_title so the fragment hides
 * its own title bar.
 */
package com.allelin.app.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;

import com.allelin.app.R;
import com.allelin.app.base.activity.BaseActionBarActivity;

public class ServiceActivity extends BaseActionBarActivity {

    public static void start(Context context) {
        // A null context is ignored instead of throwing.
        if (context != null) {
            context.startActivity(new Intent(context, ServiceActivity.class));
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);

        createActionBar().setTitleContent("服务").setLeftBack();

        // On recreation the fragment manager restores the fragment it already holds, so returning
        // here avoids adding a second copy.
        if (savedInstanceState != null) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ServiceFragment serviceFragment = new ServiceFragment();
        Bundle args = new Bundle();
        args.putBoolean("key_hide_title", true);
        serviceFragment.setArguments(args);
        transaction.add(R.id.mLayoutContent, serviceFragment);
        transaction.commitAllowingStateLoss();
    }
}
