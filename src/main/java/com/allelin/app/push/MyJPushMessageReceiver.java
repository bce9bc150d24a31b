/*
 * Declares a class holding only a private log tag constant.
 */
package com.allelin.app.push;

public class MyJPushMessageReceiver {

    private static final String TAG = "MyJPushMessageReceiver";
}
