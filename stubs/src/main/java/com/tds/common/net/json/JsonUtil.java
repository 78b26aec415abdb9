// Stand-in for the SDK maker's common library (com.tds.common): JSON helpers.
package com.tds.common.net.json;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

	/** the object's fields as a map, nested objects as maps too; null gives null */
	public static Map<String, Object> toMap(JSONObject json) throws JSONException {
		if (json == null) {
			return null;
		}
		Map<String, Object> map = new LinkedHashMap<>();
		for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
			String key = keys.next();
			Object value = json.get(key);
			map.put(key, value instanceof JSONObject ? toMap((JSONObject) value) : value);
		}
		return map;
	}
}
