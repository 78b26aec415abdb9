/*
 * Holds one observed network request: fixed request data parsed from a JSON payload, plus response
 * fields. The response fields start as REQUESTING with a zero status and are filled in later when
 * the response arrives.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat
import org.json.JSONObject

class NetworkInfo(
    val appId: String,
    val id: String,
    val url: String,
    val method: HttpMethod,
    val params: JSONObject?,
    val body: JSONObject?,
    val timestamp: Long
) {
    companion object {
        /**
         * The request a do_request_begin payload tells of; null without its id or url.
         */
        fun getInstance(json: JSONObject): NetworkInfo? {
            val id = json.optString("nid")
            val url = json.optString("url")
            if (id.isEmpty() || url.isEmpty()) return null
            // A missing or unrecognised method name makes valueOf throw, so the request is
            // recorded as POST.
            val method = runCatching { HttpMethod.valueOf(json.optString("method").uppercase()) }.getOrDefault(HttpMethod.POST)
            return NetworkInfo(ClassPresence.getAppId(json), id, url, method, json.optJSONObject("header"),
                json.optJSONObject("body"), json.optLong("time", System.currentTimeMillis()))
        }
    }

    var state: RequestState = RequestState.REQUESTING
    var statusCode: Int = 0
    var response: JSONObject? = null
    var responseData: JSONObject? = null
    var errorMessage: String? = null
    var durationMs: Long = 0

    /**
     * Each thread gets its own formatter, since SimpleDateFormat is not thread-safe.
     */
    val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocalDateFormat()

}
