/*
 * Converts density-independent pixels to screen pixels: at density 2.0, 28 dp gives 56 px.
 */
package com.allelin.app.utils;

import android.content.Context;

public class DpUtils {

    /**
     * dp 转 px
     */
    public static float dip2px(Context context, float dpValue) {
        return dpValue * context.getResources().getDisplayMetrics().density;
    }
}
