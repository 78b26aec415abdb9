/*
 * Shows a labelled text row with a copy button that puts the row's current text on the clipboard.
 * A bound LiveData is observed only while the view is attached to a window: observeForever runs on
 * attach and removeObserver on detach. No lifecycle owner is needed, and a detached view holds no
 * subscription.
 */
package com.bytedance.applog.devtools

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer

@SuppressLint("ViewConstructor")
class TextInfoView(context: Context, labelValue: String, textValue: String = "") : FrameLayout(context) {

    lateinit var labelView: TextView
    lateinit var textView: TextView
    var observer: Observer<Any>? = null
    var liveData: LiveData<Any>? = null

    init {
        inflate(context, R.layout.text_info_item, this)
        labelView = findViewById(R.id.label)
        labelView.text = labelValue
        textView = findViewById(R.id.text)
        val copyBtn = findViewById<ImageView>(R.id.copy_btn)
        copyBtn.setOnClickListener(CopyClickListener(context, textView, labelValue))
    }

    class CopyClickListener(val context: Context, val text: TextView, val label: String): OnClickListener {
        override fun onClick(v: View?) {
            ClassPresence.copyToClipboard(context, text.text.toString(), "${label}已复制")
        }
    }

    fun setText(text: String) {
        textView.text = text
    }

    /**
     * Only stores the pair; observation starts at the next attach, so a view already attached when
     * this is called stays unsubscribed until it is reattached.
     */
    @Suppress("UNCHECKED_CAST")
    fun <T> bindLiveData(liveData: LiveData<T>?, observer: Observer<T>) {
        this.liveData = liveData as LiveData<Any>?
        this.observer = observer as Observer<Any>
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (observer == null || liveData == null) {
            return
        }
        liveData!!.observeForever(observer!!)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (observer == null || liveData == null) {
            return
        }
        liveData!!.removeObserver(observer!!)
    }
}
