/*
 * Fetches event metadata for the selected app when the pull button is clicked. Without stored
 * credentials for that app, it only shows a toast. Otherwise it shows a progress dialog and runs
 * MetaDataRefreshTask on a new thread. That task fetches, saves and posts the metadata, shows the
 * outcome on the UI thread through the current activity, and then dismisses the dialog.
 */
package com.bytedance.applog.devtools

import android.app.ProgressDialog
import android.view.View
import android.widget.Toast
import com.bytedance.applog.devtools.ui.EventFragment
import org.json.JSONArray

internal class PullClickListener(private val fragment: EventFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        // Nothing happens when no app is selected.
        AppDebugState.currentAppId.value?.let { appId ->
            if (!KeyRegistry.metaCache.containsKey(appId)) {
                Toast.makeText(
                    fragment.context,
                    "获取元数据前请先设置AK&SK",
                    Toast.LENGTH_LONG
                )
                    .show()
            } else {
                val dialog = ProgressDialog(fragment.context)
                dialog.setMessage("正在获取元数据...")
                dialog.show()
                val refreshTask = MetaDataRefreshTask(appId, dialog, this)

                Thread(refreshTask).start()
            }
        }
    }

    internal class MetaDataRefreshTask(
        private val appId: String,
        private val dialog: ProgressDialog,
        private val owner: PullClickListener,
    ) : Runnable {
        override fun run() {
            val appId = appId
            var events: JSONArray
            events = KeyRegistry.getInstance().fetchAppLogMeta(appId, true)
            // Only a non-empty result is saved, so an empty fetch leaves previously stored
            // metadata as it was.
            if (events.length() > 0) {
                EventMetaStore.saveEventMeta(appId, events)
            } else {
                events = JSONArray()
            }

            if (events.length() > 0) {
                // postValue is used because this runs on the worker thread.
                AppDebugState.getInstance(appId).traceList.postValue(events)
                // Toasts must run on the UI thread. If the activity paused in the meantime,
                // contextRef is null and no toast appears.
                DevToolsDialog.contextRef?.get()?.runOnUiThread {
                    Toast.makeText(
                        owner.fragment.context,
                        "元数据已刷新",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            } else {
                DevToolsDialog.contextRef?.get()?.runOnUiThread {
                    Toast.makeText(
                        owner.fragment.context,
                        "未获取到任何元数据",
                        Toast.LENGTH_SHORT
                    )
                        .show()
                }
            }
            // The dialog is dismissed whether or not any metadata arrived.
            dialog.dismiss()
        }
    }
}
