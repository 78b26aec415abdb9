// Stand-in for the AppLog analytics SDK's instance (an outside SDK that can't be had): keeps the
// events its caller sends until flush uploads them to the collector whose address the setting
// COLLECTOR_PROPERTY holds, fetches its settings (and its A/B experiments when they are on) from
// there on start, and tells the EventBus and the log processors what it does at each step.
package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.bytedance.applog.log.EventBus;
import com.bytedance.applog.log.LogInfo;
import com.bytedance.applog.log.LogProcessorHolder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.zip.GZIPOutputStream;

class AppLogInstance implements IAppLogInstance {

	/** The system property with the collector's base URL (the SDK's default service), e.g. http://127.0.0.1:8080. */
	static final String COLLECTOR_PROPERTY = "applog.collector";
	static final String VERSION = "stand-in 1.0";
	static final String UPLOAD_PATH = "/service/2/app_log/";
	static final String SETTINGS_PATH = "/service/2/log_settings/";
	static final String AB_PATH = "/service/2/abtest_config/";

	private InitConfig config;
	private Context context;
	private final Json header = new Json();
	/**
	 * Events are held only in this list, so any not yet uploaded are lost with the process; the
	 * SDK itself stores them in a local database until they are uploaded.
	 */
	private final List<JSONObject> events = new ArrayList<>();
	private boolean started;
	private boolean encryptAndCompress = true;
	private String did;

	@Override
	public synchronized void init(Context context, InitConfig config) {
		this.context = context.getApplicationContext();
		this.config = config;
		post("applog_init_begin", payload().put("channel", config.channel).put("config", new Json()
				.put("服务域名配置", "SaaS默认").put("AppLog版本号", VERSION).put("应用名称", config.appName)
				.put("全埋点开关", config.autoTrackEnabled).put("AB实验开关", config.abEnable)
				.put("Fragment全埋点开关", config.autoTrackFragmentEnabled).put("日志开关", config.logEnable)
				.put("监控开关", config.monitorEnabled).put("自动启动", config.autoStart)));
		log(LogInfo.CATEGORY_OTHER, LogInfo.LEVEL_INFO, "init with channel " + config.channel, null);
		SharedPreferences prefs = this.context.getSharedPreferences("applog_stand_in", Context.MODE_PRIVATE);
		did = prefs.getString("did", null);
		if (did == null) {
			did = UUID.randomUUID().toString();
			prefs.edit().putString("did", did).apply();
		}
		post("applog_local_did_load", payload().put("did", did));
		post("applog_init_end", config.appId);
		if (config.autoStart) {
			start();
		}
	}

	@Override
	public synchronized void start() {
		if (config == null || started) {
			return;
		}
		started = true;
		// This install id and the other ids below are random UUIDs made locally, with no request
		// to any server; the SDK gets its device ids by registering the device with its server.
		String installId = UUID.randomUUID().toString();
		post("applog_device_register_end", payload().put("did", did).put("installId", installId)
				.put("ssid", UUID.randomUUID().toString()).put("bdDid", UUID.randomUUID().toString())
				.put("uuid", header.optString("user_unique_id")).put("uuidType", header.optString("user_unique_id_type")));
		log(LogInfo.CATEGORY_DEVICE_REGISTER, LogInfo.LEVEL_INFO, "device registered: did " + did + ", iid " + installId, null);
		post("applog_start_end", payload());
		JSONObject settings = request(SETTINGS_PATH, headerBody());
		if (settings != null && settings.optJSONObject("config") != null) {
			post("applog_remote_settings", payload().put("config", settings.optJSONObject("config")));
		}
		JSONObject experiments = config.abEnable ? request(AB_PATH, headerBody()) : null;
		if (experiments != null) {
			post("applog_set_abconfig", payload().put("config", experiments.optJSONObject("data")));
		}
	}

	@Override
	public synchronized void onResume(Activity activity) {
		log(LogInfo.CATEGORY_OTHER, LogInfo.LEVEL_DEBUG, "onResume " + activity.getClass().getName(), null);
	}

	@Override
	public synchronized void onEventV3(String name, JSONObject params) {
		if (config == null) {
			Log.w("AppLog", "onEventV3 before init: " + name);
			return;
		}
		JSONObject event = new Json().put("event", name).put("params", params == null ? new JSONObject() : params)
				.put("local_time_ms", System.currentTimeMillis()).put("$$APP_ID", config.appId)
				.put("$$EVENT_TYPE", "EVENT_V3").put("$$EVENT_LOCAL_ID", UUID.randomUUID().toString());
		post("applog_event_receive", copy(event));
		events.add(event);
		post("applog_event_save_db", copy(event));
		log(LogInfo.CATEGORY_EVENT, LogInfo.LEVEL_DEBUG, "event saved: " + event, null);
	}

	@Override
	public synchronized void flush() {
		if (!started || events.isEmpty()) {
			return;
		}
		List<JSONObject> sent = new ArrayList<>(events);
		JSONArray eventV3 = new JSONArray();
		JSONArray ids = new JSONArray();
		for (JSONObject event : sent) {
			post("applog_event_pack", copy(event));
			ids.put(event.optString("$$EVENT_LOCAL_ID"));
			JSONObject plain = copy(event);
			plain.remove("$$APP_ID");
			plain.remove("$$EVENT_TYPE");
			plain.remove("$$EVENT_LOCAL_ID");
			eventV3.put(plain);
		}
		JSONObject answer = request(UPLOAD_PATH, headerBody().put("event_v3", eventV3));
		boolean success = answer != null && "success".equals(answer.optString("message"));
		post("applog_event_upload_eid", new Json().put("$$APP_ID", config.appId)
				.put("$$UPLOAD_STATUS", success ? "success" : "failed").put("$$EVENT_LOCAL_ID_ARRAY", ids));
		log(LogInfo.CATEGORY_EVENT, success ? LogInfo.LEVEL_INFO : LogInfo.LEVEL_ERROR,
				"upload of " + sent.size() + " events " + (success ? "done" : "failed"), null);
		if (success) {
			events.removeAll(sent);
			if (answer.has("server_time")) {
				post("applog_server_time_sync", payload().put("server_time", answer.optLong("server_time"))
						.put("local_time", System.currentTimeMillis() / 1000));
			}
		}
	}

	@Override
	public synchronized void setUserUniqueID(String id, String type) {
		header.put("user_unique_id", id).put("user_unique_id_type", type);
		if (config != null) {
			post("applog_set_header", copy(header).put("appId", config.appId));
		}
	}

	@Override
	public synchronized void setHeaderInfo(String key, String value) {
		header.put(key, value);
		if (config != null) {
			post("applog_set_header", copy(header).put("appId", config.appId));
		}
	}

	@Override
	public synchronized void setEncryptAndCompress(boolean enable) {
		encryptAndCompress = enable;
	}

	/** What each request to the collector carries: the header, with the app id and channel. */
	private Json headerBody() {
		return new Json().put("header", copy(header).put("aid", config.appId).put("channel", config.channel));
	}

	/**
	 * POSTs body to the collector's path, telling the bus before and after; returns the answer of a
	 * 200, else null.
	 */
	private JSONObject request(String path, JSONObject body) {
		String collector = System.getProperty(COLLECTOR_PROPERTY);
		if (collector == null) {
			log(LogInfo.CATEGORY_REQUEST, LogInfo.LEVEL_WARNING, "no collector address for " + path, null);
			return null;
		}
		String nid = UUID.randomUUID().toString();
		String url = collector + path + "?aid=" + config.appId;
		JSONObject requestHeader = new Json().put("Content-Type", "application/json")
				.put("Content-Encoding", encryptAndCompress ? "gzip" : null);
		// encrypted and compressed bodies can't be shown, so the request tells only plain ones
		post("applog_do_request_begin", payload().put("nid", nid).put("url", url).put("method", "POST")
				.put("header", requestHeader).put("body", encryptAndCompress ? null : body)
				.put("time", System.currentTimeMillis()));
		Json end = payload().put("nid", nid);
		String response = null;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			for (String key : keys(requestHeader)) {
				connection.setRequestProperty(key, requestHeader.getString(key));
			}
			// With encryptAndCompress on, the body here is only gzipped; the SDK also encrypts it.
			try (OutputStream out = encryptAndCompress ? new GZIPOutputStream(connection.getOutputStream()) : connection.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			int code = connection.getResponseCode();
			response = read(code < 400 ? connection.getInputStream() : connection.getErrorStream());
			JSONObject responseHeader = new JSONObject();
			for (Map.Entry<String, List<String>> entry : connection.getHeaderFields().entrySet()) {
				if (entry.getKey() != null) {
					responseHeader.put(entry.getKey(), String.join(",", entry.getValue()));
				}
			}
			end.put("statusCode", code).put("responseString", response).put("header", responseHeader);
		} catch (IOException | JSONException e) {
			end.put("statusCode", -1).put("responseString", e.toString());
		}
		post("applog_do_request_end", end.put("time", System.currentTimeMillis()));
		int code = end.optInt("statusCode");
		log(LogInfo.CATEGORY_REQUEST, code == 200 ? LogInfo.LEVEL_INFO : LogInfo.LEVEL_ERROR,
				"POST " + url + ": " + code + " " + end.optString("responseString"), null);
		return code == 200 ? parse(response) : null;
	}

	private Json payload() {
		return new Json().put("appId", config.appId);
	}

	private static void post(String topic, Object payload) {
		EventBus.global.get().post(topic, payload);
	}

	private void log(int category, int level, String message, Throwable throwable) {
		if (config.logEnable) {
			Log.println(level + Log.VERBOSE, "AppLog", message);
		}
		LogProcessorHolder.onLog(new LogInfo(config.appId, category, level, message, throwable));
	}

	private static Json copy(JSONObject json) {
		return new Json(parse(json.toString()));
	}

	private static JSONObject parse(String text) {
		try {
			return text == null ? new JSONObject() : new JSONObject(text);
		} catch (JSONException e) {
			return new JSONObject();
		}
	}

	private static List<String> keys(JSONObject json) {
		List<String> keys = new ArrayList<>();
		json.keys().forEachRemaining(keys::add);
		return keys;
	}

	private static String read(InputStream in) throws IOException {
		if (in == null) {
			return "";
		}
		try (InputStream stream = in) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			stream.transferTo(out);
			return out.toString(StandardCharsets.UTF_8.name());
		}
	}

	/** A JSONObject whose put neither throws nor needs a cast to chain. */
	private static class Json extends JSONObject {
		Json() {
		}

		Json(JSONObject json) {
			for (String key : AppLogInstance.keys(json)) {
				put(key, json.opt(key));
			}
		}

		@Override
		public Json put(String name, Object value) {
			try {
				super.put(name, value);
			} catch (JSONException e) {
				throw new IllegalArgumentException(e);
			}
			return this;
		}

		@Override
		public Json put(String name, boolean value) {
			return put(name, (Object) value);
		}

		@Override
		public Json put(String name, int value) {
			return put(name, (Object) value);
		}

		@Override
		public Json put(String name, long value) {
			return put(name, (Object) value);
		}
	}
}
