package cn.lanterel.rangersapplog;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;
import com.adobe.fre.FREObject;

public class InitFunction implements FREFunction {

	public static final String TAG = "DouYin";
	private FREContext _context;

	public FREObject call(FREContext context, FREObject[] args) {
		_context = context;
		// 读取manifest信息
		try {
			// Both values are read from the manifest meta-data. A missing appid key (or no
			// meta-data at all) reads as 0, and a missing channel reads as null.
			Bundle metaData = _context.getActivity().getPackageManager()
					.getApplicationInfo(_context.getActivity().getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (metaData == null) {
				metaData = Bundle.EMPTY;
			}
			int rangersApplogappid = metaData.getInt("rangersApplogappid");
			String rangersApplogchannel = metaData.getString("rangersApplogchannel");
			_context.dispatchStatusEventAsync("rangersApplog", "Appid=" + rangersApplogappid + ",Channel=" + rangersApplogchannel);
		} catch (PackageManager.NameNotFoundException e) {
			Log.d(TAG, "---------NameNotFoundException-------");
			_context.dispatchStatusEventAsync(TAG, "NameNotFoundException");
		}
		// This event is sent even when the manifest lookup failed.
		Log.d(TAG, "---------onEventRegister-------");
		_context.dispatchStatusEventAsync(TAG, "onEventRegister");

		return null;
	}
}
