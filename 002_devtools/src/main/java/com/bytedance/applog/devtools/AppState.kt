/*
 * Holds the devtools' shared event store and filter settings and turns them into the list the UI
 * observes. Producers call addEvent and updateUploadStatus from any thread, and both end in
 * refreshEvents. refreshEvents filters the stored events with isExcluded, sorts them by timestamp
 * and posts the result to filteredEvents. The filter fields are plain vars, so after changing one
 * a caller must call refreshEvents for the posted list to reflect it.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class AppState : ViewModel() {

    class InstanceHolder {
        /**
         * The lock is on the one provider object, so concurrent first calls create a single
         * AppState; assigning instance directly bypasses this lock.
         */
        @Synchronized
        fun getInstance(): AppState {
            if (AppState.instance == null) {
                AppState.instance = AppState()
            }
            return AppState.instance!!
        }
    }

    companion object {
        var instance: AppState? = null
        val provider = InstanceHolder()
    }

    val events = CopyOnWriteArrayList<TrackEvent>()
    val eventNames = MutableLiveData<List<String>>()
    val eventTypes = MutableLiveData<List<String>>()
    val uploadStatuses = MutableLiveData<MutableList<String>>()
    val filteredEvents = MutableLiveData<List<TrackEvent>>()
    val categories = MutableLiveData<List<String>>()
    // app ids whose events were collected, and saved to the database
    val collected = MutableLiveData<List<String>>()
    val dbSaved = MutableLiveData<List<String>>()

    var eventNameFilter = ""
    var keywordFilter = ""
    var sortOrder = SortOrder.DESC
    var typeFilter = SearchMode.ALL
    /**
     * Number of oldest stored events, in insertion order, that refreshEvents skips before
     * filtering.
     */
    var offset = 0
    /**
     * Largest timestamp added so far; addEvent uses it to decide whether an event might already be
     * stored.
     */
    var latestTime = 0L
    var appIdFilter = ""
    var statusFilter = -1
    var codeFilter = -1


    @Synchronized
    fun addEvent(event: TrackEvent) {
        var exist = false
        // Only events no newer than latestTime are checked against stored ids, and a newer one is
        // appended without a scan. With latestTime 100, an event at 90 whose id is stored updates
        // that entry, while one at 120 is appended and raises latestTime to 120.
        if (events.isNotEmpty() && event.timestamp <= latestTime) {
            for (e in events) {
                if (e.id == event.id) {
                    e.progress = event.progress
                    e.json = event.json
                    // An event key that is already set is kept; a missing one is filled from the
                    // update and the stats are recomputed.
                    if (e.getEventKey().isNullOrEmpty()) {
                        val eventKey = event.getEventKey()
                        if (!eventKey.isNullOrEmpty()) {
                            e.setEventKey(eventKey)
                            e.computeStats()
                        }
                    }
                    exist = true
                    break
                }
            }
        }

        if (!exist) {
            if (event.timestamp > latestTime) {
                latestTime = event.timestamp
            }
            events.add(event)
        }

        refreshEvents()
    }

    fun updateUploadStatus(ids: Iterable<String>, status: String) {
        for (e in events) {
            if (ids.contains(e.id)) {
                // Any status other than "success" marks the matching events as failed.
                e.progress = if (status == "success") EventStage.UPLOADED else EventStage.UPLOAD_FAILED
            }
        }
        refreshEvents()
    }

    fun refreshEvents() {
        // The result is a new list, so later changes to events don't alter what was posted, and
        // postValue lets this run off the main thread.
        val result = (if (offset > 0) events.subList(offset, events.size) else events)
            .filter { e -> !isExcluded(e) }.toMutableList()
        // Sorted ascending by timestamp, then reversed so the newest come first when sortOrder is
        // DESC.
        if (result.size > 1) {
            result.sortWith(EventTimeComparator())
        }
        if (sortOrder == SortOrder.DESC) {
            result.reverse()
        }

        filteredEvents.postValue(result)
    }

    fun isExcluded(event: TrackEvent): Boolean {
        val eventKey = event.getEventKey()
        // Events without an event key pass the app id filter.
        if (!eventKey.isNullOrEmpty() && appIdFilter.isNotEmpty() && eventKey != appIdFilter) {
            return true
        }
        if (eventNameFilter.isNotEmpty()) {
            // The EVENT_V3_x values select subsets of EVENT_V3 events by name list
            var match = false
            when(eventNameFilter) {
                "EVENT_V3_0" -> {
                    if (event.type != "EVENT_V3" || EventFilters.DEFAULT_EVENTS.contains(event.eventName)) {
                        return true
                    }
                    match = true
                }
                "EVENT_V3_1" -> {
                    if (event.type != "EVENT_V3" || !EventFilters.DEFAULT_EVENTS.contains(event.eventName)) {
                        return true
                    }
                    match = true
                }
                "EVENT_V3_2" -> {
                    if (event.type != "EVENT_V3" || !EventFilters.BAV2B_EVENTS.contains(event.eventName)) {
                        return true
                    }
                    match = true
                }
            }

            // Any other filter value is matched against the event type itself.
            if (!match && event.type != eventNameFilter) {
                return true
            }
        }

        if (keywordFilter.isNotEmpty()) {
            val searchField = when (typeFilter) {
                SearchMode.ALL -> event.json.toString().lowercase(Locale.getDefault())
                SearchMode.NAME -> event.eventName?.lowercase(Locale.getDefault()) ?: ""
            }
            // Keywords are split on single spaces and all must occur, ignoring case: "Click home"
            // keeps only events whose search text holds both "click" and "home". Empty pieces from
            // repeated spaces are skipped.
            val filterKeywords = keywordFilter.lowercase(Locale.getDefault()).split(" ")
            for (keyword in filterKeywords) {
                if (keyword.isNotEmpty() && !searchField.contains(keyword)) {
                    return true
                }
            }
        }

        // -1 turns the status and code filters off; statusFilter is compared with the ordinal of
        // the event's stage.
        if (statusFilter != -1 && event.progress.ordinal != statusFilter) {
            return true
        }
        if (codeFilter != -1 && event.priority != codeFilter) {
            return true
        }

        return false
    }

    /**
     * Orders by timestamp ascending; both events must be non-null.
     */
    class EventTimeComparator : Comparator<TrackEvent> {
        override fun compare(p0: TrackEvent?, p1: TrackEvent?): Int {
            return compareValues(p0!!.timestamp, p1!!.timestamp)
        }
    }

}
