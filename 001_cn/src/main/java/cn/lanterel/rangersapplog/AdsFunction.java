/*
 * When called from AIR, logs a fixed message and dispatches an asynchronous status event with code
 * "Ads", always returning null.
 */
package cn.lanterel.rangersapplog;

import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class AdsFunction implements FREFunction {
	private FREContext _context;
	private String TAG = "Ads";

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		Log.d(TAG, "---------广告 -------");
		_context.dispatchStatusEventAsync(TAG, "广告 返回");
		return null;
	}
}
