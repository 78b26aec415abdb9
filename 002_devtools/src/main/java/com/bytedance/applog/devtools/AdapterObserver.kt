/*
 * Recomputes the event panel's counters whenever the observed event list changes, and hands the
 * list to the adapter. An event counts as uploaded if its progress is UPLOADED, or as DB-saved if
 * its progress is at or beyond DB_SAVED. Any event with a positive paramCount also counts as a
 * warning.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment

internal class AdapterObserver(
    private val fragment: EventFragment,
    private val adapter: EventListAdapter?
) : Observer<List<TrackEvent>?> {

    override fun onChanged(v: List<TrackEvent>?) {
        var uploaded = 0
        var warning = 0
        var dbSaved = 0
        v!!.forEach { evt ->
            when {
                // when takes only the first matching branch, so an UPLOADED event is never also
                // counted as DB-saved.
                evt.progress == EventStage.UPLOADED -> uploaded++
                evt.progress >= EventStage.DB_SAVED -> dbSaved++
            }
            if (evt.paramCount > 0) {
                warning++
            }
        }


        adapter!!.run {
            // The adapter is notified only after its items are replaced, so the redraw uses the
            // new list.
            this.items = v
            notifyDataSetChanged()
            fragment.totalNumView.setNum(v.size)
            fragment.successNumView.setNum(uploaded)

            fragment.warningNumView.setNum(warning)

            fragment.dbNumView.setNum(dbSaved)
        }
    }
}
