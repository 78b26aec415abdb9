// Stand-in for the AppLog analytics SDK (an outside SDK that can't be had): the user the events
// are reported for, and new instances that each report for one app id.
package com.bytedance.applog;

public class AppLog {

	private static String userUniqueID;

	public static void setUserUniqueID(String id) {
		userUniqueID = id;
	}

	public static String getUserUniqueID() {
		return userUniqueID;
	}

	public static IAppLogInstance newInstance() {
		return new AppLogInstance();
	}
}
