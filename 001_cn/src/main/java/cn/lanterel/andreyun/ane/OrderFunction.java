/*
 * Records an order with the Tracking SDK from three array elements: order id, name and amount. No
 * status event is sent on success, and only a failure is reported.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

public class OrderFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "Order";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String orderId = values.getObjectAt(0).getAsString();
			String name = values.getObjectAt(1).getAsString();
			String amount = values.getObjectAt(2).getAsString();
			
			// The amount arrives as a string and is parsed here. "6.5" becomes 6.5f, while "abc"
			// throws NumberFormatException and ends up as an Order error.
			Tracking.setOrder(orderId, name, Float.valueOf(amount));
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Order error:"
					+ e.getMessage());
		}
		return null;
	}
}
