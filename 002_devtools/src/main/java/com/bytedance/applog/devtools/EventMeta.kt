/*
 * Holds an event's label, numeric type and its parameters keyed by name.
 */
package com.bytedance.applog.devtools

class EventMeta(name: String?, @JvmField var label: String?, @JvmField var type: Int, @JvmField var params: Map<String, TextHolder?>)
