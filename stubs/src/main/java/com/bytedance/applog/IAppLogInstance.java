// Stand-in for the AppLog analytics SDK's instance interface (an outside SDK that can't be had).
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

public interface IAppLogInstance {

	void init(Context context, InitConfig config);

	/** Registers the device and starts reporting; init does it unless the config says otherwise. */
	void start();

	void onResume(Activity activity);

	void onEventV3(String event, JSONObject params);

	/** Uploads the events kept so far. */
	void flush();

	void setHeaderInfo(String key, String value);

	/** The user this instance's events are reported for, and the kind of id it is. */
	void setUserUniqueID(String id, String type);

	void setEncryptAndCompress(boolean enable);
}
