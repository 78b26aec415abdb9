/*
 * Reports a purchase to TalkingDataAppCpa from five array elements read in order: account id,
 * order id, IAP id, currency type and currency amount. It then sends an onPay status event
 * carrying the order id.
 */
package cn.lanterel.andtalkingdata.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class PaymentFunction implements FREFunction {
	
	private FREContext _context;
	private String TAG = "onPay";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String accountId = values.getObjectAt(0).getAsString();
			String orderId = values.getObjectAt(1).getAsString();
			String iAPID = values.getObjectAt(2).getAsString();
			String currencyType = values.getObjectAt(3).getAsString();
			String currencyAmount = values.getObjectAt(4).getAsString();
			
			// Only the IAP id is converted, through Integer.valueOf. "3" becomes 3, but "3.5" or
			// an empty string throws NumberFormatException and a Payment error is dispatched
			// instead. The amount is passed on as a string.
			TalkingDataAppCpa.onPay(accountId, orderId, Integer.valueOf(iAPID), currencyType, currencyAmount);
			
			_context.dispatchStatusEventAsync(TAG, "orderId:" + orderId);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "Payment error:"
					+ e.getMessage());
		}
		return null;
	}
}
