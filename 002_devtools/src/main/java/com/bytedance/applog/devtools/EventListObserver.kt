package com.bytedance.applog.devtools

import androidx.lifecycle.Observer
import com.bytedance.applog.devtools.ui.EventFragment.EventFragmentHolder
import org.json.JSONArray

/**
 * Any change, including a null array, triggers a full refresh. Nothing happens if no adapter is
 * attached yet.
 */
class EventListObserver<T>(val fragment: EventFragmentHolder) : Observer<JSONArray?> {

    override fun onChanged(t: JSONArray?) {
        fragment.eventFragment.content.adapter?.notifyDataSetChanged()
    }
}
