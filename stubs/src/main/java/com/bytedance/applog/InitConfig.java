// Stand-in for the AppLog analytics SDK's InitConfig (an outside SDK that can't be had): what an
// instance reports for and which of its switches are on.
package com.bytedance.applog;

public class InitConfig {

	final String appId;
	final String channel;
	String appName;
	boolean autoTrackEnabled;
	boolean abEnable;
	boolean autoTrackFragmentEnabled;
	boolean logEnable;
	boolean monitorEnabled;
	boolean autoStart = true;

	public InitConfig(String appId, String channel) {
		this.appId = appId;
		this.channel = channel;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public void setAutoTrackEnabled(boolean enabled) {
		autoTrackEnabled = enabled;
	}

	public void setAbEnable(boolean enabled) {
		abEnable = enabled;
	}

	public void setAutoTrackFragmentEnabled(boolean enabled) {
		autoTrackFragmentEnabled = enabled;
	}

	public void setLogEnable(boolean enabled) {
		logEnable = enabled;
	}

	public void setMonitorEnabled(boolean enabled) {
		monitorEnabled = enabled;
	}

	public void setAutoStart(boolean autoStart) {
		this.autoStart = autoStart;
	}
}
