/*
 * Takes a user ID from the first element of the array argument, logs it as a registration report
 * and echoes it to AIR in a DouYin status event.
 */
package cn.lanterel.rangersapplog;

import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class RegisterFunction implements FREFunction {

	public static final String TAG = "DouYin";
	private FREContext _context;

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		Log.d(TAG, "---------登陆 -------");
		String userUniqueID = "";
		try {
			FREArray values = (FREArray) args[0];
			userUniqueID = values.getObjectAt(0).getAsString();
			Log.d(TAG, "注册汇报->" + userUniqueID);
		} catch (Exception e) {
			// A bad or missing argument sends an error event, which carries the LoginFunction
			// error prefix.
			_context.dispatchStatusEventAsync(TAG, "LoginFunction error:" + e.getMessage());
			return null;
		}
		_context.dispatchStatusEventAsync(TAG, "注册返回 userUniqueID:" + userUniqueID);
		return null;
	}
}
