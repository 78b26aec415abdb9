/*
 * Renders a JSON object or array into the TextView's text. Expanded, the value is indented two
 * spaces per level; collapsed, each first-level entry gets one line and nested containers are
 * shortened. Every setter stores its state and then calls render, so setJson, expand and collapse
 * can come in any order. Any other value is shown through toString, and nothing set yet shows as
 * empty text.
 */
package com.bytedance.applog.devtools.jsonviewer

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import org.json.JSONArray
import org.json.JSONObject

/**
 * Shows a JSON value as indented text. Collapsed, only its first level shows, nested objects and
 * arrays as {…} and […].
 */
class JsonViewer(context: Context, attrs: AttributeSet?) : TextView(context, attrs) {
    /**
     * Readable from outside but changed only by expand and collapse, each of which re-renders.
     */
    var isCollapse = false
        private set
    private var json: Any? = null

    fun setJson(json: Any) {
        this.json = json
        render()
    }

    fun setEventJson(event: JSONObject) = setJson(event)

    fun expand() {
        isCollapse = false
        render()
    }

    fun collapse() {
        isCollapse = true
        render()
    }

    private fun render() {
        text = when (val value = json) {
            is JSONObject -> if (isCollapse) {
                // Example: {"a":1,"b":{"c":2}} collapsed gives the lines {, "a": 1, "b": {…}, };
                // keys are quoted with JSONObject.quote and follow the order of keys().
                value.keys().asSequence().joinToString(",\n", "{\n", "\n}") { "  ${JSONObject.quote(it)}: " + short(value.opt(it)) }
            } else value.toString(2)
            is JSONArray -> if (isCollapse) {
                (0 until value.length()).joinToString(",\n", "[\n", "\n]") { "  " + short(value.opt(it)) }
            } else value.toString(2)
            else -> value?.toString() ?: ""
        }
    }

    /**
     * Strings get JSON quoting, containers become {…} or […], and anything else, null included,
     * prints through toString.
     */
    private fun short(value: Any?): String = when (value) {
        is JSONObject -> "{…}"
        is JSONArray -> "[…]"
        is String -> JSONObject.quote(value)
        else -> value.toString()
    }
}
