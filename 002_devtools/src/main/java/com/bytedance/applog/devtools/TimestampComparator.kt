/*
 * Orders elements by NetworkInfo timestamp, oldest first. Elements of any other type fail the
 * cast.
 */
package com.bytedance.applog.devtools

@Suppress("USELESS_CAST")
class TimestampComparator<T> : Comparator<T> {

    override fun compare(o1: T, o2: T): Int {

        val info1 = o1 as NetworkInfo
        val info2 = o2 as NetworkInfo

        return compareValues(info1.timestamp, info2.timestamp)
    }
}
