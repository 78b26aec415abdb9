// Stand-in for the SDK maker's common library (com.tds.common): the install's id, made once and kept
// in the app's preferences.
package com.tds.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public enum GUIDHelper {
	INSTANCE;

	private volatile String uid;

	public void init(Context context) {
		SharedPreferences preferences = context.getSharedPreferences("tds_guid", Context.MODE_PRIVATE);
		String kept = preferences.getString("guid", null);
		if (kept == null) {
			kept = UUID.randomUUID().toString();
			preferences.edit().putString("guid", kept).apply();
		}
		uid = kept;
	}

	/** the id, or null before init */
	public String getUID() {
		return uid;
	}
}
