/*
 * Keeps every received log and republishes a filtered, time-sorted view through filteredLogs
 * whenever a log is added or applyFilters is called. Logs are filtered by appId, category, minimum
 * level and space-separated keywords. Changed settings take effect on the next applyFilters call.
 * Provider hands out one shared instance.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.bytedance.applog.log.LogInfo
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class LogFilter : ViewModel() {

    companion object {
        var instance: LogFilter? = null
        val providerInstance = Provider()
    }

    class Provider {
        @Synchronized
        fun getInstance(): LogFilter {
            // Synchronized, so concurrent first calls create only one LogFilter.
            if (instance == null) {
                instance = LogFilter()
            }
            return instance!!
        }
    }

    /**
     * Index of the first log that is taken into account when filtering.
     */
    var offset: Int = 0

    val originLogs = CopyOnWriteArrayList<LogInfo>()
    val filteredLogs = MutableLiveData<List<LogInfo>>()

    var categoryFilter: Int = -1
    var keyword: String = ""
    var minLevel: Int = -1
    var sortOrder = SortOrder.DESC
    var appIdFilter: String = ""

    @Synchronized
    fun addLog(log: LogInfo) {
        originLogs.add(log)
        applyFilters()
    }

    fun applyFilters() {
        val temp = mutableListOf<LogInfo>()
        // Logs before offset are skipped: offset 3 with 10 logs scans indices 3 to 9. offset must
        // not exceed the log count, or subList throws.
        val iterator = if (offset > 0) {
            originLogs.subList(offset, originLogs.size).iterator()
        } else {
            originLogs.iterator()
        }

        iterator.forEach { logInfo ->
            if (!isFiltered(logInfo)) {
                temp.add(logInfo)
            }
        }
        if (temp.size > 1) {
            temp.sortWith(TimeComparator())
        }
        // temp is sorted oldest first, so reversing it puts the newest log first.
        if (sortOrder == SortOrder.DESC) {
            temp.reverse()
        }
        // postValue can be called from any thread. Observers receive the latest list on the main
        // thread.
        filteredLogs.postValue(temp)
    }

    class TimeComparator<T> : Comparator<T> {
        override fun compare(o1: T, o2: T): Int {
            return compareValues((o1 as LogInfo).time, (o2 as LogInfo).time)
        }
    }

    fun isFiltered(info: LogInfo): Boolean {
        val appId = info.appId
        // A log with a null appId always passes the appId filter.
        if (appIdFilter.isNotEmpty() && appId != null && appId != appIdFilter) {
            return true
        }
        // A value of -1 turns off the category filter and the level filter.
        if (categoryFilter > -1 && info.category != categoryFilter) {
            return true
        }
        if (minLevel > -1 && info.level < minLevel) {
            return true
        }

        // 支持多关键词
        if (keyword.isNotEmpty()) {
            val logStr = info.toString().lowercase(Locale.getDefault())
            // Every keyword must appear: "net 200" keeps only logs whose text contains both "net"
            // and "200". Empty pieces from repeated spaces are ignored.
            val keywords = keyword.lowercase(Locale.getDefault()).split(" ")
            for (k in keywords) {
                if (k.isNotEmpty() && !logStr.contains(k)) {
                    return true;
                }
            }
        }
        return false
    }
}
