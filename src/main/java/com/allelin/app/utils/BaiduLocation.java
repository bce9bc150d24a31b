/*
 * Uses Android's LocationManager, not the Baidu SDK. getCurrentLocation tries the last known fix
 * of each enabled provider, in the order the manager lists them, and uses the first one found.
 * Only when none exists does it ask the network provider for one update. Both paths end in
 * onLocation, which reverse-geocodes the first address line and wraps it with the coordinates in a
 * BDLocation.
 */
package com.allelin.app.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.allelin.app.App;
import com.allelin.app.event.BDLocationEvent;
import com.baidu.location.BDLocation;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

/**
 * 单次定位：取最近一次的位置，没有时等待一次新的位置。结果存入 App 并发出 BDLocationEvent
 */
public class BaiduLocation {

    private static BaiduLocation mInstance;

    public static BaiduLocation getInstance() {
        if (mInstance == null) {
            mInstance = new BaiduLocation();
        }
        return mInstance;
    }

    @SuppressLint("MissingPermission")
    public void getCurrentLocation(final Context context, final LocationResultListener listener) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Without a location service, the call returns without ever calling the listener. The same
        // happens later when there is no last fix and the network provider is off.
        if (manager == null) {
            return;
        }
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null) {
                onLocation(context, location, listener);
                return;
            }
        }
        if (manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            // This update is delivered on the main looper, so on this path onLocation and the
            // listener run on the main thread. The last-known path runs on the caller's thread
            // instead.
            manager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    onLocation(context, location, listener);
                }

                @Override
                public void onStatusChanged(String provider, int status, Bundle extras) {
                }

                @Override
                public void onProviderEnabled(String provider) {
                }

                @Override
                public void onProviderDisabled(String provider) {
                }
            }, Looper.getMainLooper());
        }
    }

    private void onLocation(Context context, Location location, LocationResultListener listener) {
        // The address stays empty when geocoding throws or finds no line, so the BDLocation still
        // carries the coordinates.
        String address = "";
        try {
            List<Address> list = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            // getMaxAddressLineIndex is -1 when the Address has no lines. This check keeps
            // getAddressLine(0) from asking for a line that is not there.
            if (list != null && !list.isEmpty() && list.get(0).getMaxAddressLineIndex() >= 0) {
                address = list.get(0).getAddressLine(0);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        BDLocation bdLocation = new BDLocation(location.getLatitude(), location.getLongitude(), address);
        App.getInstance().setBDLocation(bdLocation);
        EventBus.getDefault().post(new BDLocationEvent());
        listener.onResult(bdLocation);
    }

    public interface LocationResultListener {
        void onResult(BDLocation bdLocation);
    }
}
