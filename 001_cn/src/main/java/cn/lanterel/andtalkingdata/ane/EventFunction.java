/*
 * Fires TalkingDataAppCpa's first custom event when ActionScript calls event. The id read from the
 * argument array is only echoed in the status event, because onCustEvent1 takes no arguments.
 */
package cn.lanterel.andtalkingdata.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class EventFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "Event";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String eventID = values.getObjectAt(0).getAsString();
			
			TalkingDataAppCpa.onCustEvent1();
			
			_context.dispatchStatusEventAsync(TAG, "eventName:" + eventID);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Event error:"
					+ e.getMessage());
		}
		return null;
	}
}
