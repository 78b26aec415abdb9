// Stand-in for the Adobe AIR runtime's FREContext (the host can't be had): an extension's
// functions, the activity the runtime runs in, and status events back to ActionScript.
package com.adobe.fre;

import android.app.Activity;

import java.util.Map;

public abstract class FREContext {

	AIRHostActivity host;

	public abstract Map<String, FREFunction> getFunctions();

	public abstract void dispose();

	public Activity getActivity() {
		return host;
	}

	public void dispatchStatusEventAsync(String code, String level) {
		host.onStatusEvent(code, level);
	}
}
