// Stand-in for the XG push service's XGPushBaseReceiver (an outside service that can't be had): a
// receiver of the service's result broadcasts; a tag deletion's result reaches onDeleteTagResult.
package com.tencent.android.tpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class XGPushBaseReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		onDeleteTagResult(context, intent.getIntExtra(XGPushManager.EXTRA_ERROR_CODE, 0),
				intent.getStringExtra(XGPushManager.EXTRA_TAG));
	}

	public abstract void onRegisterResult(Context context, int errorCode, XGPushRegisterResult result);

	public abstract void onUnregisterResult(Context context, int errorCode);

	public abstract void onSetTagResult(Context context, int errorCode, String tagName);

	public abstract void onDeleteTagResult(Context context, int errorCode, String tagName);

	public abstract void onTextMessage(Context context, XGPushTextMessage message);

	public abstract void onNotifactionClickedResult(Context context, XGPushClickedResult result);

	public abstract void onNotifactionShowedResult(Context context, XGPushShowedResult result);
}
