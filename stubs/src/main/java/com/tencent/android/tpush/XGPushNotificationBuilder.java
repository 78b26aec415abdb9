// Stand-in for the XG push service's XGPushNotificationBuilder (an outside service that can't be
// had): the settings of the notifications shown under one builder id.
package com.tencent.android.tpush;

import android.app.Notification;
import android.content.Context;

import org.json.JSONObject;

public abstract class XGPushNotificationBuilder {

	String title;
	int flags;
	String tickerText;
	long when;

	public abstract Notification buildNotification(Context context);

	public abstract String getType();

	protected abstract void a(JSONObject json);

	protected abstract void b(JSONObject json);

	public void setTitle(String title) {
		this.title = title;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	public void setWhen(long when) {
		this.when = when;
	}
}
