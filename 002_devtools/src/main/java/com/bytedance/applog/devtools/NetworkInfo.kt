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
    companion object

    /**
     * Starts as REQUESTING; updateResponse sets COMPLETED even when statusCode is -1.
     */
    var state: RequestState = RequestState.REQUESTING
    var statusCode: Int = 0
    var response: JSONObject? = null
    var responseData: JSONObject? = null
    var errorMessage: String? = null
    var durationMs: Long = 0

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance through
     * ThreadLocal.
     */
    val dateFormat: ThreadLocal<SimpleDateFormat> = ThreadLocalDateFormat()

}
