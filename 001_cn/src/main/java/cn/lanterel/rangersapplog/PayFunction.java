/*
 * Reads an integer amount from the first element of the array argument and the channel from the
 * app's manifest meta-data, then logs the amount and reports both to AIR in one status event.
 */
package cn.lanterel.rangersapplog;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREArray;
import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class PayFunction implements FREFunction {

	public static final String TAG = "DouYin";
	private FREContext _context;

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		int jine;
		try {
			FREArray values = (FREArray) args[0];
			jine = values.getObjectAt(0).getAsInt();
			Bundle metaData = _context.getActivity().getPackageManager()
					.getApplicationInfo(_context.getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
			// When the app has no meta-data, the channel is null and the event shows it as null.
			String rangersApplogChannel = metaData == null ? null : metaData.getString("rangersApplogchannel");
			Log.d(TAG, "PayFunction汇报->" + String.valueOf(jine));
			_context.dispatchStatusEventAsync(TAG, "支付返回：jine->" + jine + ",rangersApplogChannel->" + rangersApplogChannel);
		} catch (Exception e) {
			_context.dispatchStatusEventAsync(TAG, "pay error:" + e.getMessage());
			return null;
		}
		return null;
	}
}
