/*
 * Sends debug messages to the Android log under the tag TapPayment.
 */
package com.tapsdk.payment.utils;

import android.util.Log;

public class TapPaymentLogger {
    private static final String TAG = "TapPayment";

    public static void d(String message) {
        Log.d(TAG, message);
    }
}
