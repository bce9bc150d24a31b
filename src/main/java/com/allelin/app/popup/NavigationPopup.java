/*
 * Bottom popup offering navigation to a fixed point through one of three map apps. Each button
 * first checks through isInstall that the app's package is present. It then builds that app's URI
 * from the stored latitude, longitude and URL-encoded address and starts an activity. The popup
 * dismisses only when the start succeeds; a missing app or a failure shows a toast instead.
 * Showing dims the activity window and dismissal restores it.
 */
package com.allelin.app.popup;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.allelin.app.R;

import java.util.List;

/**
 * <desc> 导航弹窗
 */
public class NavigationPopup extends PopupWindow {
    /**
     * Package names used by isInstall; the Baidu one also pins its intent to that app.
     */
    public static final String baidu = "com.baidu.BaiduMap";   //百度地图包名
    public static final String gaode = "com.autonavi.minimap"; //高德地图包名
    public static final String tencent = "com.tencent.map";    //腾讯地图包名
    private Activity mActivity;
    /**
     * Destination coordinates and name, fixed at construction and used by all three launch
     * methods.
     */
    private double latitude;
    private double longitude;
    private String address;

    public NavigationPopup(Activity activity, double latitude, double longitude, String address) {
        mActivity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
        initView();
    }

    private void initView() {
        View view = mActivity.getLayoutInflater().inflate(R.layout.popup_navigation, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setTouchable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(mActivity, R.color.white)));

        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setBackgroundAlpha(1f);
            }
        });

        view.findViewById(R.id.mTvCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        view.findViewById(R.id.mTvBaidu).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeBaiDuMap();
            }
        });
        view.findViewById(R.id.mTvGaode).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeAuToNaveMap();
            }
        });
        view.findViewById(R.id.mTvTengxun).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                invokeTencentMap();
            }
        });
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        setBackgroundAlpha(0.5f);
        super.showAtLocation(parent, gravity, x, y);
    }

    private void setBackgroundAlpha(float alpha) {
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = alpha;
        mActivity.getWindow().setAttributes(lp);
    }

    /**
     * Anchors at the bottom of the given view's window; the override above dims before showing.
     */
    public void show(View view) {
        showAtLocation(view, Gravity.BOTTOM, 0, 0);
    }

    /**
     * 调起百度地图
     */
    private void invokeBaiDuMap() {
        boolean installed = isInstall(baidu);
        // A missing app leaves the popup open with a toast, and no intent is sent.
        if (!installed) {
            showToast("请先安装百度地图APP");
            return;
        }
        try {
            // Builds the Baidu geocoder URI with "lat,lon" as location, the encoded address as
            // name, and coord_type gcj02 declaring the coordinates as GCJ-02.
            Uri uri = Uri.parse("baidumap://map/geocoder?" +
                    "location=" + latitude + "," + longitude +
                    "&name=" + Uri.encode(address) + "&coord_type=gcj02");
            Intent intent = new Intent();
            // setPackage restricts the intent to the Baidu app checked above.
            intent.setPackage(baidu);
            intent.setData(uri);
            mActivity.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("启动百度地图APP失败");
        }
    }

    /**
     * 调起高德地图
     */
    private void invokeAuToNaveMap() {
        boolean installed = isInstall(gaode);
        if (!installed) {
            showToast("请先安装高德地图APP");
            return;
        }
        try {
            Uri uri = Uri.parse("androidamap://route?sourceApplication="
                    + "{SampleApp}&dlat=" + latitude + "&dlon=" + longitude + "&dname=" + Uri.encode(address)
                    + "&dev=0&m=0&t=0");
            // Unlike the Baidu intent, this VIEW intent names no package; the app that receives it
            // is chosen by the URI.
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.DEFAULT");
            mActivity.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("启动高德地图APP失败");
        }
    }

    /**
     * 调起腾讯地图
     */
    private void invokeTencentMap() {
        boolean installed = isInstall(tencent);
        if (!installed) {
            showToast("请先安装腾讯地图APP");
            return;
        }
        try {
            // The drive route plan takes the encoded address as the destination name and "lat,lon"
            // as tocoord.
            Uri uri = Uri.parse("qqmap://map/routeplan?type=drive"
                    + "&to=" + Uri.encode(address) + "&tocoord=" + latitude + "," + longitude
                    + "&referer={SampleApp}");
            // The intent carries only data, with no action or package; if startActivity throws,
            // the catch below shows the failure toast.
            Intent intent = new Intent();
            intent.setData(uri);
            mActivity.startActivity(intent);
            dismiss();
        } catch (Exception e) {
            e.printStackTrace();
            showToast("启动腾讯地图APP失败");
        }
    }

    /**
     * 判断是否安装某包名应用
     */
    private boolean isInstall(String appPkg) {
        // Lists all installed packages with no extra flags and compares names one by one; an empty
        // list, or no match, returns false.
        PackageManager pm = mActivity.getPackageManager();
        List<PackageInfo> pakageinfos = pm.getInstalledPackages(0);
        if (!pakageinfos.isEmpty()) {
            for (PackageInfo pakageinfo : pakageinfos) {
                String pkg = pakageinfo.packageName;
                if (TextUtils.equals(pkg, appPkg)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Null or empty messages are skipped, and the toast uses the application context.
     */
    public void showToast(CharSequence msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(mActivity.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
        }
    }
}
