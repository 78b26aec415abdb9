// Stand-in for the SDK maker's common library (com.tds.common): a logger per tag, writing to
// Android's log.
package com.tds.common.log;

import android.util.Log;

public class Logger {
	private final String tag;

	private Logger(String tag) {
		this.tag = tag;
	}

	public static Logger get(String tag) {
		return new Logger(tag);
	}

	public void i(String message) {
		Log.i(tag, message);
	}
}
