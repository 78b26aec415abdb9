/*
 * Gives each thread its own SimpleDateFormat with millisecond precision, because that class is not
 * thread-safe.
 */
package com.bytedance.applog.devtools

import java.text.SimpleDateFormat

class ThreadLocalDateFormat : ThreadLocal<SimpleDateFormat>() {
    override fun initialValue(): SimpleDateFormat {
        return SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS")
    }
}
