/*
 * Wraps one captured event's JSON for display, deriving its name, timestamp, validation counts and
 * priority at construction. The name field read depends on the record type. The timestamp falls
 * back through several fields and ends at the current time. computeStats and getDisplayName both
 * consult the validator for the event key; computeStats returns early without a key, and
 * getDisplayName then skips the validator label.
 */
package com.bytedance.applog.devtools

import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Locale

class TrackEvent(
    private var eventKey: String?,
    val type: String,
    val id: String,
    var json: JSONObject,
    var progress: EventStage,
    var paramCount: Int,
) {

    /**
     * SimpleDateFormat is not thread-safe, so each thread gets its own instance.
     */
    private class TimeFormatHolder : ThreadLocal<SimpleDateFormat>() {
        override fun initialValue(): SimpleDateFormat {
            return SimpleDateFormat("HH:mm:ss.SSS")
        }
    }

    /**
     * json 的事件名
     */
    var eventName: String? = ""
    var timestamp = 0L
    var priority: Int? = null
    val timeFormat: ThreadLocal<SimpleDateFormat> = TimeFormatHolder()
    init {
        eventName = when (type) {
            "LOG_DATA" -> json.optString("log_type")
            "TRACE" -> json.optString("event")
            "PROFILE" -> json.optString("event")
            "EVENT_V1" -> json.optString("tag")
            "EVENT_V3" -> json.optString("event")
            else -> json.optString("event", type)
        }
        // Order: local_time_ms, then timestamp, then a parsed datetime string; a datetime that
        // fails to parse becomes now, and one that parses to null ends as 0 and is replaced with
        // now below.
        timestamp = json.optLong("local_time_ms", json.optLong("timestamp", 0))
        if (0L == timestamp && json.has("datetime")) {
            timestamp = kotlin.runCatching {
                SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss",
                    Locale.US
                ).parse(json.optString("datetime"))?.time ?: 0L
            }.getOrNull() ?: System.currentTimeMillis()
        }
        timestamp = if (timestamp == 0L) System.currentTimeMillis() else timestamp
        // 注意这里获取到的可能是0
        val index = json.optInt("tea_event_index", 0)
        computeStats()
    }

    /**
     * Counts failed checks: one if the name fails, plus one per failing param, e.g. a bad name and
     * two bad params give paramCount 3; priority is the validator's type for this name, or null if
     * the name is unknown. Without an event key, the counts passed to the constructor stay.
     */
    fun computeStats() {
        val appId = getEventKey()
        val evtName = eventName
        if (appId == null || evtName == null) {
            return
        }
        val validator = EventValidator.getInstance(appId)
        var count = 0

        if (validator.checkEventName(evtName)?.isNotEmpty() == true) {
            count++
        }

        val params = json.optJSONObject("params")
        params?.keys()
            ?.forEach {
                    param ->
                    val result = validator.checkProperty(evtName, param.toString(), params[param])
                    if (result?.isNotEmpty() == true) {
                        count += 1
                    }
            }

        // 事件名和参数中校验不通过的个数
        paramCount = count
        priority = validator.events.get(evtName)?.type
    }

    /**
     * 实际界面显示的名字
     */
    fun getDisplayName(): String {
        val name = eventName
            ?: return "无事件名"
        val appId = getEventKey()
        if (appId != null) {
            val valid = EventValidator.getInstance(appId)
            val display = valid.events.get(name)?.label
                ?.takeIf {
                    it.lowercase() != "null"
                }
            if (display?.isNotEmpty() == true) {
                return display
            }
        }
        // Built-in names apply only when the validator gives no usable label; matching ignores
        // case, and page events with a positive params duration count as exits, others as entries.
        when (name.uppercase()) {
            "LAUNCH" -> {
                return if (json.optBoolean("is_background", false)) {
                    "应用启动（后台）"
                } else {
                    "应用启动（前台）"
                }
            }
            "TERMINATE" -> {
                return "应用退出"
            }
            "BAV2B_PAGE" -> {
                return if ((json.optJSONObject("params")?.optInt("duration", 0) ?: 0) > 0) {
                    "页面退出"
                } else {
                    "页面进入"
                }
            }
            "BAV2B_CLICK" -> {
                return "点击事件"
            }
        }
        if (type == "PROFILE") {
            return "用户属性"
        }
        if (type == "TRACE") {
            return "AppLog监控埋点"
        }
        return name
    }

    fun getEventKey(): String? {
        return eventKey?.takeIf {
            it.isNotEmpty()
        }
    }

    fun setEventKey(key: String?) {
        eventKey = key
    }
}
