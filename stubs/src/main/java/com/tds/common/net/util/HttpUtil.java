// Stand-in for the SDK maker's common library (com.tds.common): URL building, done by OkHttp's HttpUrl.
package com.tds.common.net.util;

import java.util.Map;

import okhttp3.HttpUrl;

public class HttpUtil {

	/** url with each of params added to its query, encoded; a null value adds the name alone */
	public static String buildUrl(String url, Map<String, String> params) {
		HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			builder.addQueryParameter(param.getKey(), param.getValue());
		}
		return builder.build().toString();
	}
}
