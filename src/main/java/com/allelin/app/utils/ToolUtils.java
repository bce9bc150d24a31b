/*
 * Groups stateless static helpers for string masking, checking and conversion, device and display
 * queries, keyboard, WebView and list setup, and image viewing. No method keeps state or calls
 * another, so each can be used on its own and in any order.
 */
package com.allelin.app.utils;

import android.animation.ArgbEvaluator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.maning.imagebrowserlibrary.MNImageBrowser;
import com.allelin.app.R;

import java.util.ArrayList;

/**
 * 常见的几种工具类
 */
public class ToolUtils {

    /***
     * 手机号中间部分打码
     */
    public static String phoneNumberFormat(String phoneNumber) {
        // Null and empty input both return an empty string before the regex is reached.
        if (TextUtils.isEmpty(phoneNumber)) {
            return "";
        }
        // Any run of 11 digits keeps its first three and last two digits, and the middle six
        // become four asterisks, so "13812345678" becomes "138****78"; input with no such run
        // comes back unchanged.
        return phoneNumber.replaceAll("(\\d{3})\\d{6}(\\d{2})", "$1****$2");
    }


    /**
     * 获取当前设备的ID
     */
    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context cxt) {
        // Nothing is cached, so each call reads the ANDROID_ID setting again through the content
        // resolver.
        return Settings.Secure.getString(cxt.getContentResolver(), Settings.Secure.ANDROID_ID);
    }



    /**
     * 获取系统状态栏的高度
     */
    public static int getStatusBarHeight(Context cxt) {

        // Stays 0 when the platform dimen is not found, so callers get 0 rather than an exception.
        int result = 0;
        //获取状态栏高度的资源id
        int resId = cxt.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resId > 0) {
            // getDimensionPixelOffset converts the dimension to pixels and truncates the result to
            // an int.
            result = cxt.getResources().getDimensionPixelOffset(resId);
        }
        return result;
    }

    /**
     * 隐藏键盘
     */
    public static void hideKeyboard(Context mContext, View mView) {
        // The token comes from mView, so the view must be attached to a window for the keyboard to
        // close.
        InputMethodManager imm = (InputMethodManager) mContext.getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mView.getWindowToken(), 0);
    }


    /***
     * 判断系统是否开启代理
     * 根据http.proxyHost、http.proxyPort、https.proxyHost、https.proxyPort是否有效判断
     */
    public static boolean isNetWorkProxy() {

        // -1 means "no usable port"; it stays -1 when the property is unset or not a number,
        // because the parse error is only printed.
        int prot = -1;
        String http_porxy = System.getProperty("http.proxyHost");
        String http_port = System.getProperty("http.proxyPort");
        if (!TextUtils.isEmpty(http_port)) {
            try {
                prot = Integer.parseInt(http_port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int https_prot = -1;
        String https_porxy = System.getProperty("https.proxyHost");
        String https_port = System.getProperty("https.proxyPort");
        if (!TextUtils.isEmpty(https_port)) {
            try {
                https_prot = Integer.parseInt(https_port);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // True when either scheme has a non-empty host and a parsed port, e.g. a host with port
        // "8080" gives true, while a host with port "abc" gives false.
        return (!TextUtils.isEmpty(http_porxy) && prot != -1)
                || (!TextUtils.isEmpty(https_porxy) && https_prot != -1);
    }

    /***
     * 获取系统屏幕宽高
     * @return 0 = 宽，1 = 高
     */
    public static int[] getSystemDisplay(Context mContext) {

        // Index 0 holds the width and index 1 the height, both in pixels.
        int[] int_array = new int[2];

        DisplayMetrics metric = new DisplayMetrics();
        WindowManager wm = (WindowManager) mContext.getApplicationContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // The metrics come from the default display as it is at call time, so width and height
        // swap when the device rotates.
        wm.getDefaultDisplay().getMetrics(metric);

        int Screen_width = metric.widthPixels;
        int Screen_height = metric.heightPixels;

        int_array[0] = Screen_width;
        int_array[1] = Screen_height;

        return int_array;
    }


    /**
     * 设置WebView的属性
     */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebViewSetting(WebView mWebView) {

        // The settings belong to this WebView only, so every WebView that needs them must go
        // through this method.
        WebSettings mWebSettings = mWebView.getSettings();

        mWebSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        mWebSettings.setDefaultTextEncodingName("UTF-8");

        // 设置是否从网络获取图片 (用于显示不同的效果，无图模式)
        mWebSettings.setBlockNetworkImage(false);

        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSaveFormData(false); // 设置是否保存表单数据
        mWebSettings.setAppCacheEnabled(true); // 设置开启HTML5 applicationCache
        mWebSettings.setDatabaseEnabled(false); // 不支持使用WebSQL数据
        mWebSettings.setDomStorageEnabled(true); // 设置开启 DOM storage 功能
        mWebSettings.setBuiltInZoomControls(false); // 禁用内置缩放控件
        mWebSettings.setSupportZoom(false); // 禁止缩放
        // getDimension returns the sp14 resource in pixels, and the cast truncates it before it is
        // used as the font size.
        mWebSettings.setDefaultFontSize((int) mWebView.getResources().getDimension(R.dimen.sp14));

        //设置webview缩放的大小
        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.CLOSE);

        //设置布局算法
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);


        // Together with the wide viewport, pages lay out at their declared viewport width and zoom
        // out to fit the view.
        mWebSettings.setLoadWithOverviewMode(true);
        //自适应屏幕
        // 调整到适合webview大小
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSavePassword(false); // 不保存密码


        // setMixedContentMode exists only from API 21; compatibility mode lets an HTTPS page load
        // some HTTP content such as images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
    }


    /***
     * 比较版本号的大小
     *
     * @param versionA 版本号A
     * @param versionB 版本号B
     * @return 0代表相等，1代表左边大，-1代表右边大
     */
    public static int compareVersion(Context mContext, String versionA, String versionB) {

        // A null versionA throws here; equal strings return 0 without any parsing.
        if (versionA.equals(versionB))
            return 0;

        // Segments are split on dots and parsed as integers, so a segment such as "0-beta" throws
        // NumberFormatException.
        String[] versionA1 = versionA.split("\\.");
        String[] versionB1 = versionB.split("\\.");

        int minLen = Math.min(versionA1.length, versionB1.length);
        int diff = 0;

        // The empty loop stops at the first unequal pair and keeps its difference; "1.10" against
        // "1.9" stops at 10 - 9 = 1.
        for (int i = 0; i < minLen && ((diff = Integer.parseInt(versionA1[i]) - Integer.parseInt(versionB1[i])) == 0); i++) {
        }
        // When all shared segments match, the longer version is larger only if one of its extra
        // segments is above zero, so "1.2.0" equals "1.2" but "1.2.1" beats "1.2".
        if (diff == 0) {
            //如果位数不一致，比较多余位数
            for (int i = minLen; i < versionA1.length; i++) {
                if (Integer.parseInt(versionA1[i]) > 0) {
                    System.out.println("6666=" + versionA1[i]);
                    return 1;
                }
            }

            for (int i = minLen; i < versionB1.length; i++) {
                if (Integer.parseInt(versionB1[i]) > 0) {
                    System.out.println("5555=" + versionB1[i]);
                    return -1;
                }
            }
            return 0;

        } else {
            // Only the sign of the difference is returned, so the result is always -1, 0 or 1.
            return diff > 0 ? 1 : -1;
        }
    }


    /***
     * 设置颜色渐变
     *
     * @param fraction 渐变因子
     * @param star     开始颜色
     * @param end      结束颜色
     */
    public static int statusGradientColor(float fraction, @ColorInt int star, @ColorInt int end) {
        // A fraction of 0 returns star and 1 returns end; values in between blend each ARGB
        // channel.
        return (int) new ArgbEvaluator().evaluate(fraction, star, end);
    }


    /***
     * 给列表设置没数据的提示视图
     * @param _adapter adapter对象
     */
    public static void setEmptyView(Context mContext, BaseQuickAdapter _adapter) {
        // The empty view is inflated only when the adapter has none, so repeated calls keep the
        // first view.
        if (_adapter.getEmptyViewCount() == 0) {
            _adapter.setEmptyView(
                    LayoutInflater.from(mContext).inflate(R.layout.layout_no_data, null, false)
            );
        }
    }


    /***
     * 全角字符转半角字符
     *
     * @param input 进入的字符
     */
    public static String toSemiangle(String input) {

        // Null and empty input give "" rather than null.
        if (TextUtils.isEmpty(input)) {
            return "";
        }

        char[] c = input.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The full-width ideographic space U+3000 becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                // U+FF01 to U+FF5E move down by 0xFEE0 onto ASCII '!' to '~', e.g. full-width 'Ａ'
                // (U+FF21) becomes 'A' (U+0041); all other characters stay as they are.
                c[i] -= 0xFEE0;
            }
        }
        return String.valueOf(c);
    }


    /***
     *  验证手机号
     */
    public static boolean mobileFormat(String mobile) {

        if (TextUtils.isEmpty(mobile)) {
            return false;
        } else {
            // matches() needs the whole string to be a listed three-digit prefix plus eight
            // digits, so 13812345678 passes, while 16612345678 fails because no 16x prefix is
            // listed.
            String str = "^((13[0-9])|(15[0-35-9])|(18[0-9])|(17[0-8])|(147|145))\\d{8}$";
            return mobile.matches(str);
        }
    }

    /***
     * 显示大图的方法
     */
    public static void showBigImg(Context mContext, ArrayList<String> _urlArrayList, int _position,
                                  View _view) {

        // _position is an index into _urlArrayList; images load through GlideImageEngine, and
        // show(_view) opens the browser from that view.
        MNImageBrowser.with(mContext)
                //当前position
                .setCurrentPosition(_position)
                //设置图片加载引擎
                .setImageEngine(new GlideImageEngine())
                //图片集合
                .setImageList(_urlArrayList)
                //设置自定义进度条样式
                .setCustomProgressViewLayoutID(R.layout.img_loading_layout)
                //设置全屏,隐藏状态栏
                .setFullScreenMode(true)
                //开启下拉手势效果,下拉透明效果
                .setOpenPullDownGestureEffect(true)
                //启动
                .show(_view);
    }
}
