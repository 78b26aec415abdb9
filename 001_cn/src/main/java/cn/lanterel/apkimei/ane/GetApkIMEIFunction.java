/*
 * Reads the device ID from the Android telephony service and hands it to the calling AIR code as a
 * string object.
 */
package cn.lanterel.apkimei.ane;

import android.telephony.TelephonyManager;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class GetApkIMEIFunction implements FREFunction {

	@Override
	public FREObject call(FREContext context, FREObject[] args) {
		FREObject result=null;
		String deviceId = null;
		try {
			deviceId=((TelephonyManager) context.getActivity().getSystemService(context.getActivity().TELEPHONY_SERVICE)).getDeviceId(); 
			
			result = FREObject.newObject(deviceId);
		} catch (Exception e) {
			// On any exception the stack trace is printed and the caller receives null.
			e.printStackTrace();
		}
		
		return result;
	}
}
