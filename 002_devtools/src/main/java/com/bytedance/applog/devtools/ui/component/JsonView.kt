/*
 * Displays a collapsible JSON viewer with expand/collapse and close buttons, built from the json
 * layout. display picks how the content is rendered and whether the buttons are hidden. setJson
 * and setEventJson are shorthands for display that keep the buttons.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

@SuppressLint("ViewConstructor")
class JsonView (context: Context, attrs: AttributeSet?): FrameLayout(context, attrs) {
    var jsonBody: View
    var jsonViewer: JsonViewer
    var expandCollapseBtn: View
    var closeBtn: View

    init {
        inflate(context, R.layout.json, this)

        this.jsonBody = findViewById(R.id.jsonBody)
        this.jsonViewer = findViewById(R.id.json_content)
        this.expandCollapseBtn = findViewById(R.id.expand_collapse_btn)
        this.closeBtn = findViewById(R.id.close_btn)
        // Same toggle as in EventJsonView: flips the viewer state and swaps the icon to show the
        // next action.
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
     * Event rendering is used only when event is true and json is a JSONObject; any other value,
     * including a JSONArray with event true, goes to setJson. noButtons only hides the buttons; a
     * later call with false does not show them again.
     */
    fun display(json: Any, event: Boolean, noButtons: Boolean) {
        if (event && json is JSONObject) {
            jsonViewer.setEventJson(json)
        } else {
            jsonViewer.setJson(json)
        }
        if (noButtons) {
            expandCollapseBtn.visibility = GONE
            closeBtn.visibility = GONE
        }
    }

    fun setJson(json: Any) {
        display(json, event = false, noButtons = false)
    }

    fun setEventJson(event: Any) {
        display(event, event = true, noButtons = false)
    }

    /**
     * Pads all four sides of the JSON body equally, whereas setPaddingVertical below sets left and
     * right to 0.
     */
    fun setPadding(padIntPx: Int) {
        this.jsonBody.setPadding(padIntPx, padIntPx, padIntPx, padIntPx)
    }
    fun setPaddingVertical(padVerticalPx: Int) {
        this.jsonBody.setPadding(0, padVerticalPx, 0, padVerticalPx)
    }

    fun setCloseOnClickListener(callback: OnClickListener) {
        this.closeBtn.setOnClickListener(callback)
    }

    fun setJsonBackground(resId: Int) {
        this.jsonBody.setBackgroundResource(resId)
    }
}
