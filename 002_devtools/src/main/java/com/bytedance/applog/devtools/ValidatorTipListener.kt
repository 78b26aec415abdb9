/*
 * On click, logs a devtools_validator_tip_show event through DevToolsAppLog, with the first
 * character of tipType as tip_type.
 */
package com.bytedance.applog.devtools

import android.view.View
import com.bytedance.applog.devtools.jsonviewer.JsonViewer
import org.json.JSONObject

internal class ValidatorTipListener(jsonViewer: JsonViewer, private val tipType: String) :
    View.OnClickListener {

    override fun onClick(v: View?) {
        val params = JSONObject()
        try {
            // substring throws on an empty tipType; the catch then lets the event go out with
            // empty params.
            params.put("tip_type", tipType.substring(0, 1))
        } catch (ignored: Throwable) {
        }

        DevToolsAppLog.appLogInstance?.onEventV3("devtools_validator_tip_show", params)
    }

}
