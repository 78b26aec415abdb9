/*
 * Maps the single AIR function key getApkIMEI to a GetApkIMEIFunction. A new map is built on every
 * getFunctions call, and dispose does nothing.
 */
package cn.lanterel.apkimei.ane;

import com.adobe.fre.FREContext;
import com.adobe.fre.FREFunction;

import java.util.HashMap;
import java.util.Map;

public class KxContext extends FREContext {

	@Override
	public void dispose() {

	}

	@Override
	public Map<String, FREFunction> getFunctions() {
		Map<String, FREFunction> functionMap = new HashMap<>();
		functionMap.put("getApkIMEI", new GetApkIMEIFunction());
		return functionMap;
	}

}
