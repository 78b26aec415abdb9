/*
 * Refreshes the EventFragment's list on any change of the observed JSONArray, ignoring the new
 * value and redrawing every row through its adapter.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment
import org.json.JSONArray

class EventListObserver(val fragment: EventFragment) : Observer<JSONArray?> {

    override fun onChanged(t: JSONArray?) {
        fragment.contentView.adapter?.notifyDataSetChanged()
    }
}
