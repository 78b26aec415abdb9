/*
 * Clears the AppLog user unique ID by setting it to null, then tells AIR through a DouYin status
 * event that logout ran.
 */
package cn.lanterel.rangersapplog;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.bytedance.applog.AppLog;

public class LogoutFunction implements FREFunction {

	public static final String TAG = "DouYin";
	private FREContext _context;

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		AppLog.setUserUniqueID(null);
		_context.dispatchStatusEventAsync(TAG, "Logout返回");
		return null;
	}
}
