/*
 * Renders one numbered step of a vertical status checklist. It inflates its layout and reads the
 * DevTools styleable attributes for the title, the step number and whether this is the final step.
 * Callers move it through three states. showChecking puts a loading row in the detail area, and
 * showPending lists entries in one muted color. showCompleted replaces the number with an icon and
 * colors each entry by its two-character prefix. The isLast flag is read once at construction and
 * decides whether the connector lines below the step can ever appear.
 */
package com.bytedance.applog.devtools.ui.component

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.LoadingView
import com.bytedance.applog.devtools.R
import com.bytedance.applog.devtools.StatusCheckItemView

@SuppressLint("ViewConstructor", "Recycle")
class StatusItemView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    private val stepView: RelativeLayout
    private val stepNumber: TextView
    private val completeIcon: ImageView
    private val dotLine: View
    private val completeLine: View
    private val title: TextView
    private val detail: LinearLayout

    /**
     * Set only in init; when true, neither connector line is made visible in any state.
     */
    private var isLast = false

    init {
        // Inflate views
        inflate(context, R.layout.fragment_status_item, this)

        stepView = findViewById(R.id.step_view)
        stepNumber = findViewById(R.id.step_number)
        completeIcon = findViewById(R.id.complete_icon)
        dotLine = findViewById(R.id.dot_line)
        completeLine = findViewById(R.id.complete_line)
        title = findViewById(R.id.title)
        detail = findViewById(R.id.detail)

        // Attributes missing from the XML fall back to step 1, a null title and not-last.
        val array = context.obtainStyledAttributes(attrs, R.styleable.DevTools)

        title.text = array.getString(R.styleable.DevTools_title)
        stepNumber.text = array.getInteger(R.styleable.DevTools_step, 1).toString()
        isLast = array.getBoolean(R.styleable.DevTools_is_last, false)

        // Until a result arrives, a non-final step shows dotLine and keeps completeLine hidden;
        // showCompleted swaps the two.
        if (isLast) {
            dotLine.visibility = GONE
            completeLine.visibility = GONE
        } else {
            dotLine.visibility = VISIBLE
            completeLine.visibility = GONE
        }
    }

    /**
     * A map value may start with W:, E: or L:. A prefixed value has its first two characters
     * dropped before display, so "W:timeout" is shown as "timeout".
     */
    fun showCompleted(dict: Map<String, String>) {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_complete)
        stepNumber.visibility = GONE
        completeIcon.visibility = VISIBLE
        if (!isLast) {
            dotLine.visibility = GONE
            completeLine.visibility = VISIBLE
            completeLine.setBackgroundColor(Color.parseColor("#1664FF"))
        }
        // Clears rows from any earlier call, so calling this again does not stack duplicate
        // entries.
        detail.removeAllViews()
        completeIcon.setImageResource(R.drawable.status_nav_complete_icon)
        for (entry in dict.entries.iterator()) {
            val key = entry.key
            val value = entry.value
            // Warning and error entries override the completed look. When there are several, the
            // one iterated last decides the step background and the line color.
            if (value.startsWith("W:")) {
                val content = value.substring(2)
                detail.addView(StatusCheckItemView(context, key, content, Color.parseColor("#FF7D00")))
                stepView.setBackgroundResource(R.drawable.status_nav_warning_icon)
                completeIcon.visibility = GONE
                stepNumber.visibility = GONE
                completeLine.setBackgroundColor(Color.parseColor("#FF7D00"))
            } else if (value.startsWith("E:")) {
                val content = value.substring(2)
                detail.addView(StatusCheckItemView(context, key, content, Color.parseColor("#F53F3F")))
                stepView.setBackgroundResource(R.drawable.status_nav_error_icon)
                completeIcon.visibility = GONE
                stepNumber.visibility = GONE
                completeLine.setBackgroundColor(Color.parseColor("#F53F3F"))
            } else if (value.startsWith("L:")) {
                val content = value.substring(2)
                detail.addView(StatusCheckItemView(context, key, content, Color.parseColor("#C9CDD4")))
            } else {
                detail.addView(
                        StatusCheckItemView(
                                context,
                                entry.key,
                                entry.value,
                                Color.parseColor("#1D2129")
                        )
                )
            }
        }
    }

    /**
     * Changes only the step badge and the detail area; completeIcon and the connector lines keep
     * whatever state they had.
     */
    fun showChecking() {
        stepView.setBackgroundResource(R.drawable.status_nav_bg_running)
        stepNumber.visibility = VISIBLE
        stepNumber.setTextColor(Color.parseColor("#FFFFFFFF"))
        detail.removeAllViews()
        detail.addView(LoadingView(context, "检测中..."))
    }

    fun showPending(dict: Map<String, String>) {
        // Reuses the running background and visible step number, then removes the loading row that
        // showChecking just added.
        showChecking()
        detail.removeAllViews()
        for (entry in dict.entries.iterator()) {
            // Every value loses its first two characters whatever its prefix, so each value must
            // be at least two characters long.
            detail.addView(
                    StatusCheckItemView(
                            context,
                            entry.key,
                            entry.value.substring(2),
                            Color.parseColor("#C9CDD4")
                    )
            )
        }
    }
}
