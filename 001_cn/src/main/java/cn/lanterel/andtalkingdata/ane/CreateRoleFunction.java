/*
 * Reports role creation to TalkingDataAppCpa for the account id in the first element of the
 * argument array, then dispatches a CreateRole status event carrying that id.
 */
package cn.lanterel.andtalkingdata.ane;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;
import com.tendcloud.appcpa.TalkingDataAppCpa;

public class CreateRoleFunction implements FREFunction{
	
	private FREContext _context;
	private String TAG = "CreateRole";
	
	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		
		try {
			FREArray values = (FREArray) args[0];
			String accountId = values.getObjectAt(0).getAsString();
			
			TalkingDataAppCpa.onCreateRole(accountId);
			
			_context.dispatchStatusEventAsync(TAG, "accountId:" + accountId);
		} 
		catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "CreateRole error:"
					+ e.getMessage());
		}
		return null;
	}
}
