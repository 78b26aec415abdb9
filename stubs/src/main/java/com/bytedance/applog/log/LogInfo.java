// Stand-in for the AppLog analytics SDK's log line (an outside SDK that can't be had).
package com.bytedance.applog.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogInfo {

	public static final String[] LEVELS = {"VERBOSE", "DEBUG", "INFO", "WARNING", "ERROR", "ASSERT"};
	public static final int LEVEL_DEBUG = 1, LEVEL_INFO = 2, LEVEL_WARNING = 3, LEVEL_ERROR = 4;
	/** The modules a line comes from. */
	public static final int CATEGORY_OTHER = 0, CATEGORY_DEVICE_REGISTER = 1, CATEGORY_EVENT = 4, CATEGORY_REQUEST = 11;

	public final String appId;
	public final long time = System.currentTimeMillis();
	public final int category;
	public final int level;
	public final String message;
	public final Throwable throwable;
	public final String timeString = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(time));
	public final String levelString;

	public LogInfo(String appId, int category, int level, String message, Throwable throwable) {
		this.appId = appId;
		this.category = category;
		this.level = level;
		this.message = message;
		this.throwable = throwable;
		this.levelString = LEVELS[level];
	}

	@Override
	public String toString() {
		return "[" + timeString + "] [" + levelString + "] [" + appId + "] " + message;
	}
}
