/*
 * Detects a display notch on an Activity's screen and reports its height in pixels. On API 28 and
 * above it reads the window's DisplayCutout. On API 26 and 27 it tries device-specific probes in a
 * fixed order; these use reflection, a system feature flag and dimension resources. Below API 26
 * it reports no notch. getNotchHeight follows the same order as hasNotchInScreen and returns the
 * height from the first probe that reports a notch, or 0; probe failures are logged with Timber
 * and treated as no notch.
 */
package com.allelin.app.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.DisplayCutout;

import com.allelin.app.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import timber.log.Timber;

public class SingularScreenUtil {
    //vivo刘海屏的特性值
    private static final int NOTCH_IN_SCREEN_VIVO = 32;

    /**
     * 是否存在刘海
     */
    public static boolean hasNotchInScreen(Activity activity) {
        // On API 28 and above only the platform cutout is asked; the device probes are not tried
        // there, even when no cutout is reported.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? hasNotchInScreenGoogle(activity) :
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
                        (hasNotchInScreenHuawei(activity) || hasNotchInScreenOppo(activity)
                                || hasNotchInScreenVivo(activity) || hasNotchInScreenXiaomi(activity));
    }

    /**
     * 获取刘海高度
     * @return Notch height
     */
    public static int getNotchHeight(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (hasNotchInScreenGoogle(activity)) {
                return getGoogleNotchHeight(activity);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (hasNotchInScreenHuawei(activity)) {
                return getHuaweiNotchHeight(activity);
            } else if (hasNotchInScreenOppo(activity)) {
                // This branch has no height probe and uses the px80 dimension resource instead.
                return (int) activity.getResources().getDimension(R.dimen.px80);
            } else if (hasNotchInScreenVivo(activity)) {
                return getVivoNotchHeight(activity);
            } else if (hasNotchInScreenXiaomi(activity)) {
                return getXiaomiNotchHeight(activity);
            }
        }
        return 0;
    }

    // 1、华为是否有刘海屏
    private static boolean hasNotchInScreenHuawei(Activity activity) {
        try {
            ClassLoader classLoader = activity.getClassLoader();
            // The class is loaded by name through reflection; where it does not exist, the
            // exception is caught and logged and false is returned.
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            // hasNotchInScreen is invoked as a static method, so the receiver passed to invoke is
            // ignored.
            boolean hasNotchInScreen = (boolean) get.invoke(hwNotchSizeUtil);
            return hasNotchInScreen;
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
        }
        return false;
    }

    //2、获取华为刘海屏的高度
    private static int getHuaweiNotchHeight(Activity activity) {
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class hwNotchSizeUtil = classLoader.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("getNotchSize");
            int[] ret = (int[]) get.invoke(hwNotchSizeUtil);
            // The returned array is read at index 1 as the height; a shorter array throws, and the
            // exception is caught and gives 0.
            return ret[1];//高
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
            return 0;
        }
    }

    // 1、oppo是否有刘海屏
    private static boolean hasNotchInScreenOppo(Activity activity) {
        // A plain PackageManager feature query, so it needs no reflection or exception handling.
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    //2、读取oppo刘海屏的属性（结果未使用），oppo的刘海高度采用默认值px80
    private static void getOppoNotchHeight(Activity activity) {
        try {
            @SuppressLint("PrivateApi") Class<?> cls = Class.forName("android.os.SystemProperties");
            Method get = cls.getMethod("get", new Class<?>[]{String.class});
            Object object = cls.newInstance();
            String result = (String) get.invoke(object, new Object[]{"ro.oppo.screen.heteromorphism"});
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
            Timber.e(e.getLocalizedMessage());
        }
    }

    // 1、vivo是否有刘海屏
    private static boolean hasNotchInScreenVivo(Activity activity) {
        try {
            ClassLoader classLoader = activity.getClassLoader();
            Class ftFeature = classLoader.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            // NOTCH_IN_SCREEN_VIVO is passed as the feature id; any reflection failure yields
            // false.
            boolean ret = (boolean) method.invoke(ftFeature, NOTCH_IN_SCREEN_VIVO);
            return ret;
        } catch (Exception e) {
            Timber.e(e.getLocalizedMessage());
            return false;
        }
    }

    //2、获取vivo刘海屏的高度(取状态栏高度)
    private static int getVivoNotchHeight(Activity activity) {
        //通过资源id获取,如果没有，就返回0
        int resourceId = activity.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            // The height is taken from the status bar height resource; getIdentifier returns 0
            // when that resource is absent, which leads to the 0 below.
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // 1、小米是否有刘海屏
    private static boolean hasNotchInScreenXiaomi(Activity activity) {
        boolean ret = false;
        try {
            ClassLoader classLoader = activity.getClassLoader();
            @SuppressLint("PrivateApi") Class ftFeature = classLoader.loadClass("property ro.miui.notch.SystemProperties");
            Method method = ftFeature.getMethod("getInt", String.class, int.class);
            // Only a property value of exactly 1 counts as a notch; the default 0 applies when the
            // property is unset.
            ret = (int) method.invoke(ftFeature, "ro.miui.notch", 0) == 1;
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InvocationTargetException e) {
            Timber.e(e.getLocalizedMessage());
        }
        return ret;
    }

    //2、获取小米刘海屏的高度
    private static int getXiaomiNotchHeight(Activity activity) {
        //通过资源id获取刘海的高度,如果没有，就返回0
        int resourceId =
                activity.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0) {
            // Same resource lookup as getVivoNotchHeight, but for notch_height.
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    // 1、android P官方是否有刘海屏
    @TargetApi(Build.VERSION_CODES.P)
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static boolean hasNotchInScreenGoogle(Activity activity) {
        // getRootWindowInsets returns null until the decor view is attached to a window, so call
        // this only after the Activity's window is attached.
        final DisplayCutout cutout = activity.getWindow().getDecorView()
                .getRootWindowInsets().getDisplayCutout();
        // A cutout with no bounding rectangles counts as no notch.
        return cutout != null &&
                (cutout.getBoundingRects() != null && cutout.getBoundingRects().size() != 0);
    }

    // 2、获取android P刘海屏的高度
    @TargetApi(Build.VERSION_CODES.P)
    @RequiresApi(api = Build.VERSION_CODES.M)
    private static int getGoogleNotchHeight(Activity activity) {
        final DisplayCutout cutout = activity.getWindow().getDecorView()
                .getRootWindowInsets().getDisplayCutout();
        // The height is the top safe inset plus the bottom one, so a screen cut at both edges
        // reports their sum.
        return cutout != null ?
                cutout.getSafeInsetTop() + cutout.getSafeInsetBottom() : 0;
    }
}
