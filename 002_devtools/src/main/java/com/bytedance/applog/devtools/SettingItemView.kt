/*
 * Shows one labelled setting value, either as plain text or as a JsonView tree, with a copy button
 * that puts the current value on the clipboard. The label comes from the constructor argument or
 * from the label and text_value XML attributes. setText and setJson both update currentValue,
 * which is what the copy button copies. setJson adds a fresh JsonView on each call and setText
 * removes it.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bytedance.applog.devtools.ui.component.JsonView
import org.json.JSONArray
import org.json.JSONObject

@SuppressLint("ViewConstructor", "CustomViewStyleable")
class SettingItemView : FrameLayout {

    val valueView: TextView
    val labelView: TextView
    val tipView: TextView
    val contentLayout: LinearLayout
    val checkLayout: RelativeLayout
    val checkIcon: ImageView
    val checkText: TextView
    /**
     * 12dp converted to pixels for this screen, used as the JsonView's vertical padding.
     */
    val paddingPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, resources.displayMetrics)
    var labelValue = ""
    var currentValue: Any? = null
    var isChecked = false
    private var jsonView: JsonView? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflate(context, R.layout.config_info_item, this)
        contentLayout = findViewById(R.id.content)
        tipView = findViewById(R.id.tip)
        labelView = findViewById(R.id.label)
        valueView = findViewById(R.id.text)
        checkLayout = findViewById(R.id.check)
        checkIcon = findViewById(R.id.check_icon)
        checkText = findViewById(R.id.check_text)

        // labelValue is still empty here, so the styled attributes are always read. With null
        // attrs the label ends up empty.
        if (labelValue.isEmpty()) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.DevTools)
            labelValue = typedArray.getString(R.styleable.DevTools_label) ?: ""
            val text = typedArray.getString(R.styleable.DevTools_text_value)
            typedArray.recycle()
            text?.let {
                setText(it)
            }
        }
        labelView.text = labelValue

        val copyIcon = findViewById<ImageView>(R.id.copy_btn)
        copyIcon.setOnClickListener {
            val content = if (currentValue == null) {
                ""
            } else {
                currentValue.toString()
            }
            // Copies whatever was set last. Before any setText or setJson call it copies an empty
            // string.
            ClassPresence.copyToClipboard(
                context,
                content,
                "${labelValue}已复制"
            )
        }

    }

    /**
     * Runs the XML constructor with no attributes first, then replaces the label that constructor
     * set.
     */
    constructor(context: Context, labelValue: String) : this(context, null) {
        this.labelValue = labelValue
        labelView.text = labelValue
    }

    fun setJson(jsonData: Any) {
        // Values of any other type are shown as plain text through toString.
        if (jsonData is JSONObject || jsonData is JSONArray) {
            valueView.visibility = VISIBLE
            // The text view is cleared but left visible while the tree is shown.
            valueView.text = ""
            val jsonView = JsonView(context, null)
            jsonView.display(jsonData, false, true)
            jsonView.setPaddingVertical(paddingPx.toInt())
            // Each call replaces the JsonView of an earlier call in contentLayout.
            this.jsonView?.let { contentLayout.removeView(it) }
            this.jsonView = jsonView
            contentLayout.addView(jsonView)
            currentValue = jsonData
        } else {
            setText(jsonData.toString())
        }
    }


    fun setText(text: String) {
        // Removes any JsonView, so plain text replaces a tree shown earlier.
        jsonView?.let { contentLayout.removeView(it) }
        valueView.text = text
        valueView.visibility = VISIBLE
        // The check row is hidden whenever plain text is shown.
        checkLayout.visibility = GONE
        currentValue = text
    }

    fun setTip(tip: String) {
        tipView.visibility = VISIBLE
        // The tip is wrapped in parentheses: "beta" shows as (beta).
        tipView.text = "($tip)"
    }
}
