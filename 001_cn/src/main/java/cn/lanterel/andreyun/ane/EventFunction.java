/*
 * Bridges an ActionScript call to the Tracking SDK's custom event report. The event name comes
 * from the first element of the argument array, and the call is echoed back as a status event.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

public class EventFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "Event";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String eventName = values.getObjectAt(0).getAsString();
			
			Tracking.setEvent(eventName);
			
			// The TAG is the status event's code and the text is its level, so the AIR side gets
			// code Event and level "eventName:" followed by the name.
			_context.dispatchStatusEventAsync(TAG, "eventName:" + eventName);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Event error:"
					+ e.getMessage());
		}
		return null;
	}
}
