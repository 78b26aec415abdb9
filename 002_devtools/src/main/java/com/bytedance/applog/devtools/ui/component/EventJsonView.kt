/*
 * Shows one tracked event as collapsible JSON above a row of count badges that summarise how the
 * validator judged it. The constructor inflates the layout and wires the expand/collapse toggle.
 * bindEvent then fills the viewer and the badges for one event and app ID. A badge with a nonzero
 * count is shown through IconTextView.setNum, and a badge with nothing to report is set to GONE.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.EventValidator
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.TrackEvent
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class EventJsonView (context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    var jsonBody: View
    var jsonViewer: JsonViewer
    var paramsTotal: IconTextView
    var warnParamsTotal: IconTextView
    var newParamsTotal: IconTextView
    var lostParamsTotal: IconTextView
    var eventWarningTotal: IconTextView
    var expandCollapseBtn: View
    var closeBtn: View

    init {
        inflate(context, R.layout.event_json, this)

        this.jsonBody = findViewById(R.id.jsonBody)
        this.jsonViewer = findViewById(R.id.json_content)
        this.paramsTotal = findViewById(R.id.params_total)
        this.warnParamsTotal = findViewById(R.id.warn_params_total)
        this.newParamsTotal = findViewById(R.id.new_params_total)
        this.lostParamsTotal = findViewById(R.id.lost_params_total)
        this.eventWarningTotal = findViewById(R.id.event_warning_total)
        this.expandCollapseBtn = findViewById(R.id.expand_collapse_btn)
        this.closeBtn = findViewById(R.id.close_btn)
        // Toggles the viewer between its two states and swaps the button icon to show the action
        // the next click will take.
        this.expandCollapseBtn.setOnClickListener {
            if (this.jsonViewer.isCollapse) {
                this.jsonViewer.expand()
                (findViewById<ImageView>(R.id.expand_collapse_btn_icon)).setImageResource(R.drawable.icon_collapse)
            } else {
                this.jsonViewer.collapse()
                (findViewById<ImageView>(R.id.expand_collapse_btn_icon)).setImageResource(R.drawable.icon_expand)
            }
        }
    }

    /**
     * Counts come from the validator for this app ID. Every key under "params" counts once, and
     * its check result decides whether it also counts as new or as a warning. Keys the validator
     * expects but the event lacks count as lost. For example, expected keys a, b, c and sent
     * params a, d give params 2 and lost 2.
     */
    fun bindEvent(appId: String, event: TrackEvent) {
        jsonViewer.setEventJson(event.json)
        var params = 0
        var warnParams = 0
        var newParams = 0
        var lostParams = 0

        val validator = EventValidator.getInstance(appId)
        val eventName = event.eventName
        // With no event name, no check runs, so every count stays 0 and eventWarningTotal keeps
        // its current visibility.
        if (eventName != null) {
            val eventEN = validator.checkEventName(eventName)
            if (eventEN != null && eventEN.isNotEmpty()) {
                eventWarningTotal.setNum(1)
            } else {
                eventWarningTotal.visibility = GONE
            }

            // Copied to a mutable list so that each key seen in the event can be removed; the keys
            // that remain are the lost set.
            val props = validator.getPropertyKeys(eventName).toMutableList()
            // A missing or non-object "params" is read as empty, so the loop adds nothing and
            // every expected key counts as lost.
            val paramsWrap = event.json.optJSONObject("params") ?: JSONObject()
            for (key in paramsWrap.keys()) {
                props.remove(key)
                val propEN = validator.checkProperty(eventName, key, paramsWrap.opt(key))
                params++
                if (propEN == "T:新增属性") {
                    newParams++
                } else if (propEN != null && propEN.isNotEmpty()) {
                    warnParams++
                }
            }
            lostParams = props.size
        }

        // When no params were counted, paramsTotal is left as it is rather than hidden.
        if (params > 0) {
            paramsTotal.setNum(params)
        }
        if (newParams > 0) {
            newParamsTotal.setNum(newParams)
        } else {
            newParamsTotal.visibility = GONE
        }
        if (warnParams > 0) {
            warnParamsTotal.setNum(warnParams)
        } else {
            warnParamsTotal.visibility = GONE
        }
        if (lostParams > 0) {
            lostParamsTotal.setNum(lostParams)
        } else {
            lostParamsTotal.visibility = GONE
        }
    }

    /**
     * Pads only the left and right of the JSON body and sets top and bottom to 0.
     */
    fun setPadding(padIntPx: Int) {
        this.jsonBody.setPadding(padIntPx, 0, padIntPx, 0)
    }

    fun setCloseOnClickListener(callback: OnClickListener) {
        this.closeBtn.setOnClickListener(callback)
    }
}
