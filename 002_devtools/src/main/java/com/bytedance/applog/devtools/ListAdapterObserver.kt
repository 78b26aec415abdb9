/*
 * Replaces the adapter's list on each change and redraws it entirely with notifyDataSetChanged.
 */
package com.bytedance.applog.devtools

import androidx.lifecycle.Observer

internal class ListAdapterObserver(
    private val listAdapter: NetworkListAdapter
) : Observer<List<NetworkInfo>> {
    override fun onChanged(list: List<NetworkInfo>) {
        listAdapter.networkList = list
        listAdapter.notifyDataSetChanged()
    }
}
