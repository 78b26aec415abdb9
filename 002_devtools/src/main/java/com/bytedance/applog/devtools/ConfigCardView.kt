/*
 * A collapsible, titled card. Tapping the title bar toggles the content area, the divider and the
 * arrow rotation, and the copy button copies text from a TextProvider once one is set. The first
 * addView after construction or after showEmptyState clears the content area before adding. A
 * LiveData and observer pair is observed only while the view is attached to a window, so
 * bindLiveData must be called before attachment to take effect on that attachment.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import org.json.JSONObject

@SuppressLint("ViewConstructor", "Recycle")
class ConfigCardView(
    context: Context,
    title: String,
) : FrameLayout(context) {

    val titleBar: LinearLayout
    val arrowIcon: ImageView
    var divider: View
    val contentLayout: LinearLayout

    val copyButton: ImageView
    @JvmField
    var listener: TextProvider? = null

    /**
     * Stays false while the placeholder or the initial content is shown, so the next addView
     * clears contentLayout first.
     */
    var hasContent = false

    var observer: Observer<JSONObject>? = null
    var liveData: LiveData<JSONObject>? = null

    init {
        inflate(context, R.layout.config_card, this)
        // 头部
        val titleTv = findViewById<TextView>(R.id.title)
        copyButton = findViewById(R.id.copy_btn)
        divider = findViewById(R.id.divider)
        titleBar = findViewById(R.id.l_title)
        arrowIcon = findViewById(R.id.arrow)
        titleTv.text = title
        contentLayout = findViewById(R.id.content)
        titleBar.setOnClickListener {
            // Collapsing resets the arrow to 0 degrees; expand() turns it to 90 degrees.
            if (contentLayout.visibility == VISIBLE) {
                divider.visibility = GONE
                contentLayout.visibility = GONE
                arrowIcon.animate().rotation(0F)
            } else {
                expand()
            }
        }
        copyButton.setOnClickListener {
            listener?.let {
                val text = it.asText()
                // Empty text is not copied, so no toast appears for it.
                if (text.isNotEmpty()) {
                    ClassPresence.copyToClipboard(context, text, "内容已复制~")
                }
            }
        }
    }

    /**
     * Clears only the content area, leaving the title bar and divider in place.
     */
    override fun removeAllViews() {
        contentLayout.removeAllViews()
    }

    fun showEmptyState() {
        hasContent = false
        contentLayout.removeAllViews()
        contentLayout.addView(PlaceholderView(context))
    }

    /**
     * Routes added views into contentLayout instead of the card's own frame.
     */
    override fun addView(view: View) {
        if (!hasContent) {
            contentLayout.removeAllViews()
            hasContent = true
        }
        contentLayout.addView(view)
    }

    fun addSection(label: String): SettingItemView {
        val view = SettingItemView(context, label)
        addView(view)
        return view
    }

    fun expand() {
        divider.visibility = VISIBLE
        contentLayout.visibility = VISIBLE
        arrowIcon.animate().rotation(90F)
    }

    /**
     * The copy button becomes visible only after a provider is supplied.
     */
    fun setListener(l: TextProvider) {
        listener = l
        copyButton.visibility = VISIBLE
    }

    fun bindLiveData(liveData: LiveData<JSONObject>?, observer: Observer<JSONObject>) {
        this.liveData = liveData
        this.observer = observer
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val observer1 = observer
        val liveData1 = liveData
        if (observer1 != null && liveData1 != null) {
            // observeForever is not tied to a lifecycle, so the removal in onDetachedFromWindow
            // keeps it from outliving the view.
            liveData1.observeForever(observer1)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        val observer1 = observer
        val liveData1 = liveData
        if (observer1 != null && liveData1 != null) {
            liveData1.removeObserver(observer1)
        }
    }
}
