/*
 * Lists captured network requests in a RecyclerView, one row per NetworkInfo in networkList, and
 * opens a detail dialog when a row is tapped. onBindViewHolder turns each entry into a path label,
 * start time, elapsed time, method, status and response size, and colours the row by request state
 * and status code. A tap builds a NetworkDetailCallback for that entry, shows it in a
 * DevToolsDialog and reports the click through DevToolsAppLog. The dialog's bind fills the URL,
 * body, header and error sections through addRow, and each row can be copied with a long press.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bytedance.applog.devtools.ui.NetworkFragment
import com.bytedance.applog.devtools.ui.component.IconTextView
import java.net.URL
import java.util.Date
import org.json.JSONObject

class NetworkListAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Dialog content for one request; bind only appends rows to the sections found in the inflated
     * dialog_network_detail layout.
     */
    class NetworkDetailCallback(val network: NetworkInfo) :
        InflatedPanel(R.layout.dialog_network_detail) {

        override fun bind(dialog: DevToolsDialog, view: View) {

            val l_error = view.findViewById<LinearLayout>(R.id.l_error)

            val l_req_url = view.findViewById<LinearLayout>(R.id.l_req_url)
            val l_req_headers = view.findViewById<LinearLayout>(R.id.l_req_headers)

            val l_req_body = view.findViewById<LinearLayout>(R.id.l_req_body)
            val btn_req_body_json = view.findViewById<View>(R.id.btn_req_body_json)

            val l_res_headers = view.findViewById<LinearLayout>(R.id.l_res_headers)
            val l_res_body = view.findViewById<LinearLayout>(R.id.l_res_body)
            val btn_res_body_json = view.findViewById<View>(R.id.btn_res_body_json)

            // Url
            addRow(l_req_url, network.url, "#333333")

            // Request Body
            if (network.method == HttpMethod.POST) {
                // A body is shown only for POST; a POST with a null body gets a notice row
                // instead, and its JSON button is hidden so it cannot open an empty viewer.
                if (network.body != null) {
                    val content = network.body.toString()
                    addRow(l_req_body, content, "#333333")
                    btn_req_body_json.setOnClickListener(object : View.OnClickListener {
                        override fun onClick(v: View) {
                            // The row shows the body's toString text, while the JSON button passes
                            // the body object itself to DevToolsDialog.helper.showFromJson.
                            DevToolsDialog.helper.showFromJson(network.body)
                        }
                    })
                } else {
                    addRow(l_req_body, "无请求内容，或加密开关未关闭", "#333333")
                    btn_req_body_json.visibility = View.GONE
                }
            } else {
                // Non-POST requests always show "--" and never offer the JSON button.
                addRow(l_req_body, "--", "#333333")
                btn_req_body_json.visibility = View.GONE
            }

            // Response Content
            addRow(
                l_res_body,
                if (network.responseData != null) network.responseData.toString() else "--",
                "#333333"
            )
            // The button is wired only when response data exists; otherwise it is hidden, matching
            // the "--" row above.
            if (network.responseData != null) {
                btn_res_body_json.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        DevToolsDialog.helper.showFromJson(network.responseData!!)
                    }
                })
            } else {
                btn_res_body_json.visibility = View.GONE
            }

            // Request Headers
            if ((network.params?.length() ?: 0) > 0) {
                // Each key of params becomes one "key: value" row, and optString gives "" for a
                // missing value; null or empty params yield a single "--" row.
                network.params?.let {
                    for (key in it.keys()) {
                        addRow(l_req_headers, key + ": " + it.optString(key, ""), "#333333")
                    }
                }
            } else {
                addRow(l_req_headers, "--", "#333333")
            }

            // Response Header
            if ((network.response?.length() ?: 0) > 0) {
                // Response headers follow the same rule, with a single "--" row when response is
                // null or empty.
                network.response?.let {
                    for (key in it.keys()) {
                        addRow(l_res_headers, key + ": " + it.optString(key, ""), "#333333")
                    }
                }
            } else {
                addRow(l_res_headers, "--", "#333333")
            }


            val error = network.errorMessage
            // The error section is made visible only when statusCode is -1 and the message is
            // non-empty; for example, status 500 with a message adds no error row.
            if (network.statusCode == -1 && error != null && error.isNotEmpty()) {
                l_error.visibility = View.VISIBLE
                addRow(l_error, "ERROR MESSAGE\n\n${network.errorMessage!!}", "#F53F3F")
            }

        }

        /**
         * Appends one 14sp TextView in the given hex colour to ll; Color.parseColor throws
         * IllegalArgumentException if the colour string is malformed.
         */
        fun addRow(ll: LinearLayout, text: String, colorStr: String) {
            val view = TextView(ll.context)
            view.setTextColor(Color.parseColor(colorStr))
            view.textSize = 14f
            view.text = text
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            // This margin is in raw pixels, not dp.
            lp.bottomMargin = 4
            view.layoutParams = lp

            // A long press hands the row's full text to ClassPresence.copyToClipboard and returns
            // true, so the press is consumed.
            view.setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    ClassPresence.copyToClipboard(view.context, text, "内容已复制")
                    return true
                }
            })
            ll.addView(view)
        }
    }

    /**
     * Looks up every row view once per inflated item, so binding only has to set values.
     */
    class NetworkViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        val urlText: TextView = itemView.findViewById(R.id.url)
        val timeText: TextView = itemView.findViewById(R.id.time)
        val statusCodeText: TextView = itemView.findViewById(R.id.statusCode)
        val statusIcon: ImageView = itemView.findViewById(R.id.statusIcon)
        val urlTypeText: TextView = itemView.findViewById(R.id.url_type)
        // The layout's colours of the type label, which a requesting row shows
        val urlTypeColors: ColorStateList = urlTypeText.textColors
        val timeTag: IconTextView = itemView.findViewById(R.id.time_tag)
        val typeTag: IconTextView = itemView.findViewById(R.id.type_tag)
        val lengthTag: IconTextView = itemView.findViewById(R.id.length_tag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.fragment_network_item, parent, false)
        return NetworkViewHolder(view)
    }

    /**
     * Rows are read from this list by position; assigning a new list does not by itself refresh
     * what is shown.
     */
    var networkList: List<NetworkInfo> = mutableListOf()

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as NetworkViewHolder
        val networkInfo = networkList[position]
        val url = URL(networkInfo.url)
        val urlStr = if (url.query != null && url.query.isNotEmpty()) {
            url.path + "?" + url.query
        } else {
            url.path
        }
        viewHolder.urlText.text = urlStr
        viewHolder.urlTypeText.text = url.path
        // The start time is shown only when timestamp is positive and dateFormat.get() returns a
        // formatter; otherwise "--" is shown.
        viewHolder.timeText.text =
            if (networkInfo.timestamp > 0 && networkInfo.dateFormat.get() != null)
                networkInfo.dateFormat.get().format(Date(networkInfo.timestamp))
            else
                "--"
        // durationMs is treated as an end time: elapsed is durationMs minus timestamp, and it is
        // shown only when both are positive and the result is not negative. Over 60000 it shows
        // minutes to two decimals (90000 gives "1.50min"), over 1000 it shows seconds to one
        // decimal (1500 gives "1.5s"), and otherwise milliseconds, so exactly 1000 gives "1000ms".
        viewHolder.timeTag.setText(
            if (networkInfo.timestamp > 0 && networkInfo.durationMs > 0 && networkInfo.durationMs >= networkInfo.timestamp) {
                with(networkInfo.durationMs - networkInfo.timestamp) {
                    if (this > 1000 * 60) {
                        "${String.format("%.2f", (this) / 60000.0)}min"
                    } else if (this > 1000) {
                        "${String.format("%.1f", (this) / 1000.0)}s"
                    } else {
                        this.toString() + "ms"
                    }
                }
            } else {
                "--"
            })
        viewHolder.typeTag.setText(networkInfo.method.name)
        // This default length label stays for requesting rows; finished rows overwrite it below.
        viewHolder.lengthTag.setText("0字节")

        // Holders are recycled, so each branch sets every colour, icon visibility and background
        // the other branch may have changed; requesting rows restore the layout's type-label
        // colours saved in urlTypeColors.
        if (networkInfo.state == RequestState.REQUESTING) {
            viewHolder.statusCodeText.text = "请求中..."
            viewHolder.statusIcon.visibility = View.GONE
            viewHolder.statusCodeText.setTextColor(Color.parseColor("#999999"))
            viewHolder.urlTypeText.setTextColor(viewHolder.urlTypeColors)
            viewHolder.itemView.setBackgroundResource(R.drawable.info_item_bg_waiting)
        } else {
            viewHolder.statusCodeText.setText(networkInfo.statusCode.toString())
            viewHolder.itemView.setBackgroundResource(R.drawable.info_item_bg)
            // Any status outside 200..299, including -1, gets red text and the error icon; for
            // example, 404 is red and 204 is green.
            if (networkInfo.statusCode !in 200..299) {
                viewHolder.urlTypeText.setTextColor(Color.parseColor("#F53F3F"))
                viewHolder.statusCodeText.setTextColor(Color.parseColor("#F53F3F"))
                viewHolder.statusIcon.visibility = View.VISIBLE
                viewHolder.statusIcon.setImageResource(R.drawable.icon_error)
            } else {
                viewHolder.urlTypeText.setTextColor(Color.parseColor("#00B42A"))
                viewHolder.statusCodeText.setTextColor(Color.parseColor("#00AA2A"))
                viewHolder.statusIcon.visibility = View.VISIBLE
                viewHolder.statusIcon.setImageResource(R.drawable.checked_icon)
            }
            // The size is the character count of responseData's string form, not a byte count, and
            // 0 when there is no response data.
            viewHolder.lengthTag.setText(
                "${if (networkInfo.responseData != null) networkInfo.responseData.toString().length else 0}字节")
        }

        // If the path equals a value in NetworkFragment.pathValues, the type label shows that key
        // instead; when several values match, the last key iterated wins.
        for (key in NetworkFragment.pathValues.keys) {
            if (url.path == NetworkFragment.pathValues[key]) {
                viewHolder.urlTypeText.text = key
            }
        }

        viewHolder.itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {

                // The entry is read at click time, using the position captured when the row was
                // bound.
                val network = networkList[position]

                DevToolsDialog(NetworkDetailCallback(network)).show()

                // In the click report, the sizes are the string lengths of the body and the
                // response data (0 when null), and startTime and endTime carry timestamp and
                // durationMs as stored.
                DevToolsAppLog.sendEvent("devtools_click_net", JSONObject().apply {
                    put("appId", network.appId)
                    put("nid", network.id)
                    put("url", network.url)
                    put("requestHeader", network.params)
                    put(
                        "requestDataSize",
                        if (network.body != null) network.body!!.toString().length else 0
                    )
                    put("responseStatus", network.statusCode)
                    put("responseHeader", network.response)
                    put(
                        "responseDataSize",
                        if (network.responseData != null) network.responseData!!.toString().length else 0
                    )
                    put("startTime", network.timestamp)
                    put("endTime", network.durationMs)
                    put("status", network.state.toString())
                }
                )
            }
        })
    }

    override fun getItemCount(): Int {
        return networkList.size
    }
}
