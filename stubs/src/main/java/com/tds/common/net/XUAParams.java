// Stand-in for the SDK maker's common library (com.tds.common): the values of the X-UA header.
package com.tds.common.net;

import android.os.Build;

import com.tds.common.utils.GUIDHelper;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class XUAParams {
	private final Map<String, String> params = new LinkedHashMap<>();

	/** the SDK's name and version with the device's; GUIDHelper must have been initialised */
	public static XUAParams getCommonXUAParams(String sdkName, int versionCode, String versionName) {
		XUAParams xua = new XUAParams();
		xua.params.put("V", "1");
		xua.params.put("PN", sdkName);
		xua.params.put("VN_CODE", String.valueOf(versionCode));
		xua.params.put("VN", versionName);
		xua.params.put("LANG", Locale.getDefault().toLanguageTag());
		xua.params.put("PLT", "Android");
		xua.params.put("OS", Build.VERSION.RELEASE);
		xua.params.put("DEV", Build.MODEL);
		xua.params.put("UID", GUIDHelper.INSTANCE.getUID());
		return xua;
	}

	/** the values as a URL query: V=1&PN=...&UID=... */
	@Override
	public String toString() {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			query.append(query.length() == 0 ? "" : "&").append(param.getKey()).append('=')
					.append(URLEncoder.encode(String.valueOf(param.getValue()), StandardCharsets.UTF_8));
		}
		return query.toString();
	}
}
