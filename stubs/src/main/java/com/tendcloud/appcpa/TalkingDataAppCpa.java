// Stand-in for TalkingData's ad-tracking SDK (an outside service that can't be had): logs each call
// with its values.
package com.tendcloud.appcpa;

import android.content.Context;
import android.util.Log;

/**
 * Every method here only writes a log line, so no event reaches TalkingData's servers as it would
 * with the real SDK.
 */
public class TalkingDataAppCpa {

	private static final String TAG = "TalkingDataAppCpa";

	public static void init(Context context, String appId, String channelId) {
		Log.i(TAG, "init appId=" + appId + " channelId=" + channelId);
	}

	public static void onRegister(String accountId) {
		Log.i(TAG, "onRegister accountId=" + accountId);
	}

	public static void onLogin(String accountId) {
		Log.i(TAG, "onLogin accountId=" + accountId);
	}

	public static void onCreateRole(String accountId) {
		Log.i(TAG, "onCreateRole accountId=" + accountId);
	}

	public static void onPay(String accountId, String orderId, int itemId, String currencyType, String amount) {
		Log.i(TAG, "onPay accountId=" + accountId + " orderId=" + orderId + " itemId=" + itemId
				+ " currencyType=" + currencyType + " amount=" + amount);
	}

	public static void onCustEvent1() {
		Log.i(TAG, "onCustEvent1");
	}

	public static void onReceiveDeepLink(String bundleId) {
		Log.i(TAG, "onReceiveDeepLink bundleId=" + bundleId);
	}
}
