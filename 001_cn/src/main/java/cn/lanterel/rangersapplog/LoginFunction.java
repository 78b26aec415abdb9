/*
 * Takes a user ID from the first element of the array passed as the first argument, logs it and
 * echoes it back to AIR in a DouYin status event.
 */
package cn.lanterel.rangersapplog;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class LoginFunction implements FREFunction {

	public static final String TAG = "DouYin";
	private FREContext _context;

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		Log.d(TAG, "---------登陆 -------");
		String userUniqueID = "";
		// A missing or non-array argument, or an empty array, throws here and is reported as an
		// error event before returning early.
		try {
			FREArray values = (FREArray) args[0];
			userUniqueID = values.getObjectAt(0).getAsString();
			Log.d(TAG, "登录汇报" + userUniqueID);
		} catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "LoginFunction error:" + e.getMessage());
			return null;
		}
		_context.dispatchStatusEventAsync(TAG, "登陆返回 userUniqueID:" + userUniqueID);
		return null;
	}
}
