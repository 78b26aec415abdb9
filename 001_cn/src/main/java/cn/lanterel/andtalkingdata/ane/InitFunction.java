/*
 * Initialises TalkingDataAppCpa from ActionScript with an app id and a channel id, read as the
 * first and second array elements, and echoes both in an Init status event.
 */
package cn.lanterel.andtalkingdata.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class InitFunction implements FREFunction{
	
	private FREContext _context;
	private String TAG = "Init";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String appId = values.getObjectAt(0).getAsString();
			String channelId = values.getObjectAt(1).getAsString();
			
			// The SDK is handed the application context, reached through the activity that the
			// extension context is attached to.
			TalkingDataAppCpa.init(_context.getActivity().getApplicationContext(), appId, channelId);
			
			// For example, appId "a" and channelId "b" give the level "appId:a,channelId:b".
			_context.dispatchStatusEventAsync(TAG, "appId:" + appId + ",channelId:" + channelId);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Init error:"
					+ e.getMessage());
		}
		return null;
	}
}
