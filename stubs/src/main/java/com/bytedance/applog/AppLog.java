// Stand-in for the AppLog analytics SDK (an outside SDK that can't be had): logs the user the events
// are reported for, and makes new instances that each report for one app id.
package com.bytedance.applog;

import android.util.Log;

public class AppLog {

	public static void setUserUniqueID(String id) {
		Log.i("AppLog", "setUserUniqueID id=" + id);
	}

	public static IAppLogInstance newInstance() {
		return new AppLogInstance();
	}
}
