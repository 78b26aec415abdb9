/*
 * Lets ActionScript install a notification builder for one push id through XGPushManager. The
 * single argument is an array of six values read by index. Title, flags, ticker text and the time
 * string, parsed as a long, are applied to a new anonymous builder, which is then registered under
 * the array's pushId, while the type value is only logged. A cast or parse failure is sent back as
 * a status event, and call returns null in every case.
 */
package com.ixlerix.ane;

import android.app.Notification;
import android.content.Context;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tencent.android.tpush.XGPushManager;
import com.tencent.android.tpush.XGPushNotificationBuilder;

import org.json.JSONObject;

public class XgsetPushNotificationBuilder implements FREFunction {
	private int pushId;
	private String TAG="XgsetPushNotificationBuilder";
	private XGPushNotificationBuilder notificationBuilder;
	private FREContext _context;
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context=context;
		Log.i(TAG, "---------success -------");
		System.out.println("推送本地通知");
		try {
			notificationBuilder=new XGPushNotificationBuilder() {
				
				@Override
				public Notification buildNotification(Context builderContext) {
					return null;
				}

				@Override
				public String getType() {
					return null;
				}

				@Override
				protected void a(JSONObject json) {
					
				}

				@Override
				protected void b(JSONObject json) {
					
				}
			};
			// Expected order: type, pushId, title, flags, tickerText, time
			FREArray values = (FREArray) args[0];
            String type = values.getObjectAt(0).getAsString();	
            int pushId=values.getObjectAt(1).getAsInt();
            String title = values.getObjectAt(2).getAsString();
            int flag = values.getObjectAt(3).getAsInt();
            String ticker=values.getObjectAt(4).getAsString();
            String time=values.getObjectAt(5).getAsString();
		    notificationBuilder.setTitle(title);
		    notificationBuilder.setFlags(flag);
		    notificationBuilder.setTickerText(ticker);
		    // time must be a decimal long string such as "1500000000000"; anything else makes
		    // Long.parseLong throw before the builder is registered.
		    notificationBuilder.setWhen(Long.parseLong(time));

			Log.d(TAG, "---------type: -------"+type);
			Log.d(TAG, "---------pushId: -------"+pushId);
			Log.d(TAG, "---------title: -------"+title);
			Log.d(TAG, "---------flag: -------"+flag);
			Log.d(TAG, "---------tickerText: -------"+ticker);
			Log.d(TAG, "---------time: -------"+Long.parseLong(time));
			// The builder is registered under the pushId read from index 1 of the array.
			XGPushManager.setPushNotificationBuilder(context.getActivity(), pushId, notificationBuilder);
			return null;
		} catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "setPushNotification error:"+e.getMessage());
			return null;
		}
	}
}
