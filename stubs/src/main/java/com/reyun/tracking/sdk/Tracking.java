// Stand-in for Reyun's attribution SDK (an outside service that can't be had): logs each call with
// its values.
package com.reyun.tracking.sdk;

import android.content.Context;
import android.util.Log;

/**
 * Each method here only writes its arguments to Android's log, while Reyun's real SDK reports
 * these calls to its tracking servers.
 */
public class Tracking {

	private static final String TAG = "Tracking";

	public static void initWithKeyAndChannelId(Context context, String appKey, String channelId) {
		Log.i(TAG, "initWithKeyAndChannelId appKey=" + appKey + " channelId=" + channelId);
	}

	public static void setRegisterWithAccountID(String accountId) {
		Log.i(TAG, "setRegisterWithAccountID accountId=" + accountId);
	}

	public static void setLoginSuccessBusiness(String accountId) {
		Log.i(TAG, "setLoginSuccessBusiness accountId=" + accountId);
	}

	public static void setPayment(String payType, String orderId, String name, float amount) {
		Log.i(TAG, "setPayment payType=" + payType + " orderId=" + orderId + " name=" + name + " amount=" + amount);
	}

	public static void setOrder(String orderId, String name, float amount) {
		Log.i(TAG, "setOrder orderId=" + orderId + " name=" + name + " amount=" + amount);
	}

	public static void setEvent(String eventName) {
		Log.i(TAG, "setEvent eventName=" + eventName);
	}

	public static void exitSdk() {
		Log.i(TAG, "exitSdk");
	}
}
