/*
 * Records a payment with the Tracking SDK from four array elements read in order: payment type,
 * order id, name and amount. Success sends nothing back, and a failure is dispatched with code
 * Payment.
 */
package cn.lanterel.andreyun.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.reyun.tracking.sdk.Tracking;

public class PaymentFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "Payment";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String payType = values.getObjectAt(0).getAsString();
			String orderId = values.getObjectAt(1).getAsString();
			String name = values.getObjectAt(2).getAsString();
			String amount = values.getObjectAt(3).getAsString();
			
			// Float.valueOf parses the amount string, so "30" becomes 30.0f. A non-numeric amount
			// throws before the SDK is called.
			Tracking.setPayment(payType, orderId, name, Float.valueOf(amount));
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Payment error:"
					+ e.getMessage());
		}
		return null;
	}
}
