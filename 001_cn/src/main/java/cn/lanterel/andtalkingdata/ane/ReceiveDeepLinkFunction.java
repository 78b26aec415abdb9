/*
 * Forwards the value in the first array element to TalkingDataAppCpa.onReceiveDeepLink and echoes
 * it in a ReceiveDeepLink status event under the key bundleid.
 */
package cn.lanterel.andtalkingdata.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class ReceiveDeepLinkFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "ReceiveDeepLink";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		// An empty argument list, or a first argument of another type, fails inside this block and
		// is sent back as a status event instead of being thrown.
		try {
			FREArray values = (FREArray) args[0];
			String bundleId = values.getObjectAt(0).getAsString();
			
			TalkingDataAppCpa.onReceiveDeepLink(bundleId);
			
			_context.dispatchStatusEventAsync(TAG, "bundleid:" + bundleId);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Register error:"
					+ e.getMessage());
		}
		return null;
	}
}
