/*
 * Binds TrackEvent items to rows that show the display name, the event name, the time split into
 * seconds and milliseconds, the pipeline stage, the type, the management status and a warning
 * count. Row views are recycled, so each bind first resets the warning tag, color and time text
 * before it applies the event's values. The stage sets the color and icon first; a positive
 * paramCount then overrides them with orange and a warning icon unless the event is uploaded.
 * Tapping the copy button or the row also reports the action through DevToolsAppLog.
 */
package com.bytedance.applog.devtools

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.component.IconTextView
import com.bytedance.applog.devtools.ui.component.WarningTag
import java.util.Date
import org.json.JSONObject

class EventListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Assigning a new list does not notify the RecyclerView by itself.
     */
    var items: List<TrackEvent> = mutableListOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_event_item, parent, false)
        return EventViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as EventViewHolder
        val event = items[position]

        viewHolder.aliasText.text = event.getDisplayName()
        viewHolder.nameText.text = event.eventName ?: ""
        // warning
        viewHolder.warningTag.visibility = View.GONE
        viewHolder.warningTag.setText("")
        viewHolder.aliasText.setTextColor(Color.parseColor("#1D2129"))
        viewHolder.timeText.text = ""
        viewHolder.timeMillisText.text = ""
        // A non-positive timestamp yields "--", and a null formatter yields null, so in both cases
        // the time fields stay blank.
        val timeStr = if (event.timestamp > 0) {
            event.timeFormat.get()?.format(Date(event.timestamp))
        } else {
            "--"
        }
        if (timeStr != null && timeStr != "--") {
            // Splits at the first dot; a formatted string such as "12:30:45.123" gives "12:30:45"
            // and "123".
            viewHolder.timeText.text = timeStr.substring(0, timeStr.indexOf("."))
            viewHolder.timeMillisText.text = timeStr.substring(timeStr.indexOf(".") + 1)
        }
        // This default icon applies unless a stage below replaces it.
        viewHolder.statusIcon.setImageResource(R.drawable.event_status_icon)
        // DB_SAVED, PACKED and UPLOAD_FAILED share the db icon, UPLOADED turns the alias green,
        // and UPLOAD_FAILED turns it red.
        when (event.progress) {
            EventStage.COLLECTED -> viewHolder.statusText.setText("已创建")
            EventStage.ACCEPTED -> viewHolder.statusText.setText("已采集")
            EventStage.DB_SAVED -> {
                viewHolder.statusText.setText("已缓存")
                viewHolder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventStage.PACKED -> {
                viewHolder.statusText.setText("已打包")
                viewHolder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            EventStage.UPLOADED -> {
                viewHolder.statusText.setText("已上报")
                viewHolder.aliasText.setTextColor(Color.parseColor("#00B42A"))
                viewHolder.statusIcon.setImageResource(R.drawable.event_success_icon)
            }
            EventStage.UPLOAD_FAILED -> {
                viewHolder.statusText.setText("上报失败")
                viewHolder.aliasText.setTextColor(Color.parseColor("#F53F3F"))
                viewHolder.statusIcon.setImageResource(R.drawable.event_db_icon)
            }
            else -> viewHolder.statusText.setText("--")
        }
        // Unknown type strings, including null, fall through to "--".
        viewHolder.typeText.setText(when (event.type) {
            "EVENT_V1" -> "V1"
            "LAUNCH" -> "LAUNCH"
            "EVENT_V3" -> "V3"
            "TERMINATE" -> "TERMINATE"
            "LOG_DATA" -> "MISC"
            "PROFILE" -> "用户属性"
            "TRACE" -> "埋点监控"
            else -> "--"
        })
        // A null priority means the event is not registered; 0 to 4 map to fixed statuses and any
        // other value to an unknown status.
        viewHolder.managementText.setText(when (event.priority) {
            null -> "未录入"
            0 -> "已禁用"
            1 -> "状态正常"
            2 -> "未验收"
            3 -> "待上线"
            4 -> "已删除"
            else -> "未知状态"
        })
        // This runs after the stage switch so it can override it. For example, paramCount 2 on a
        // PACKED event shows "2项异常" with an orange alias and the warning icon, while an UPLOADED
        // event keeps its green alias and success icon.
        if (event.paramCount > 0) {
            viewHolder.warningTag.visibility = View.VISIBLE
            viewHolder.warningTag.setText("${event.paramCount}项异常")
            if (event.progress != EventStage.UPLOADED) {
                viewHolder.aliasText.setTextColor(Color.parseColor("#FF7D00"))
                viewHolder.statusIcon.setImageResource(R.drawable.event_warning_icon)
            }
        }
        // 行为
        viewHolder.copyButton.setOnClickListener {
            ClassPresence.copyToClipboard(viewHolder.itemView.context, event.json.toString(), "已复制JSON内容")
            DevToolsAppLog.sendEvent(
                "devtools_copy_event",
                JSONObject().also { it.put("event_name", event.eventName) })
        }
        viewHolder.root.setOnClickListener {
            // Looks the item up again at click time, using the position captured at bind time.
            val clickedItem = items[position]
            // The key falls back to the current app id and then to an empty string.
            DevToolsDialog.helper.showEventDetail(
                clickedItem.getEventKey() ?: AppDebugState.currentAppId.value ?: "",
                clickedItem
            )
            DevToolsAppLog.sendEvent(
                "devtools_click_event",
                JSONObject().also {
                    it.put("event", clickedItem.eventName)
                    it.put("alias", clickedItem.getDisplayName())
                })
        }
        viewHolder.root.setOnLongClickListener {
            ClassPresence.copyToClipboard(viewHolder.itemView.context, event.json.toString(), "已复制JSON内容");
            // Returning true consumes the long press so that the row's click action does not also
            // run.
            true
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * Looks up the child views once per inflated row, so binding does not repeat findViewById.
     */
    class EventViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var root: View = itemView
        var aliasText: TextView = itemView.findViewById(R.id.alias)
        var statusIcon: ImageView = itemView.findViewById(R.id.status_icon)
        var nameText: TextView = itemView.findViewById(R.id.name)
        var warningTag: WarningTag = itemView.findViewById(R.id.event_warning_tag)
        var copyButton: ImageView = itemView.findViewById(R.id.copy_btn)
        var timeText: TextView = itemView.findViewById(R.id.time)
        var timeMillisText: TextView = itemView.findViewById(R.id.time_mills)
        var statusText: IconTextView = itemView.findViewById(R.id.event_status)
        var typeText: IconTextView = itemView.findViewById(R.id.event_type)
        var managementText: IconTextView = itemView.findViewById(R.id.event_management)
    }
}
