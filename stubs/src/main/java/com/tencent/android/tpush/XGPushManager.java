// Stand-in for the XG push service's XGPushManager (an outside service that can't be had): logs each
// call with its values and answers a tag deletion with a result broadcast.
package com.tencent.android.tpush;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class XGPushManager {

	/** The action of the service's result broadcasts, which an XGPushBaseReceiver listens to. */
	public static final String ACTION_FEEDBACK = "com.tencent.android.tpush.action.FEEDBACK";

	static final String EXTRA_TAG = "tag";
	static final String EXTRA_ERROR_CODE = "errorCode";

	private static final String TAG = "XGPushManager";

	/** The service answers once its server has done it, after the call has returned. */
	public static void deleteTag(Context context, String tagName) {
		Log.i(TAG, "deleteTag tagName=" + tagName);
		new Handler(Looper.getMainLooper()).post(() -> context.sendBroadcast(new Intent(ACTION_FEEDBACK)
				.setPackage(context.getPackageName()).putExtra(EXTRA_TAG, tagName).putExtra(EXTRA_ERROR_CODE, 0)));
	}

	public static void setPushNotificationBuilder(Context context, int notificationBuilderId,
			XGPushNotificationBuilder notificationBuilder) {
		Log.i(TAG, "setPushNotificationBuilder id=" + notificationBuilderId + " title=" + notificationBuilder.title
				+ " flags=" + notificationBuilder.flags + " tickerText=" + notificationBuilder.tickerText
				+ " when=" + notificationBuilder.when);
	}
}
