/*
 * Binds log entries to rows that show the message, the time and a level label colored by level
 * number. Tapping a row opens a detail dialog with the entry's text, plus a stack trace when the
 * entry has one that the text lacks. The dialog offers copy and close, and a JSON view when a JSON
 * object can be cut from the text. Every tap also sends a devtools_click_log event that carries
 * the text.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.log.LogInfo
import org.json.JSONObject

class LogAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Assigning a new list does not notify the adapter; refreshing is up to the caller.
     */
    var logs: List<LogInfo> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return LogViewHolder(
            LayoutInflater.from(parent.context)
                .inflate(R.layout.fragment_log_item, parent, false)
        )
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as LogViewHolder
        val log = logs[position]
        viewHolder.messageView.setText(log.message)
        viewHolder.timeView.setText(log.timeString)
        viewHolder.levelView.text = log.levelString
        when (log.level) {
            1 ->
                viewHolder.levelView.setTextColor(Color.parseColor("#4E5969"))
            2 ->
                viewHolder.levelView.setTextColor(Color.parseColor("#009A29"))
            3 ->
                viewHolder.levelView.setTextColor(Color.parseColor("#FF7D00"))
            4 ->
                viewHolder.levelView.setTextColor(Color.parseColor("#CB2634"))
            5 ->
                viewHolder.levelView.setTextColor(Color.parseColor("#F76560"))
        }
        viewHolder.rootView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val finalLog = logs[position].toString()
                var json: JSONObject? = null
                // Example: for "[tag] sent {"a":1} ok", the text from the first '{' to the last
                // '}' is {"a":1}, which parses. A '{' at index 0 is not tried, and text that fails
                // to parse leaves json null.
                val startIndex = finalLog.indexOf("{")
                val endIndex = finalLog.lastIndexOf("}")
                if (startIndex > 0 && endIndex > 0) {
                    val jsonString = finalLog.substring(startIndex, endIndex + 1)
                    try {
                        json = JSONObject(jsonString)
                    } catch (ignore: Throwable) {
                    }
                }
                var showText = finalLog
                val throwable = logs[position].throwable
                // The contains check keeps a stack trace that is already in the text from being
                // appended twice.
                if (throwable != null && !finalLog.contains("stacktrace:")) {
                    showText = finalLog + "\nstacktrace: " + ClassPresence.stackTraceToString(
                        throwable
                    )
                }
                // The shown text gets a line break after each "] ". Copying uses finalLog, which
                // has neither those breaks nor the added stack trace. The third button's label is
                // null when no JSON was parsed.
                DevToolsDialog.helper.showDialog(
                    "日志详情",
                    showText.replace("] ", "] \r\n\r\n"),
                    "复制",
                    "关闭",
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            ClassPresence.copyToClipboard(
                                DevToolsDialog.contextRef!!.get()!!,
                                finalLog,
                                "日志已复制"
                            )
                        }
                    },
                    null,
                    if (json != null) "查看JSON" else null,
                    object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // json is a captured var, so it is read into a local val to get a
                            // null-checked value for showFromJson.
                            val element = json
                            if (element != null) {
                                DevToolsDialog.helper.showFromJson(element)
                            }
                        }
                    })
                val params = JSONObject()
                params.put("log", finalLog)
                DevToolsAppLog.appLogInstance?.onEventV3("devtools_click_log", params)
            }
        })
    }

    override fun getItemCount(): Int {
        return logs.size
    }

    class LogViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val rootView: View = itemView
        val messageView: TextView = itemView.findViewById(R.id.message)
        val timeView: TextView = itemView.findViewById(R.id.time)
        val levelView: TextView = itemView.findViewById(R.id.level)
    }
}
