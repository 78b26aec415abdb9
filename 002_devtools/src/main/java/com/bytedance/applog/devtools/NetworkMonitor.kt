/*
 * Keeps one shared list of observed requests for all apps and publishes a filtered, time-sorted
 * copy through networkList. Requests are added by addNetwork and completed by updateResponse,
 * matched on request id; both then rebuild the published list. Completed responses to the app log
 * endpoint are scanned for a blocklist, which is posted to that app's debug state.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONObject

class NetworkMonitor {
    companion object {
        /**
         * 没有针对每个App创建实例，而是公用一个。
         */
       private var instance: NetworkMonitor? = null

        @Synchronized
        fun getInstance(): NetworkMonitor {
            if (instance == null) {
                instance = NetworkMonitor()
            }
            return instance!!
        }
    }

    /**
     * CopyOnWriteArrayList lets refresh iterate over a snapshot while other threads append.
     */
    val networks = CopyOnWriteArrayList<NetworkInfo>()
    val networkList = MutableLiveData<List<NetworkInfo>>()

    /**
     * The filter and sort fields take effect only on the next refresh. An empty string or ALL
     * disables that filter.
     */
    var urlFilter: String = ""
    var methodFilter: HttpMethod = HttpMethod.ALL
    var sortOrder: SortOrder = SortOrder.DESC
    var urlKeyword: String = ""
    var appIdFilter: String = ""

    @Synchronized
    fun addNetwork(net: NetworkInfo) {
        networks.add(net)
        refresh()
    }

    @Synchronized
    fun updateResponse(
            appId: String,
            reqId: String,
            statusCode: Int,
            body: String?,
            bytes: ByteArray?,
            response: JSONObject?,
            durationMs: Long
    ) {
        // An unknown request id leaves everything unchanged, with no refresh and no blocklist
        // report.
        val info = networks.firstOrNull { it.id == reqId }
        info?.apply {
            this.statusCode = statusCode
            this.durationMs = durationMs
            this.response = response
            this.state = RequestState.COMPLETED
            // Status -1 marks a failed request. The body text, or a fixed fallback when the body
            // is null, becomes the error message.
            if (statusCode == -1) {
                this.errorMessage = (body ?: "未知错误")
            } else {
                try {
                    if (!body.isNullOrEmpty()) {
                        responseData = JSONObject(body)
                    } else if (bytes != null) {
                        var text: String? = null
                        // Raw bytes are decrypted with the key and iv from the request body when
                        // it has both; otherwise they are read as text in the default charset. A
                        // parse or decrypt failure is printed and leaves responseData as it was.
                        if (this.body != null && this.body.has("key") && this.body.has("iv")) {
                            val key = this.body.optString("key")
                            val iv = this.body.optString("iv")
                            text = ClassPresence.decryptAes(bytes, key, iv)?.let { String(it) }
                        } else {
                            text = String(bytes)
                        }
                        text?.let {
                            responseData = JSONObject(it)
                        }
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
            }
            refresh()
            reportBlocklist(appId, this)
        }

    }

    /**
     * Keeps the requests that pass shouldHide and sorts them oldest first by timestamp, then
     * reverses the order for DESC. postValue allows this to be called from any thread.
     */
    fun refresh() {
        val filtered = mutableListOf<NetworkInfo>()
        networks.forEach {
            if (!shouldHide(it)) {
                filtered.add(it)
            }
        }
        if (filtered.size > 1) {
            filtered.sortWith(TimestampComparator())
        }
        if (sortOrder == SortOrder.DESC) {
            filtered.reverse()
        }
        networkList.postValue(filtered)
    }

    /**
     * Every filter that is set must match. URL checks are case-insensitive substring tests, so the
     * keyword "log" keeps a URL containing "/APP_LOG/".
     */
    fun shouldHide(info: NetworkInfo): Boolean {
        if (appIdFilter.isNotEmpty()) {
            if (info.appId != appIdFilter) {
                return true
            }
        }
        if (urlKeyword.isNotEmpty()) {
            if (!info.url.contains(urlKeyword, true)) {
                return true
            }
        }
        if (urlFilter.isNotEmpty()) {
            if (!info.url.contains(urlFilter, true)) {
                return true
            }
        }
        if (methodFilter != HttpMethod.ALL) {
            if (info.method != methodFilter) {
                return true
            }
        }
        return false
    }

    /**
     * Runs only for the app log upload URL with parsed response data. The posted object holds the
     * v1 and v3 arrays that are not empty, and it is posted empty when there is no blocklist.
     */
    fun reportBlocklist(appId: String, info: NetworkInfo) {
        if (!info.url.contains("/service/2/app_log/")) {
            return
        }
        info.responseData?.let { responseData ->
            val blockEvent = JSONObject()
            if (responseData.has("blocklist")) {
                val block = responseData.optJSONObject("blocklist")!!
                val v1Arr = block.optJSONArray("v1")
                val v3Arr = block.optJSONArray("v3")
                if (v1Arr != null && v1Arr.length() > 0) {
                    blockEvent.put("禁用V1事件", v1Arr)
                }
                if (v3Arr != null && v3Arr.length() > 0) {
                    blockEvent.put("禁用V3事件", v3Arr)
                }
            }

            AppDebugState.registry.getInstance(appId).apply {
                this.blocklistLiveData.postValue(blockEvent)
            }
        }
    }
}
