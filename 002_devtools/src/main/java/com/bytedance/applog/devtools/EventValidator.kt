/*
 * Checks event names and property values against the per-app event metadata held in events. Each
 * check returns null to skip, an empty string when nothing is wrong, or a message prefixed W: for
 * a warning or T: for a hint. Instances are shared per app id through the companion registry.
 */
package com.bytedance.applog.devtools

import java.util.Locale
import java.util.concurrent.ConcurrentHashMap

class EventValidator(val appId: String) {
    val events = mutableMapOf<String, EventMeta>()

    companion object {
        val registry: MutableMap<String, EventValidator> = ConcurrentHashMap()

        // Double-checked creation keeps one validator per appId; the first check reads the
        // concurrent map outside the lock.
        fun getInstance(appId: String): EventValidator {
            if (!registry.contains(appId)) {
                synchronized(registry) {
                    if (!registry.contains(appId)) {
                        registry[appId] = EventValidator(appId)
                    }
                }
            }
            return registry[appId]!!
        }
    }

    /**
     * Default events, matched case-insensitively, are skipped. An unknown name is reported as new,
     * with the result of the name rules attached. A known name warns only when its meta type is 0.
     */
    fun checkEventName(key: String): String? {
        val uKey = key.uppercase(Locale.ROOT)
        if (uKey in EventFilters.DEFAULT_EVENTS) {
            return null
        }
        if (key !in events) {
            // A name needs an alphanumeric first character followed by 1 to 255 letters, digits,
            // underscores, spaces, dots or hyphens, so "a" fails and "ab" passes.
            if (!key.matches(Regex("^[a-zA-Z0-9][a-z0-9A-Z_ .-]{1,255}$"))) {
                return "W:新增事件${emptyMetaHint()}，且事件名不合法"
            }
            if (key.startsWith("$") || key.startsWith("__")) {
                return "W:新增事件${emptyMetaHint()}，且事件名与系统预留事件名规则冲突"
            }

            return "T:新增事件${emptyMetaHint()}"
        }

        val meta = events[key]
        if (meta?.type == 0) {
            return "W:事件已被禁用"
        }
        return ""
    }

    fun checkProperty(event: String, key: String, property: Any?): String? {
        val uKey = event.uppercase(Locale.ROOT)
        if (uKey in EventFilters.DEFAULT_EVENTS) {
            return null
        }
        if (key in EventFilters.INTERNAL_PARAMS) {
            return null
        }
        // Without metadata for the event, any property passes with an empty string.
        val eventMeta = events[event]
        if (eventMeta != null) {
            if (key !in eventMeta.params) { // 新增属性
                if (key.matches(Regex("^[a-zA-Z0-9][a-z0-9A-Z_ .-]{1,255}$"))) {
                    if (key.startsWith("$") || key.startsWith("__")) {
                        return "W:新增属性，但属性名与系统预留属性名规则冲突"
                    }
                    return "T:新增属性"
                } else {
                    return "W:新增属性，但属性名不合法"
                }
            }

            eventMeta.params[key]?.let { type ->
                when (type.value?.uppercase(Locale.ROOT)) {
                    "STRING" -> {
                        if (property !is String) {
                            return "W:属性名类型错误:String，上报后会被强制转换"
                        }
                    }
                    "INT" -> {
                        // A non-Int value still passes if its text parses as a double: "3.5"
                        // passes, while "abc" and null fail.
                        if (property !is Int) {
                            try {
                                property.toString().toDouble()
                            } catch (e: Throwable) {
                                return "W:属性名类型错误:Integer"
                            }
                        }
                    }
                    "BOOLEAN" -> {
                        // The value is compared as lowercase text, so Boolean true and the string
                        // "TRUE" pass, while null fails.
                        val boolValue = property?.toString()?.lowercase(Locale.ROOT)
                        if (boolValue !in listOf("true", "false")) {
                            return "W:属性名类型错误:Boolean"
                        }
                    }
                }
            }

        }
        return ""
    }

    fun getPropertyKeys(event: String): List<String> {
        return (events[event]?.params ?: mutableMapOf()).keys.toList()
    }

    /**
     * Adds a note to new-event messages when no metadata has been loaded.
     */
    fun emptyMetaHint() = if (events.isEmpty()) "（未获取到元数据）" else ""
}
