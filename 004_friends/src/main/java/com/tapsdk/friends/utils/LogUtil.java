/*
 * Static logger under one tag. Debug messages go to logcat and standard output only after
 * setIsDebug(true), error messages are logged whatever the flag, and null or empty messages are
 * dropped.
 */
package com.tapsdk.friends.utils;

import android.util.Log;

public class LogUtil {
    private static boolean IS_DEBUG = false;

    private static final String TAG = "TDSFriend";

    public static void setIsDebug(boolean isDebug) {
        IS_DEBUG = isDebug;
    }

    public static boolean isIsDebug(){
        return IS_DEBUG;
    }

    public static void logd(String msg) {
        if (IS_DEBUG) {
            if (msg == null || msg.length() == 0) {
                return;
            }
            Log.d(TAG, msg);
            System.out.println(msg);
        }
    }

    public static void loge(String msg) {
        if (msg == null || msg.length() == 0) {
            return;
        }
        Log.e(TAG,msg);
    }
}
