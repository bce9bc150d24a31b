/*
 * Keeps small app settings in SharedPreferences files opened through the application context: the
 * login uid and token, two stored ids and a first-launch flag. The login pair is also held in a
 * static field, so getUserToken reads storage only while that field is null. setUserToken and
 * clearUserToken keep the field and the file in step. Writes use commit, which saves synchronously
 * before returning.
 */
package com.allelin.app.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.allelin.app.ui.account.login.LoginEntity;

public class SPUtils {
    /**
     * Shared cache of the login; null means it has not been loaded yet or the user is logged out.
     */
    private static LoginEntity mLoginEntity;

    public static void setUserToken(Context context, LoginEntity loginEntity) {
        // loginEntity must be non-null, because its fields are read straight away.
        mLoginEntity = loginEntity;
        SharedPreferences.Editor editor = context.getApplicationContext()
                .getSharedPreferences("userToken", Context.MODE_PRIVATE).edit();
        editor.putString("uid", loginEntity.uid);
        editor.putString("token", loginEntity.token);
        editor.commit();
    }

    public static LoginEntity getUserToken(Context context) {
        if (mLoginEntity == null) {
            SharedPreferences preferences = context.getApplicationContext()
                    .getSharedPreferences("userToken", Context.MODE_PRIVATE);
            String uid = preferences.getString("uid", "");
            String token = preferences.getString("token", "");
            // If either value is missing or empty, the cache stays null and null is returned, so
            // the next call reads storage again.
            if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
                mLoginEntity = new LoginEntity();
                mLoginEntity.uid = uid;
                mLoginEntity.token = token;
            }
        }
        return mLoginEntity;
    }

    public static void setGeTuiId(Context context, String id) {
        context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE)
                .edit()
                .putString("getui", id)
                .commit();
    }

    public static String getGeTuiId(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE)
                .getString("getui", "");
    }

    public static void setJiguangId(Context context, String id) {
        context.getApplicationContext().getSharedPreferences("jiguang", Context.MODE_PRIVATE)
                .edit()
                .putString("jiguang", id)
                .commit();
    }

    public static String getJiguangId(Context context) {
        return context.getApplicationContext().getSharedPreferences("jiguang", Context.MODE_PRIVATE)
                .getString("jiguang", "");
    }

    /**
     * Returns true until setFirstOpen has stored false; no method here sets it back to true.
     */
    public static boolean getFirstOpen(Context context) {
        return context.getApplicationContext().getSharedPreferences("first", Context.MODE_PRIVATE)
                .getBoolean("first", true);
    }

    public static void setFirstOpen(Context context) {
        context.getApplicationContext().getSharedPreferences("first", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("first", false)
                .commit();
    }

    public static void clearUserToken(Context context) {
        context.getApplicationContext().getSharedPreferences("userToken", Context.MODE_PRIVATE).edit().clear().commit();
        // The cache is cleared too, otherwise getUserToken would keep returning the old login.
        mLoginEntity = null;
    }
}
