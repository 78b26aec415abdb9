/*
 * Fetches event metadata for an app from a remote endpoint and signs the request with that app's
 * credentials from metaCache. fetchAppLogMeta sends a tracking event, builds the URL and the
 * Authorization header, then calls httpGet. It returns the response's data array only when the
 * body's code field is 200. Without credentials for the appId no request is made and an empty
 * array comes back. httpGet sends each attempt's outcome and duration as an event and returns the
 * parsed body, or an empty object on failure.
 */
package com.bytedance.applog.devtools

import android.text.TextUtils
import android.util.Log
import com.bytedance.applog.devtools.ItemSelectCallback.AuthUtils
import java.io.BufferedReader
import java.io.InputStreamReader
import java.net.HttpURLConnection
import java.net.URL
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONObject

class KeyRegistry {

    companion object {
        /**
         * The instance is created on first access under a lock, so concurrent callers share one
         * instance.
         */
        val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { KeyRegistry() }

        fun getInstance(): KeyRegistry {
            return instanceLazy.value
        }

        /**
         * Access and secret keys keyed by appId, read by fetchAppLogMeta.
         */
        val metaCache = mutableMapOf<String, ApiCredentials>()
    }

    /**
     * noCache goes both into the tracking event and into the nc query parameter.
     */
    fun fetchAppLogMeta(appId: String, noCache: Boolean): JSONArray {

        var params = JSONObject()
        params.put("appId", appId)
        params.put("invalidate_cache", noCache)
        DevToolsAppLog.appLogInstance?.onEventV3("fetch_event_meta", params)

        var resp: JSONObject

        // 没有该 appId 的 AK/SK
        if (!metaCache.containsKey(appId)) {
            params = JSONObject()
            params.put("appId", appId)
            DevToolsAppLog.appLogInstance?.onEventV3("volcengine_no_ak_sk", params)
            // An empty resp has code 0, so control reaches the error log below and an empty array
            // is returned.
            resp = JSONObject()
        } else {

            var ak = ""
            var sk = ""
            val source = "tob"
            // Validity window in seconds: 60 × 60 × 24 = 86,400, one day. It becomes the last part
            // of the credential scope.
            val expiresIn = 60 * 60 * 24

            // The setting applog.devtools.openapi points the service elsewhere, e.g. at a local stand-in
            val host = System.getProperty("applog.devtools.openapi", "https://analytics.volcengineapi.com")
            // Example: with the default host, appId 123 and noCache false give
            // .../app_log_meta?app_id=123&nc=false&t=tob.
            val api = "$host/applogdevtools/openapi/v1/app_log_meta?app_id=$appId&nc=$noCache&t=$source"

            val headers: MutableMap<String, String> = mutableMapOf()
            val credentials = metaCache[appId]
            if (credentials != null) {
                ak = credentials.accessKey
                sk = credentials.secretKey
                // 规范请求：方法、路径、查询串、空请求体
                val canonicalRequest = try {
                    val url = URL(api)
                    "HTTPMethod:GET\nCanonicalURI:${url.path}\nCanonicalQueryString:${url.query ?: ""}\nCanonicalBody:"
                } catch (t: Throwable) {
                    Log.e("VolcEngineAuthUtils", "canonicalRequest failed", t)
                    ""
                }
                // Seconds since the epoch. toInt keeps the value only while it is at most
                // 2,147,483,647.
                val epochSeconds = System.currentTimeMillis() / 1000
                val xDate = epochSeconds.toInt()
                // The scope reads ak-v1/<access key>/<seconds>/86400, and the header value is that
                // scope followed by /<signature>.
                val credentialScope = "ak-v1/$ak/$xDate/$expiresIn"
                // The signature comes from two chained hmacSha256 calls. The first combines the
                // scope with the secret key, and its result feeds the second call together with
                // the canonical request.
                val signature = AuthUtils.hmacSha256(canonicalRequest, AuthUtils.hmacSha256(credentialScope, sk))
                val authorization = "$credentialScope/$signature"

                headers["Authorization"] = authorization
            }

            headers["X-Bytefaas-Event-Type"] = "http"
            headers["X-Bytefaas-Function-Id"] = "FUNCTION_ID_PLACEHOLDER"

            resp = httpGet(api, headers)
        }
        var array = JSONArray()
        // optInt returns 0 when code is absent, so an empty or unparsed response takes the else
        // branch.
        if (resp.optInt("code") == 200) {
            val optData = resp.optJSONArray("data")
            if (optData != null) {
                array = optData
            }
        } else {
            Log.e("RestfulClient", "post failed: $resp")
        }

        return array
    }

    /**
     * Returns the body parsed as a JSON object only for status 200. Any other status or a thrown
     * error gives an empty object. Each outcome is also sent as an http_get event with its
     * duration in milliseconds.
     */
    fun httpGet(urlStr: String, headers: Map<String, String>? = null): JSONObject {
        val start = System.currentTimeMillis()
        var url: URL
        var conn: HttpURLConnection? = null
        var reader: BufferedReader? = null
        var resp = JSONObject()
        try {
            url = URL(urlStr)
            conn = url.openConnection() as HttpURLConnection
            conn.doOutput = false
            conn.requestMethod = "GET"
            if (headers != null && headers.isNotEmpty()) {
                for ((key, value) in headers) {
                    // Headers with an empty key or value are skipped.
                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                        conn.addRequestProperty(key, value)
                    }
                }
            }
            // Because gzip is requested, the body must be unzipped when the server answers with
            // that encoding, as done below.
            conn.setRequestProperty("Accept-Encoding", "gzip")
            val code = conn.responseCode
            if (code == 200) {
                val inputStream = conn.inputStream
                reader = if ("gzip".equals(conn.contentEncoding, ignoreCase = true)) {
                    BufferedReader(InputStreamReader(GZIPInputStream(inputStream)))
                } else {
                    BufferedReader(InputStreamReader(inputStream))
                }
                // available() only sizes the initial buffer. The loop reads until the end of the
                // stream whatever that size is.
                val sb = StringBuilder(inputStream.available())
                var line: String?
                while (reader.readLine().also { line = it } != null) {
                    sb.append(line).append("\n")
                }

                resp = JSONObject().apply {
                    put("status", "success")
                    put("code", code)
                    put("message", "Get http from url: $urlStr success with ${sb.length} chars")
                    put("duration", System.currentTimeMillis() - start)
                }
                DevToolsAppLog.appLogInstance?.onEventV3("http_get", resp)

                // A body that isn't valid JSON throws here. The catch block then reports it,
                // although a success event has already been sent, and an empty object is returned.
                return JSONObject(sb.toString())
            } else {
                Log.e("RestfulClient", "post failed: $code")
                resp = JSONObject().apply {
                    put("status", "failed")
                    put("code", code)
                    put("message", "Get http from url: $urlStr failed")
                    put("duration", System.currentTimeMillis() - start)
                }
                DevToolsAppLog.appLogInstance?.onEventV3("http_get", resp)
            }
        } catch (t: Throwable) {
            Log.e("RestfulClient", "post error", t)
            resp = JSONObject().apply {
                put("status", "failed")
                put("message", "Get http from url: $urlStr error: ${t.message}" )
                put("duration", System.currentTimeMillis() - start)
            }
            DevToolsAppLog.appLogInstance?.onEventV3("http_get", resp)

        } finally {
            // Closes the reader and the connection on every path; the reader is still null when no
            // body was read.
            AuthUtils.closeQuietly(reader);
            conn?.disconnect()
        }
        // Reached after a non-200 status or an exception.
        return JSONObject()
    }

}
