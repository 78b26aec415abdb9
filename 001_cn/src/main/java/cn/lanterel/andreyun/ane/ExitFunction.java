/*
 * Lets the AIR side shut down the Tracking SDK. It reads no arguments and reports the call back as
 * a status event with code Login.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

public class ExitFunction  implements FREFunction {
	
	private FREContext _context;
	private String TAG = "Login";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			Tracking.exitSdk();
			
			// This is dispatched only after exitSdk returns without throwing.
			_context.dispatchStatusEventAsync(TAG, "exitSdk");
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Register error:"
					+ e.getMessage());
		}
		return null;
	}
}
